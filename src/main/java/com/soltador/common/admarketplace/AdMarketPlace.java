/*
 * Fetches text ads from an XML feed and rotates them inside a caller-supplied view container.
 * doRequest builds the query and hands it to a GetDataLoader, and its callback passes the response
 * text to parseResponse. parseResponse fills mData through a SAX handler and reports the result
 * through the listener. After that, showAd renders one ad into a WebView and schedules
 * fetchNextAd, which shows the following ad every DURATION milliseconds until onDestroy cancels
 * it. Clicks and touches on the shown ad open its click URL, and getInstance shares one instance
 * across callers.
 */
package com.soltador.common.admarketplace;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.service.GetDataLoader;
import com.soltador.FindNearMe2.service.GetDataLoader.GetDataLoaderListener;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Serve advertisements from admarketplace
 * 
 * 
 */
public class AdMarketPlace implements OnClickListener, OnTouchListener{
    /**
     * Delay in milliseconds between ad rotations (30000 is 30 seconds); it is read each time a
     * rotation is scheduled, so changing it affects the next one.
     */
    public static long DURATION = 30000;

    private static final String END_POINT_URL = System.getProperty("findnearme.admarketplace.url", "http://ads.feed.example/xmlamp/feed");
    private static final String KEY_PARTNER = "YOUR_PARTNER_ID";

    // query parameters
    private static final String P_PARTNER = "partner";
    private static final String P_RESULTS = "results";
    private static final String P_IP = "ip";
    private static final String P_USER_AGENT = "ua";
    private static final String P_VERSION = "v";
    private static final String P_QT = "qt";
    private static final String P_SUB1 = "sub1";
    private static final String P_APP_URL = "rfr";
    private static final String KEY_VERSION = "2";

    private Context mContext;
    private AdMarketPlaceProxyListener mListener;
    private ArrayList<AdMarketPlaceVo> mData;
    private String mUserAgent;
    private String mIpAddress;
    /**
     * Position of the ad last returned by getData(); parseResponse resets it to -1 so the first
     * getData() yields index 0.
     */
    private int mAdIndex = 0;

    private ViewGroup mAdContainer;
    private Handler mHandler;
    AdMarketPlaceVo currentAd;
    String keyword;
    LayoutInflater inflater;

    private static AdMarketPlace _instance;

    /**
     * Cancels the pending callback and drops the handler, then shows the next ad, which creates a
     * new handler and schedules this runnable again, so the cycle continues.
     */
    private Runnable fetchNextAd = new Runnable() {
	@Override
	public void run() {
	    onDestroy();
	    showAd(mContext, mAdContainer);
	    if (null != mListener) {
		mListener.onNextAdFetch();
	    }
	}
    };

    public static enum TRAFIC_IDENTIFIER {
	banner, instream
    }

    public void setListener(AdMarketPlaceProxyListener listener) {
	this.mListener = listener;
    }

    /**
     * Accept all required parameters from the user
     * 
     * @param searchKey
     * @param city
     * @param state
     * @param count
     * @param trafficId
     * @param appUrl
     */
    public void doRequest(String searchKey, String city, String state,
	    int count, TRAFIC_IDENTIFIER trafficId, String appUrl) {

	try {
	    // Stops any rotation left from an earlier request before new data arrives.
	    onDestroy();
	    Map<String, String> query_pairs = new HashMap<String, String>();
	    query_pairs.put(P_PARTNER, KEY_PARTNER);
	    query_pairs.put(P_VERSION, KEY_VERSION);
	    query_pairs.put(P_RESULTS, String.valueOf(count));
	    query_pairs.put(P_SUB1, trafficId.name());
	    query_pairs.put(P_IP, mIpAddress);
	    // A null or empty searchKey, or a null user agent or appUrl, throws here or below and
	    // falls to the outer catch, which reports onFailure("").
	    String state_abbr = StateConstant.getAbbreviationFromUSState(state);
	    try {
		keyword = formKeyword(searchKey.toLowerCase(), city, state_abbr);
		// Sends the keyword as a one-element bracketed list, e.g. "pizza near me" becomes ["pizza
		// near me"] before URL encoding. If encoding fails, qt, ua and rfr are left out of the
		// query.
		query_pairs.put(P_QT, URLEncoder.encode("[\"" + keyword + "\"]", "UTF-8"));
		query_pairs.put(P_USER_AGENT, URLEncoder.encode(mUserAgent, "UTF-8"));
		query_pairs.put(P_APP_URL, URLEncoder.encode(appUrl, "UTF-8"));
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }

	    StringBuilder url = new StringBuilder();
	    // Parameter order follows HashMap iteration and is not fixed. Only qt, ua and rfr are
	    // URL-encoded here; the other values are appended as they are.
	    for (Map.Entry<String, String> pairs : query_pairs.entrySet()) {
		if (url.length() > 0) {
		    url.append("&");
		}
		url.append(pairs.getKey());
		url.append("=");
		url.append(pairs.getValue());
	    }

	    String request = END_POINT_URL + "?"
		    + url.toString();
	    GetDataLoader dataLoader = new GetDataLoader();
	    dataLoader.setListener(new GetDataLoaderListener() {
	        @Override
	        public void onCallBack(String data, String error) {
	            if (!TextUtils.isEmpty(data)) {
	        	parseResponse(data);
	            } else {
	        	if (null != mListener) {
	        	    mListener.onFailure("");
	        	}
	            }
	        }
	    });
	    dataLoader.execute(request);
	} catch (Exception e) {
	    if (null != mListener) {
		mListener.onFailure("");
	    }
	}
    }

