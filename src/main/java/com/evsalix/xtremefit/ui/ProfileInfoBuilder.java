/*
 * Builds an HTML snippet describing the program a user profile follows, for the profile adapter.
 * It scans the restore fragment's export data for the program whose id matches the profile's
 * program. It then formats that program's name, an upper-cased "started" label and the start date
 * in colored bold text. If there is no export data, no program list or no match, the result is an
 * empty string.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;

import java.util.Locale;

class ProfileInfoBuilder implements UserProfileAdapter.IBuilderInfoAdapter {

    private final ProfileRestoreFragment fragment;

    ProfileInfoBuilder(ProfileRestoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getInfo(UserProfile profile) {
        StringBuffer buffer = new StringBuffer();
        FragmentActivity activity = this.fragment.getActivity();

        if(this.fragment.mExportData!=null && this.fragment.mExportData.programs!=null){
            String week = activity.getString(R.string.label_program_started);

            for (Program program : this.fragment.mExportData
                    .programs) {
                if (program.progid == profile.program) {
                    // started is in seconds and is multiplied by 1000L to get milliseconds as a
                    // long. For example, 1500000000 becomes 1500000000000.
                    String date = DateUtils.formatDateTime(activity,
                            program.started * 1000L, DateUtils.FORMAT_ABBREV_ALL
                                    | DateUtils.FORMAT_SHOW_YEAR);

                    buffer.append("<font color='#4c4d4f'><b>").append(program.name).append("</b></font><br />");
                    buffer.append("<font color='#4c4d4f'><b>").append(week.toUpperCase(Locale.ENGLISH)).append("</b></font>");
                    buffer.append("<font color='#36a1d7'><b>").append(date).append("</b></font></b>");
                    // The first matching program wins; later programs with the same id are never
                    // reached.
                    return buffer.toString();
                }
            }
        }

        return buffer.toString();
    }
}
