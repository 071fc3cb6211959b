/*
 * A TextView whose three constructors each set FontManager.ROBOTO_MEDIUM as the typeface, covering
 * creation from code and inflation from layout XML.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltador.common.utils.FontManager;

public class RobotoMediumTextView extends TextView{
	
	public RobotoMediumTextView(Context context) {
		super(context);
		setTypeface(FontManager.ROBOTO_MEDIUM);
	}
	public RobotoMediumTextView(Context context, AttributeSet attrs) {
		// Because this follows super, the typeface overrides whatever the XML attributes
		// specified.
		super(context, attrs);
		setTypeface(FontManager.ROBOTO_MEDIUM);
	}
	
	public RobotoMediumTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);		
		setTypeface(FontManager.ROBOTO_MEDIUM);
	}

}