    /**
     * Builds the search phrase sent to the feed.
     */
    private String formKeyword(String key, String city, String state_abbr) {

	// "hotel" is tested before "places", so a key containing both gets the hotel phrase. Example:
	// key "cheap hotels", city "Austin", abbreviation "TX" gives "hotels in Austin, TX". Key
	// "pizza" gives "pizza near me", and the city and state are ignored.
	StringBuilder keyword = null;
	if (key.contains("hotel")) {
	    keyword = new StringBuilder("hotels in ");
	    keyword.append(city);
	    keyword.append(", ");
	    keyword.append(state_abbr);
	} else if (key.contains("places")) {
	    keyword = new StringBuilder("activities near ");
	    keyword.append(city);
	    keyword.append(", ");
	    keyword.append(state_abbr);
	} else {
	    keyword = new StringBuilder(key);
	    keyword.append(" near me");
	}

	return keyword.toString();
    }

    protected void parseResponse(String data) {
	SAXParserFactory spf = SAXParserFactory.newInstance();
	spf.setNamespaceAware(true);

	SAXParser sp;
	try {
	    sp = spf.newSAXParser();
	    XMLReader xr = sp.getXMLReader();
	    // Never resolve external entities referenced by the response
	    xr.setEntityResolver(new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
		    // Any external entity resolves to empty input, so parsing never fetches a DTD or
		    // another resource named in the response.
		    return new InputSource(new StringReader(""));
		}
	    });

