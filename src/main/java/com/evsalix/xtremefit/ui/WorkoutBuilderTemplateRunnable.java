/*
 * Shows the template section with the fragment's HTML description of the program when the program
 * has a non-zero id, and hides the section otherwise.
 */
package com.evsalix.xtremefit.ui;

import android.text.Html;
import android.view.View;

import com.evsalix.xtremefit.provider.model.Program;

class WorkoutBuilderTemplateRunnable implements Runnable {
	final WorkoutBuilderFragment fragment;
	final Program program;
	
    WorkoutBuilderTemplateRunnable(WorkoutBuilderFragment fragment, Program prog) {
    	this.fragment = fragment;
    	program = prog;
    }
    
    @Override
    public void run() {
    	boolean hasProgram = (program != null && program.progid != 0);
    	
		// With no program only the visibility changes; the summary keeps its previous text.
		if (hasProgram) {
			StringBuffer buff = fragment.getProgramDescription(program, true);
			fragment.mTemplateSummary.setText(Html.fromHtml(buff.toString()));
		}
		
		fragment.mLayoutTemplate.setVisibility(hasProgram ? View.VISIBLE : View.GONE);
    }
}
