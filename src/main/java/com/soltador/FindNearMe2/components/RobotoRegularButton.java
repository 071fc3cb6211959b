/*
 * A Button that applies FontManager.ROBOTO_REGULAR to its label in each of its three constructors,
 * whether it is created in code or inflated from layout XML.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.soltador.common.utils.FontManager;

public class RobotoRegularButton extends Button{
	
	
	public RobotoRegularButton(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}
	public RobotoRegularButton(Context context, AttributeSet attrs) {
		// Set after super reads the XML attributes, so this face replaces any typeface declared
		// there.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}
	
	public RobotoRegularButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setTypeface(FontManager.ROBOTO_REGULAR);
	}

}
