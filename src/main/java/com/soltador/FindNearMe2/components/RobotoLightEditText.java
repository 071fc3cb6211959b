/*
 * An EditText that applies FontManager.ROBOTO_LIGHT in each of its three constructors, so typed
 * and hint text use that face however the view is created.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soltador.common.utils.FontManager;

public class RobotoLightEditText extends EditText {

	public RobotoLightEditText(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_LIGHT);
	}

	public RobotoLightEditText(Context context, AttributeSet attrs) {
		// Runs after super has read the XML attributes, so this typeface wins over any declared
		// there.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_LIGHT);
	}

	public RobotoLightEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(FontManager.ROBOTO_LIGHT);
	}

}
