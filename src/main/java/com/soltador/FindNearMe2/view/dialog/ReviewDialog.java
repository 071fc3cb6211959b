/*
 * Subclasses the support-library DialogFragment without adding any members.
 */
package com.soltador.FindNearMe2.view.dialog;

import android.support.v4.app.DialogFragment;

public class ReviewDialog extends DialogFragment {
}
