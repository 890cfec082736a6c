package com.evsalix.xtremefit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.IOUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J21: the backup preference mails a zip holding every profile. */
@RunWith(RobolectricTestRunner.class)
public class SystemBackupTest {

    @Test
    public void backupAttachmentIsZipOfEveryProfile() throws Exception {
        XtremeApplication app = XtremeApplication.getInstance();
        for (String name : new String[] { "anna", "ben" }) {
            UserProfile profile = new UserProfile();
            profile.username = name;
            profile.fullname = name + " full";
            assertTrue(app.saveUserProfile(profile));
        }

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings_content);
        Preference backup = fragment.findPreference("sys_backup");
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);

        Map<String, String> entries = new HashMap<String, String>();
        ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(attachment));
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            entries.put(entry.getName(), IOUtilities.readStreamContent(zip).toString("UTF-8"));
        }
        zip.close();

        String profiles = entries.get("profiles.json");
        assertTrue(entries.keySet().toString(), profiles != null);
        for (String part : new String[] { "\"anna\"", "\"anna full\"", "\"ben\"", "\"ben full\"" }) {
            assertTrue(profiles, profiles.contains(part));
        }
    }
}
