/*
 * When the dialog button is clicked, saves the text typed into the EditText as the comment of a
 * UserStats entry, through the gallery fragment's updateUserStats for its current profile.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.UIUtils;

class MotivationCommentDialogListener implements OnClickListener {

	final MotivationGalleryFragment fragment;
	final EditText editText;
	final UserStats stats;
	final FragmentActivity activity;
	
	MotivationCommentDialogListener(MotivationGalleryFragment fragment, EditText editText, UserStats stats, FragmentActivity activity){
		this.fragment = fragment;
		this.editText = editText;
		this.stats = stats;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String message = this.editText.getText().toString();
		// Empty text, or text equal to the stored comment, is ignored, so no update is sent and
		// the keyboard is left as it is.
		if (!TextUtils.isEmpty(message) && !message.equals(this.stats.comments)){
			this.stats.comments = message;
			this.fragment.updateUserStats(this.fragment.mProfile, this.stats, false, true);
			
			//hide keyboard
			if (this.editText.hasFocus()){
				UIUtils.hideSoftInput(this.activity, this.editText);
			}
		}
		
	}

}
