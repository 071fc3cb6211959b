/*
 * Shows one of six full-screen help images chosen by the Help value set through setView, and
 * closes on any tap. The static isShowHelpScree lets screens show each help page only once, using
 * a shared preference keyed by the enum name.
 */
package com.soltador.FindNearMe2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.soltador.FindNearMe2.utils.SharedPreference;

public class HelpDialog extends DialogFragment { 

	/**
	 * Used when setView is not called. onCreateView reads it, so setView has to be called before
	 * the dialog is shown.
	 */
	private Help helpView = Help.KEYWORD_1;
	
	public enum Help{
		KEYWORD_1, KEYWORD_2, MAP_VIEW_1, MAP_VIEW_2, RESULT_VIEW, DETAIL_VIEW
	}
	
	public void setView(Help view){
		helpView = view;
	}

	// Returns true only the first time the given help screen is requested.
	public static boolean isShowHelpScree(Context context, Help viewName) {
		// The key is the constant's name, for example "MAP_VIEW_1". Checking also marks the page
		// as shown, so callers should display the help whenever this returns true.
		boolean isShown = SharedPreference.getBoolean(context, viewName.name(), false);
		if (!isShown) {
			SharedPreference.putBoolean(context, viewName.name(), true);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.help_dialog, container, false);
		Dialog dialog = getDialog();
		// A transparent window background lets only the help image appear.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		
		// A tap anywhere on the inflated layout closes the dialog, and so does a tap outside it.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpDialog.this.dismiss();
			}
		});

		ImageView imgView = (ImageView) view.findViewById(R.id.helpImageView);
		
		// Maps each Help constant, in declaration order, to help_01 through help_06.
		switch (helpView) {
		case KEYWORD_1:
			imgView.setImageResource(R.drawable.help_01);
			break;
		case KEYWORD_2:
			imgView.setImageResource(R.drawable.help_02);
			break;
		case MAP_VIEW_1:
			imgView.setImageResource(R.drawable.help_03);
			break;
		case MAP_VIEW_2:
			imgView.setImageResource(R.drawable.help_04);
			break;
		case RESULT_VIEW:
			imgView.setImageResource(R.drawable.help_05);
			break;
		case DETAIL_VIEW:
			imgView.setImageResource(R.drawable.help_06);
			break;

		}
		
		return view;

	}


}
