/*
 * Refreshes the profile header views from the fragment's current profile: name, weight, the first
 * bmiStats value, trend arrows and avatar. Without a profile, each field is reset to a placeholder
 * and the avatar to the male image. Weights are converted from pounds to the fragment's display
 * unit. Each arrow compares the first stats entry with the second. The avatar is loaded through
 * the activity's image fetcher when one exists, otherwise it is set directly as a URI.
 */
package com.evsalix.xtremefit.ui;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.LogUtils;

class UserProfileViewUpdater implements Runnable {

    private final UserProfileFragment fragment;

    UserProfileViewUpdater(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        double bodyfat;
        double weight;

        String noValue = this.fragment.getString(R.string.no_value);
        if (this.fragment.mProfile == null) {
            this.fragment.mCtlUser.setText("");
            this.fragment.mCtlWeight.setText(noValue);
            // Zero for all four drawables removes any trend arrow left from an earlier profile.
            this.fragment.mCtlWeight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            this.fragment.mCtlBodyfat.setText(noValue);
            this.fragment.mCtlBodyfat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            this.fragment.mCtlAvatar.setImageResource(R.drawable.avatar_male);
        } else {
            this.fragment.mCtlUser.setText(this.fragment.mProfile.username);

            // weight and bodyfat hold the change against the previous entry
            weight = 0;
            StringBuffer weightBuffer;
            if (this.fragment.mProfile.weightStats != null) {
                weightBuffer = new StringBuffer();
                // mUnits indexes weight_unit_labels, so unit positions must follow that array's
                // order.
                String[] units = this.fragment.getResources().getStringArray(R.array.weight_unit_labels);
                // Stored weights are in pounds and are converted to the display unit before they
                // are both shown and compared.
                double firstWeight = UnitConverterUtils.convertFrom(this.fragment.getValueField((this.fragment.mProfile.weightStats.get(0).value)), UnitConverterUtils.UNIT_LBS, this.fragment.mUnits);
                if (this.fragment.mProfile.weightStats.size() > 1) {
                    // A positive result means the first entry is heavier than the second. For
                    // example, 181.0 minus 180.0 gives 1.0, which shows the up arrow.
                    weight = firstWeight
                            - UnitConverterUtils.convertFrom(
                            this.fragment.getValueField(this.fragment.mProfile.weightStats
                                    .get(1).value), UnitConverterUtils.UNIT_LBS,
                            this.fragment.mUnits);
                }

                weightBuffer.append("<big>").append(String.valueOf(firstWeight)).append("</big> <small>").append(units[this.fragment.mUnits]).append("</small>");
            } else {
                weightBuffer = new StringBuffer(noValue);
            }

            StringBuffer bodyfatBuffer;
            bodyfat = 0;
            if (this.fragment.mProfile.bmiStats != null) {
                // bmiStats values are shown as read, with no unit conversion, followed by a
                // percent sign.
                double firstBodyfat = this.fragment.getValueField(this.fragment.mProfile.bmiStats.get(0).value);
                if (this.fragment.mProfile.bmiStats.size() > 1) {
                    bodyfat = firstBodyfat
                            - this.fragment.getValueField(this.fragment.mProfile.bmiStats
                            .get(1).value);
                }

                bodyfatBuffer = new StringBuffer();
                bodyfatBuffer.append("<big>").append(String.valueOf(firstBodyfat)).append("</big> <small>%</small>");
            } else {
                bodyfatBuffer = new StringBuffer(noValue);
            }

            this.fragment.mCtlWeight.setText(Html.fromHtml(weightBuffer.toString()));
            // A change smaller than 0.1 in either direction shows no arrow. So -0.05 shows none,
            // and -0.3 shows the down arrow.
            this.fragment.mCtlWeight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    (Math.abs(weight) < 0.1) ? 0
                            : (weight > 0) ? R.drawable.ic_stats_up
                            : R.drawable.ic_stats_down);

            this.fragment.mCtlBodyfat.setText(Html.fromHtml(bodyfatBuffer.toString()));
            this.fragment.mCtlBodyfat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    (Math.abs(bodyfat) < 0.1) ? 0
                            : (bodyfat > 0) ? R.drawable.ic_stats_up
                            : R.drawable.ic_stats_down);

            // Gender 0 picks the male image and any other value the female one. This image is also
            // the fallback handed to the fetcher.
            int avatar = this.fragment.mProfile.gender == 0 ? R.drawable.avatar_male
                    : R.drawable.avatar_female;

            if (TextUtils.isEmpty(this.fragment.mProfile.avatar)) {
                this.fragment.mCtlAvatar.setImageResource(avatar);
            } else {
                try {
                    FragmentActivity activity = this.fragment.getActivity();
                    // The fetcher path passes the gender image as placeholder; without a fetcher,
                    // the avatar string is parsed as a URI and set on the view directly.
                    if (activity instanceof IImageFetcherActivity) {
                        ((IImageFetcherActivity) activity).getImageFetcher().loadImage(this.fragment.mProfile.avatar, this.fragment.mCtlAvatar, avatar);
                    } else {
                        Uri imageUri = Uri.parse(this.fragment.mProfile.avatar);
                        this.fragment.mCtlAvatar.setImageURI(imageUri);
                    }
                } catch (Exception ex) {
                    // Any exception while loading the avatar is only logged.
                    LogUtils.LOGE("viewFragment",
                            "Can't view image:" + ex.getMessage());
                }
            }
        }
    }
}
