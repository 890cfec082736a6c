/*
 * Records one purchased item (SKU, item type, token, creation time) and works out from them how
 * long it stays active. fromPurchase or secure fill it, and daysRemaining and inTryoutPeriod then
 * measure against the device clock, treating created as seconds. Both end their periods at
 * 23:59:59 local time on the last day, so a partial final day still counts.
 */
package com.evsalix.xtremefit.iap;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.Calendar;
import java.util.UUID;

/**
 * SubscribeInfo represents the purchase info of 1 item
 */
public class SubscribeInfo {

    public static final String XTREME_STARTER = "xtremefit.starter";
    public static final String XTREME_MONTH = "xtremefit.monthly";
    public static final String XTREME_YEARLY = "xtremefit.yearly";
    public static final String XTREME_TESTER = "android.test.";
    public static final int SECONDS_IN_DAY = 24 * 60 * 60;
    public static final int SECONDS_IN_HOUR = 60 * 60;

    @Expose
    public long created = 0;
    @Expose
    public String sku;
    @Expose
    public String type;
    @Expose
    public String token;

    public static SubscribeInfo fromPurchase(Purchase purchase) {
        SubscribeInfo info = new SubscribeInfo();
        // The purchase time is taken as is; a zero is replaced by the current time in seconds so
        // the periods below have a start.
        info.created = purchase.getPurchaseTime();
        if (info.created == 0)
            info.created = (long) (Calendar.getInstance().getTimeInMillis() / 1000);
        info.sku = purchase.getSku();
        info.type = purchase.getItemType();
        // The developer payload becomes the token, so a purchase without a payload gives an object
        // for which hasToken is false.
        info.token = purchase.getDeveloperPayload();
        return info;
    }

    public void assignToday() {
        created = (long) (Calendar.getInstance().getTimeInMillis() / 1000);
    }

    public void assignToken() {
        token = UUID.randomUUID().toString();
    }

    /**
     * Returns -1 without a token and 0 when created is unset or the period has ended; otherwise
     * the whole days left, at least 1 and at most 365.
     */
    public int daysRemaining() {
        int days = -1;
        if (hasToken()) {
            Calendar now = Calendar.getInstance();
            long nowSec = (long) (now.getTimeInMillis() / 1000);
            Calendar endDate = (Calendar) now.clone();
            days = 0;

            // An unknown or empty SKU adds no time, so its period ends at the close of the
            // creation day.
            if (created != 0) {
                endDate.setTimeInMillis(created * 1000);
                if (!TextUtils.isEmpty(sku)) {
                    if (sku.equalsIgnoreCase(XTREME_MONTH)) {
                        endDate.add(Calendar.MONTH, 1);
                    }

                    if (sku.equalsIgnoreCase(XTREME_YEARLY)) {
                        endDate.add(Calendar.YEAR, 1);
                    }

                    // The starter and tester checks use case-sensitive prefixes, while the monthly
                    // and yearly names match exactly, ignoring case.
                    if (sku.startsWith(XTREME_STARTER)) {
                        endDate.add(Calendar.MONTH, 12);
                    }

                    if (sku.startsWith(XTREME_TESTER)) {
                        endDate.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);
                endDate.set(Calendar.MILLISECOND, 0);

                long endTime = endDate.getTimeInMillis() / 1000;
                if (endTime > nowSec) {
                    long rem = endTime - nowSec;
                    // Example: a monthly SKU created at 10:00 on the 5th ends at 23:59:59 on the
                    // 5th of the next month; 36 hours before that, rem is 129600 seconds, which
                    // gives 1 day.
                    days = Math.min(365, (int) (rem / SECONDS_IN_DAY) & 0xFFFF);
                    // Under a day left truncates to 0, so it is raised to 1 and 0 keeps meaning
                    // expired.
                    if (days == 0) days = 1;
                }
            }
        }
        return days;
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * True only for the "subs" type; with created unset, any subscription counts as in its tryout
     * period.
     */
    public boolean inTryoutPeriod() {
        boolean isTry = isSubscription();
        if (isTry) {
            Calendar now = Calendar.getInstance();
            long nowSec = (long) (now.getTimeInMillis() / 1000);
            Calendar endDate = (Calendar) now.clone();

            if (created != 0) {
                endDate.setTimeInMillis(created * 1000);
                endDate.add(Calendar.DAY_OF_MONTH, 7);
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);
                endDate.set(Calendar.MILLISECOND, 0);

                long endTime = endDate.getTimeInMillis() / 1000;
                // The window runs from creation to 23:59:59 on the seventh day after it, so a
                // creation time in the future also gives false.
                isTry = nowSec >= created && nowSec <= endTime;
            }
        }
        return isTry;
    }

    public boolean isSubscription() {
        return (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("subs"));
    }

    public boolean isTestSku() {
        return !TextUtils.isEmpty(sku) && (sku.startsWith(XTREME_TESTER));
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type);
    }

    /**
     * Copies the four fields one by one; the strings are shared, which is harmless since they are
     * immutable.
     */
    public SubscribeInfo makeCopy() {
        SubscribeInfo info = new SubscribeInfo();
        info.created = created;
        info.sku = sku;
        info.type = type;
        info.token = token;
        return info;
    }

    /**
     * Restarts the record from now with a fresh random token, so hasToken turns true and
     * daysRemaining counts from today.
     */
    public void secure() {
        assignToday();
        assignToken();
    }
}
