/*
 * A TextView that sets FontManager.ROBOTO_REGULAR in every one of its three constructors, so
 * instances built in code and inflated from XML share that face.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltador.common.utils.FontManager;

public class RobotoRegularTextView extends TextView{
	
	
	public RobotoRegularTextView(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}
	public RobotoRegularTextView(Context context, AttributeSet attrs) {
		// This comes after super applies the attributes, so it overrides any XML typeface.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}
	
	public RobotoRegularTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}

}
