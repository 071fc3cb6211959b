/*
 * An EditText whose three constructors each apply FontManager.ROBOTO_THIN, whether the field is
 * built in code or inflated from layout XML.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.soltador.common.utils.FontManager;

public class RobotoThinEditText extends EditText{
	
	
	public RobotoThinEditText(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_THIN);
	}
	
	public RobotoThinEditText(Context context, AttributeSet attrs) {
		// Applied after super reads the XML attributes, so any typeface declared there is
		// replaced.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_THIN);
	}
	
	public RobotoThinEditText(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setTypeface(FontManager.ROBOTO_THIN);
	}

}
