/*
 * A TextView that sets FontManager.MONTSERRAT_REGULAR as its typeface in each of its three
 * constructors. Views built in code and views inflated from XML both use it.
 */
package com.soltador.FindNearMe2.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltador.common.utils.FontManager;

public class MontserratRegularTextView extends TextView{
	
	
	public MontserratRegularTextView(Context context) {
		super(context);
		setTypeface(FontManager.MONTSERRAT_REGULAR);
	}
	public MontserratRegularTextView(Context context, AttributeSet attrs) {
		// Set after super applies the XML attributes, so it replaces any typeface given there.
		super(context, attrs);
		setTypeface(FontManager.MONTSERRAT_REGULAR);
	}
	
	public MontserratRegularTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setTypeface(FontManager.MONTSERRAT_REGULAR);
	}

}
