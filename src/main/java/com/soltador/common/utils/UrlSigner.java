package com.soltador.common.utils;

import android.util.Base64;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a Google Maps request URL with the URL-safe base64 secret: HMAC-SHA1 over the path and
 * query. Returns the path and query with "&signature=" appended, without the host.
 */
public class UrlSigner {

	public static String getUrl(String secretKey, String fullUrl) throws Exception {
		URL url = new URL(fullUrl);
		String resource = url.getPath() + '?' + url.getQuery();
		byte[] key = Base64.decode(secretKey, Base64.URL_SAFE);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] sigBytes = mac.doFinal(resource.getBytes("UTF-8"));
		String signature = Base64.encodeToString(sigBytes, Base64.URL_SAFE | Base64.NO_WRAP);
		return resource + "&signature=" + signature;
	}
}
