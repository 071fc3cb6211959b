/*
 * Holds one parsed ad listing and prebuilds the HTML used to display it. Calling setImpressionUrl
 * is what builds both the visible ad markup and a tracking-only page, each with a 1x1 image of the
 * impression URL prefixed by "http:". Any field set after that call is not reflected in the stored
 * HTML.
 */
package com.soltador.common.admarketplace;

import android.text.TextUtils;

public class AdMarketPlaceVo {
    public String mClickUrl;
    public String mTitle;
    public String mDescription;
    public String mDisplayUrl;
    public float mBidPrice;
    private String mImpressionUrl;
    private String mImpressionHtmlUrl;
    private String mHtmlString;

    public String getImpressionUrl() {
	return mImpressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
	// An empty value keeps the previous URL, but the HTML is still rebuilt.
	if (!TextUtils.isEmpty(impressionUrl)) {
	    this.mImpressionUrl = impressionUrl;
	}
	onGenerateHtmlString();
	setImpressionHtmlUrl();
    }

    public String getImpressionHtmlUrl() {
	return mImpressionHtmlUrl;
    }

    public void setImpressionHtmlUrl() {
	if (TextUtils.isEmpty(mImpressionUrl)) {
	    return;
	}
	String impressionUrl = "http:" + getImpressionUrl();

	StringBuilder builder = new StringBuilder();
	builder.append("<!DOCTYPE html><html><body>");
	builder.append("<img src=\"");
	builder.append(TextUtils.htmlEncode(impressionUrl));
	builder.append("\" width=\"1px\" height=\"1px\" />");
	builder.append("</body></html>");

	mImpressionHtmlUrl = builder.toString();
    }

    public void onGenerateHtmlString() {
	StringBuilder builder = new StringBuilder();
	builder.append("<!DOCTYPE html>\n<html>\n<body>\n");
	builder.append("<p style=\"font-family:verdana;\">\n");
	builder.append("<font size=\"4px\">");
	// String.valueOf renders a null field as the text "null". Each value is HTML-escaped so feed
	// text cannot inject markup.
	builder.append(TextUtils.htmlEncode(String.valueOf(mTitle)));
	builder.append("</font>\n<Br/>");
	builder.append("<font size=\"3px\">");
	builder.append(TextUtils.htmlEncode(String.valueOf(mDescription)));
	builder.append("</font>\n<Br/>");
	builder.append("<font size=\"2px\"><i>");
	builder.append(TextUtils.htmlEncode(String.valueOf(mDisplayUrl)));
	builder.append("</i></font>\n");
	if (!TextUtils.isEmpty(mImpressionUrl)) {
	    builder.append("<img src=\"");
	    builder.append(TextUtils.htmlEncode("http:" + getImpressionUrl()));
	    builder.append("\" width=\"1px\" height=\"1px\" />");
	}
	builder.append("</p>\n");
	builder.append("</body>\n</html>");

	this.mHtmlString = builder.toString();
    }

    /**
     * Returns null until setImpressionUrl has been called.
     */
    public String getHtmlString() {
	return mHtmlString;
    }

}
