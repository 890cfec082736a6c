package com.evsalix.xtremefit.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.evsalix.xtremefit.R;

/**
 * Static helpers for views, dialogs, notifications and platform checks. The private constructor
 * keeps the class from being instantiated.
 */
public final class UIUtils {

    /**
     * If a color has a luminance greater than this value (out of 255) then it is
     * considered light.
     */
    private static final int BRIGHTNESS_THRESHOLD = 130;

    private UIUtils() {
    }

    /**
     * Fades the view from transparent to opaque after a 20 ms offset. In REVERSE mode each repeat
     * runs the fade the other way. The third argument is used as the repeat count, so
     * Animation.INFINITE keeps the view blinking.
     */
    public static void blinkView(View view, int durationMillis, int repeatCount) {
        @SuppressWarnings("deprecation")
        Animation fadeInTextAnimation = new AlphaAnimation(0.f, 1.0f);
        fadeInTextAnimation.setDuration(durationMillis);
        fadeInTextAnimation.setStartOffset(20);
        fadeInTextAnimation.setRepeatMode(Animation.REVERSE);
        fadeInTextAnimation.setRepeatCount(repeatCount);
        view.startAnimation(fadeInTextAnimation);
    }

    /**
     * Returns wall-clock time. The context argument is not used.
     */
    public static long getCurrentTime(final Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Creates a framework fragment {@link ImageFetcher} to fetch and add images to fragment
     * based components
     *
     * @param activity    the {@link FragmentActivity} implementation of the host activity
     * @param imageWidth  the target Bitmap image width in pixels
     * @param imageHeight the target Bitmap image height in pixels
     * @return the {@link ImageFetcher} instance
     */
    public static ImageFetcher getImageFetcher(final FragmentActivity activity, int imageWidth,
                                               int imageHeight) {
        final ImageFetcher imageFetcher = new ImageFetcher(activity, imageWidth, imageHeight);
        imageFetcher.setImageFadeIn(false);
        imageFetcher.addImageCache(activity);
        return imageFetcher;
    }

    /**
     * Calculates the System's boot time
     *
     * @param context the {@link Context} of the caller
     * @return the calculated time
     */
    public static long getSystemBootTime(final Context context) {
        // Wall-clock time minus time since boot, with deep sleep included. E.g. now 1,000,000 ms
        // and 400,000 ms since boot gives 600,000. Changing the device clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Returns {@code TRUE} if the Android device is running ICS or above
     *
     * @return {@code TRUE} if the Android device is running ICS or above
     */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Froyo or above
     *
     * @return {@code TRUE} if the Android device is running Froyo or above
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Gingerbread or above
     *
     * @return {@code TRUE} if the Android device is running Gingerbread or above
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Honeycomb or above
     *
     * @return {@code TRUE} if the Android device is running Honeycomb or above
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Honeycomb MR1 or above
     *
     * @return {@code TRUE} if the Android device is running Honeycomb MR1 or above
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Jelly Bean or above
     *
     * @return {@code TRUE} if the Android device is running Jelly Bean or above
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns {@code TRUE} if the Android device is running KitKat or above
     *
     * @return {@code TRUE} if the Android device is running KitKat or above
     */
    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Lollipop or above
     *
     * @return {@code TRUE} if the Android device is running Lollipop or above
     */
    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

	/**
	 * Hides the soft keyboard, using the given view or else the activity's focused view.
	 * @param context the caller's context
	 * @param target the view holding the keyboard, or null
	 */
	public static void hideSoftInput(Context context, View target) {
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens unless the input method is active. A null target falls back to the
        // focused view, but only when the context is a FragmentActivity.
        if ((imm != null) && imm.isActive()) {
            View view = target;
            if (view == null) {
            	if (context instanceof FragmentActivity) {
                    view = ((FragmentActivity) context).getCurrentFocus();
                }
            }
            
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                // Without a view there is no window token, so the keyboard is toggled with the
                // hide-implicit-only flag instead.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
	}

	/**
	 * Creates {@link Bundle} using given {@link Intent} extras.
	 * @param intent to convert.
	 * @return converted bundle.
	 */
	public static Bundle intentToFragmentArguments(final Intent intent) {
		
		// The result is never null. A null intent, or one without extras, yields an empty bundle.
		Bundle arguments = new Bundle();
        if (intent == null) {
			return arguments;
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(extras);
		}

		return arguments;
	}

    /**
     * Check if the provided color is dark using its brightness value.
     *
     * @param color the color to check
     * @return True if the color is dark, false otherwise
     */
    public static boolean isColorDark(final int color) {
        // Calculate color's perceived brightness
        final int brightness = (30 * Color.red(color)
                + 59 * Color.green(color)
                + 11 * Color.blue(color)) / 100;

        // The weights 30/59/11 sum to 100, so brightness stays in 0..255, and alpha is ignored.
        // E.g. pure red gives 76, which is dark. Gray 130,130,130 gives 130, which is still dark
        // because the test is inclusive.
        return brightness <= BRIGHTNESS_THRESHOLD;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Honeycomb or above
     *
     * @return {@code TRUE} if the Android device is running Honeycomb or above
     */
    public static boolean isHoneycomb() {
        // Can use static final constants like HONEYCOMB, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns {@code TRUE} if the Android device is running Honeycomb or above and if the
     * device is large enough to be a tablet (Large or XLarge screen size)
     *
     * @return {@code TRUE} if the Android device is running Honeycomb or above and if the
     * device is large enough to be a tablet (Large or XLarge screen size)
     */
    public static boolean isHoneycombTablet(final Context context) {
        return isHoneycomb() && isTablet(context);
    }

    public static boolean isTablet(final Context context) {
        // Size buckets are ordered small < normal < large < xlarge, so >= LARGE covers both large
        // and xlarge. An undefined size (0) never counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showDialogFragment(final FragmentActivity activity,
                                          final DialogFragment dialog,
                                          final String tag) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // An existing fragment with the same tag is removed first, so only the new dialog is shown
        // under that tag. The removal goes on the back stack, so Back can undo it.
        final Fragment oldF = fm.findFragmentByTag(tag);
        if (oldF != null) {
            final FragmentTransaction removeOldFT = fm.beginTransaction();
            removeOldFT.remove(oldF);
            removeOldFT.addToBackStack(null);
            removeOldFT.commit();
        }
        // DialogFragment.show commits its own transaction after the removal above.
        dialog.show(fm, tag);
    }

    /**
     * id is both the string resource for the text and the notification id. Posting again with the
     * same id replaces the earlier notification.
     */
    public static void showNotification(final Context context, final int smallIcon, final int id,
                                        int defaults, final NotificationManager notificationManager,
                                        final Class<?> targetClass) {
        final CharSequence text = context.getText(id);
        final CharSequence contentTitle = context.getText(R.string.app_name);
        final Intent notificationIntent = new Intent(context, targetClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and no flags mean every call for the same target class reuses an equal
        // PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Set the info for the views that show in the notification panel.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                // the status icon
                .setSmallIcon(smallIcon)
                // the status text
                .setTicker(text)
                // the time stamp
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                // the label of the entry
                .setContentTitle(contentTitle)
                .setDefaults(defaults)
                // the contents of the entry
                .setContentText(text);
        notificationManager.notify(id, builder.build());
    }

	/**
	 * Show dialog with custom layout and with 2 possible OK and CANCEL buttons
	 * @param context           the caller's context
	 * @param title             title text, used when greater than 0
	 * @param message           message text, used when greater than 0
	 * @param content           custom view, or null
	 * @param buttonOk 	        OK button text
	 * @param okListener        OK button listener
	 * @param buttonCancel      CANCEL button text
	 * @param cancelListener    CANCEL button listener, or null to use a default one
	 * @return the Dialog
	 */
	public static AlertDialog showViewDialog(Context context, 
			int title, 
			int message, 
			View content, 
			int buttonOk,  
			DialogInterface.OnClickListener okListener, 
			int buttonCancel,
			DialogInterface.OnClickListener cancelListener){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Resource ids are positive, so 0 or less means "none". The same rule applies to the
		// message and to both buttons.
		if (title > 0) {
			builder.setTitle(title);
		}
		if (message > 0) {
			builder.setMessage(message);
		}
        // Back closes the dialog only when a cancel button exists. With both button ids at 0 the
        // dialog has no buttons and only code can dismiss it.
        boolean cancelable = false;
        if (buttonCancel > 0) {
            cancelable = true;
        }
        builder.setCancelable(cancelable);
		if (content != null) {
			builder.setView(content);
		}
        if (buttonOk > 0) {
            builder.setPositiveButton(buttonOk, okListener);
        }
		if (buttonCancel > 0) {
			builder.setNegativeButton(buttonCancel, cancelListener != null ? cancelListener : new DefaultCancelListener());
		}

        AlertDialog alertDialog;
        // With a custom view the dialog is created before show(), so the window animation is set
        // before the window appears. Otherwise show() creates and displays it in one step.
        if (content != null) {
            alertDialog = builder.create();
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.show();
		}
        else {
            alertDialog = builder.show();
        }

		return alertDialog;
	}
}
