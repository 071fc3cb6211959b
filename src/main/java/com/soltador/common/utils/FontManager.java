/*
 * Loads six typefaces into public static fields in a static initializer, so they exist as soon as
 * the class is first touched. At that point FindNearMeApplication.getCurrentContext() must return
 * a context. A missing font file makes class initialization fail.
 */
package com.soltador.common.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.soltador.FindNearMe2.FindNearMeApplication;

/**
 * The app's typefaces, loaded from assets/fonts when the class is first used.
 */
public class FontManager {
	public static Typeface ROBOTO_BOLD;
	public static Typeface ROBOTO_LIGHT;
	public static Typeface ROBOTO_MEDIUM;
	public static Typeface ROBOTO_THIN;
	public static Typeface ROBOTO_REGULAR;
	public static Typeface MONTSERRAT_REGULAR;

	static {
		AssetManager assets = FindNearMeApplication.getCurrentContext().getAssets();
		ROBOTO_BOLD = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf");
		ROBOTO_LIGHT = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf");
		ROBOTO_MEDIUM = Typeface.createFromAsset(assets, "fonts/Roboto-Medium.ttf");
		ROBOTO_THIN = Typeface.createFromAsset(assets, "fonts/Roboto-Thin.ttf");
		ROBOTO_REGULAR = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf");
		MONTSERRAT_REGULAR = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf");
	}
}
