package com.soltador.promo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltador.common.Platform;

/**
 * Stand-in for the maker's cross-promotion library: a plain feedback dialog with an OK button.
 */
public class CrossPromoDialog extends AlertDialog {

	public enum Screen {
		FEEDBACK
	}

	public CrossPromoDialog(Activity activity, Platform platform, Screen screen) {
		super(activity);
		setTitle("Feedback");
		setMessage("Thank you for using the app.");
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}
}