	    ParseXMLData xmlHandler = new ParseXMLData();
	    xr.setContentHandler(xmlHandler);
	    xr.parse(new InputSource(new StringReader(data)));
	    // A response with no adlistings element leaves listings null, which takes the failure
	    // branch.
	    mData = xmlHandler.listings;
	    if (null != mData && mData.size() > 0 && null != mListener) {
		// Set to -1 in both branches so the next getData() call starts at index 0.
		mAdIndex = -1;
		mListener.onSuccess();
		String message = keyword + " - Count: "+mData.size()+"\n" + data;
		// Diagnostic text holds the keyword, the listing count and the raw response.
		mListener.onTest(message);
	    } else {
		mAdIndex = -1;
		triggerFailure("");
		if (null != mListener) {
		    mListener.onTest("No Data Found");
		}
	    }
	} catch (ParserConfigurationException e) {
	    triggerFailure(e.getMessage());
	} catch (SAXException e) {
	    triggerFailure(e.getMessage());
	} catch (IOException e) {
	    triggerFailure(e.getMessage());
	}
    }

    private void triggerFailure(String message) {
	if (null != mListener) {
	    mListener.onFailure(message);
        }
    }

    private class ParseXMLData extends DefaultHandler {
	StringBuilder textBuffer = null;
	ArrayList<AdMarketPlaceVo> listings;
	AdMarketPlaceVo currentListing;

	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
	    // Resets at every opening tag, so endElement sees only the text that came after the most
	    // recent start tag.
	    textBuffer = new StringBuilder();
	    if (localName.equals("adlistings")) {
		// A new adlistings element replaces any listings gathered so far.
		listings = new ArrayList<AdMarketPlaceVo>();
	    } else if (localName.equals("listing")) {
		currentListing = new AdMarketPlaceVo();
	    }
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException {
	    textBuffer = new StringBuilder(textBuffer.toString().trim());
	    if (localName.equals("title")) {
		currentListing.mTitle = textBuffer.toString();
	    } else if (localName.equals("description")) {
		currentListing.mDescription = textBuffer.toString();
	    } else if (localName.equals("bid_price")) {
		currentListing.mBidPrice = Float.valueOf(textBuffer.toString());
	    } else if (localName.equals("clickurl")) {
		currentListing.mClickUrl = textBuffer.toString();
	    } else if (localName.equals("displayurl")) {
		currentListing.mDisplayUrl = textBuffer.toString();
	    } else if (localName.equals("impressionurl")) {
		// The setter also builds the ad HTML at this point, so only title, description and
		// displayurl values that came before impressionurl appear in the rendered ad.
		currentListing.setImpressionUrl(textBuffer.toString());
	    } else if (localName.equals("listing")) {
		// The listing is added only when its closing tag is reached.
		listings.add(currentListing);
	    }
	}

	@Override
	public void characters(char[] ch, int start, int length)
		throws SAXException {
	    textBuffer.append(ch, start, length);
	}
    }

    public AdMarketPlace(Context context) {
	this.mContext = context;
	inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	WebView web = new WebView(mContext);
	WebSettings settings = web.getSettings();
	// The WebView is created only to read the device's default user agent string for the ua
	// parameter.
	mUserAgent = settings.getUserAgentString();
	mIpAddress = getLocalIpAddress();
    }

    /**
     * Returns the first non-loopback IPv4 address found across all network interfaces, or null if
     * there is none or the lookup throws.
     */
    private String getLocalIpAddress() {
	try {
	    for (Enumeration<NetworkInterface> en = NetworkInterface
		    .getNetworkInterfaces(); en.hasMoreElements();) {
		NetworkInterface intf = en.nextElement();
		for (Enumeration<InetAddress> enumIpAddr = intf
			.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		    InetAddress inetAddress = enumIpAddr.nextElement();
		    if (!inetAddress.isLoopbackAddress()) {
			if (inetAddress instanceof Inet4Address) {
			    return inetAddress.getHostAddress();
			}
		    }
		}
	    }
	} catch (Exception ex) {
	    Log.e("IP Address", ex.toString());
	}
	return null;
    }

    public AdMarketPlaceVo getData() {
	// Round-robin: with 3 ads, an index of 2 advances to 3, which wraps to 0. If mData is null,
	// the exception is swallowed and null is returned.
	mAdIndex++;
	AdMarketPlaceVo data = null;
	try {
	    if (mAdIndex >= mData.size()) {
		mAdIndex = 0;
	    }
	    data = mData.get(mAdIndex);
	} catch (Exception e) {
	}
	return data;
    }

    public AdMarketPlaceVo getData(int adIndex) {
	AdMarketPlaceVo data = null;
	try {
	    // Wraps only indexes past the end. A negative index, or null mData, makes get throw, and
	    // that case returns null.
	    if (adIndex >= mData.size()) {
		adIndex = 0;
	    }
	    data = mData.get(adIndex);
	} catch (Exception e) {
	}
	return data;
    }

    public void showAd(Context context, ViewGroup adContainer) {
	try {
	    mAdContainer = adContainer;
	    currentAd = getData();
	    if (null != currentAd) {
		// The previous ad view is replaced below. The container's click listener and the WebView's
		// touch listener both lead to currentAd's click URL.
		View root = inflater.inflate(R.layout.ad_market_place, null);
		WebView impressionWebView = ((WebView) root
			.findViewById(R.id.ad_market_place_webview_impression));
		root.findViewById(R.id.ad_market_place_container)
			.setOnClickListener(this);
		impressionWebView.setOnTouchListener(this);
		impressionWebView.loadDataWithBaseURL(null,
			currentAd.getHtmlString(), "text/html", "UTF-8",
			"about:blank");
		FrameLayout.LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mAdContainer.removeAllViews();
		mAdContainer.addView(root, params);
		// Handler() binds to the calling thread's Looper, so showAd must run on a thread that has
		// one, such as the UI thread.
		if (null == mHandler) {
		    mHandler = new Handler();
		}
		mHandler.postDelayed(fetchNextAd, DURATION);
	    } else {
		// No data yet, or an empty list, reports failure and schedules no rotation.
		if (null != mListener) {
		    mListener.onFailure("");
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Cancels the pending rotation. Nulling the handler lets the next showAd create it again.
     */
    public void onDestroy() {
	if (null != mHandler) {
	    mHandler.removeCallbacks(fetchNextAd);
	    mHandler = null;
	}
    }

    /**
     * Lazy singleton, with no synchronization. The Context given on the first call is kept, and
     * the Contexts passed on later calls are ignored.
     */
    public static AdMarketPlace getInstance(Context context) {
	if (null == _instance) {
	    _instance = new AdMarketPlace(context);
	}
	return _instance;
    }

    public interface AdMarketPlaceProxyListener {
	public void onSuccess();

	public void onFailure(String status);

	public void onNextAdFetch();
        
        /**
         * Receives diagnostic text, either the keyword, count and raw response or "No Data Found".
         */
        public void onTest(String message);
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.ad_market_place_container:
	    navigateToUrl(currentAd.mClickUrl);
	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	switch (v.getId()) {
	case  R.id.ad_market_place_webview_impression:
	    if (event.getAction() == MotionEvent.ACTION_UP) {
		// Opens the ad only when the finger lifts, not on every touch event.
		navigateToUrl(currentAd.mClickUrl);
	    }
	    break;

	default:
	    break;
	}
	// Returns false so the WebView still receives and handles the touch.
	return false;
    }

    private void navigateToUrl(String clickUrl) {
	// Null or empty click URLs are ignored, so nothing is launched.
	if (TextUtils.isEmpty(clickUrl)) {
	    return;
	}
	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
	this.mContext.startActivity(intent);
    }
}
