/*
 * A TextView that applies FontManager.ROBOTO_THIN in all three constructors, so it uses that face
 * however it is created.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltador.common.utils.FontManager;

public class RobotoThinTextView extends TextView{
	
	public RobotoThinTextView(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_THIN);
	}
	public RobotoThinTextView(Context context, AttributeSet attrs) {
		// Set after super processes the XML attributes, overriding any typeface or style given
		// there.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_THIN);
	}
	
	public RobotoThinTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setTypeface(FontManager.ROBOTO_THIN);
	}

}
