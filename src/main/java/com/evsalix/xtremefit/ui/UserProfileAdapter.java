/*
 * Adapts a list of UserProfile objects to rows of list_detail_item, each showing the username, an
 * HTML detail line and an avatar. getView reuses rows through an ItemViewHolder kept in the view
 * tag. It builds the detail from getUserDescription plus any text from the optional
 * IBuilderInfoAdapter. For the avatar it uses a gender default when none is set, otherwise the
 * activity's ImageFetcher or a direct URI.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.Locale;

public class UserProfileAdapter extends ArrayAdapter<UserProfile> {
    /**
     * Any gender value other than this one gets the female default avatar.
     */
    private static final int GENDER_MALE = 0;

    /**
     * Optional; when it is null or returns empty text, rows show only the join line.
     */
    IBuilderInfoAdapter mBuilderInfoAdapter = null;

    public UserProfileAdapter(Context context, IBuilderInfoAdapter buildInfoAdapter) {
        super(context, R.layout.list_detail_item);
        mBuilderInfoAdapter = buildInfoAdapter;
    }

    StringBuffer getUserDescription(Context context, UserProfile userProfile) {
        StringBuffer det = new StringBuffer();
        String created = context.getString(R.string.profile_joined);

        // created is in seconds and is scaled to milliseconds; the format shows the year and
        // abbreviates month and weekday names.
        CharSequence formattedDateTime = DateUtils.formatDateTime(context, 1000L * userProfile.created, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
        // The label is upper-cased with Locale.ENGLISH so the result does not depend on the device
        // locale's case rules. Both parts are bold, each in its own color.
        det.append("<b><font color='").append("#4c4d4f").append("'>")
                .append(created.toUpperCase(Locale.ENGLISH)).append("</font>")
                .append(" <font color='").append("#36a1d7").append("'>")
                .append(formattedDateTime).append("</font></b>");

        return det;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context also decides the avatar path below: only an IImageFetcherActivity
        // context uses the ImageFetcher.
        Context context = parent.getContext();
        ItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_detail_item, parent, false);

            holder = new ItemViewHolder();
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.imgAvatar);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txtUsername);
            holder.detailView = (TextView) convertView
                    .findViewById(R.id.txtProfileDetail);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // A recycled row whose tag is null is returned without being filled.
        if (holder != null) {
            UserProfile userProfile = getItem(position);
            StringBuffer det = getUserDescription(context, userProfile);

            if (mBuilderInfoAdapter != null) {
                String extraInfo = mBuilderInfoAdapter.getInfo(userProfile);
                if (!TextUtils.isEmpty(extraInfo)) {
                    // Two line breaks separate the extra info from the join line before
                    // Html.fromHtml parses the whole string.
                    det.append("<br /><br />").append(extraInfo);
                }
            }

            holder.nameView.setText(userProfile.username);
            holder.detailView.setText(Html.fromHtml(det.toString()));
            if (TextUtils.isEmpty(userProfile.avatar)) {
                int defaultImageResId = userProfile.gender == GENDER_MALE ? R.drawable.ic_avatar_profile_male_default : R.drawable.ic_avatar_profile_female_default;
                holder.avatarView.setImageResource(defaultImageResId);
            } else {
                try {
                    if (context instanceof IImageFetcherActivity) {
                        ImageFetcher imageFetcher = ((IImageFetcherActivity) context).getImageFetcher();
                        imageFetcher.loadImage(userProfile.avatar, holder.avatarView);
                    } else {
                        Uri uri = Uri.parse(userProfile.avatar);
                        holder.avatarView.setImageURI(uri);
                    }
                } catch (Exception e) {
                    // Image load failures are only logged; the name and detail are already set.
                    LogUtils.LOGE("viewFragment", "Can't view image:" + e.getMessage());
                }

            }
        }

        return convertView;
    }

    public interface IBuilderInfoAdapter {
        String getInfo(UserProfile userProfile);
    }
}
