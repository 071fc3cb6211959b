/*
 * Robolectric tests of WatchService, the phone side of the watch link. Each test puts a data item
 * on a request path through the data layer, and the service handles it and puts its reply on a
 * reply path. A listener there picks up a JSON string and keeps the reply's data map for its image
 * assets. The tests cover place details, directions and their map images, failed searches, and the
 * page and call intents that a watch request starts.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.soltador.FindNearMe2.service.WatchService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	/**
	 * Prefix of every key in the request and reply data maps.
	 */
	private static final String KEY = "com.soltador.FindNearMe2.";

	private ServiceController<WatchService> service;
	/** The data map of the last reply, which carries its images as assets. */
	private DataMap replyMap;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
		// Built and created anew before each test; tearDown destroys it.
		service = Robolectric.buildService(WatchService.class).create();
		// onConnected registers the service with the data layer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		service.destroy();
		// Units are static app state that resetState leaves alone, so the miles set by the
		// directions test are put back to km.
		FindNearMeApplication.setIsUnitsInKm(true);
	}

	/** Puts the watch's request and returns the JSON under replyKey of the reply put on replyPath (kept in replyMap). */
	private JSONObject ask(PutDataMapRequest request, final String replyPath, final String replyKey) throws Exception {
		// A one-slot array lets the listener lambda hand back the reply; null means none has
		// arrived yet.
		final String[] reply = new String[1];
		Wearable.DataApi.addListener(null, events -> {
			for (DataEvent event : events) {
				// Items on other paths are ignored.
				if (event.getDataItem().getUri().getPath().equals(replyPath)) {
					replyMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
					reply[0] = replyMap.getString(replyKey);
				}
			}
		});
		Wearable.DataApi.putDataItem(null, request.asPutDataRequest());
		// Runs the main looper until the reply string has arrived, or fails after 10 s.
		TestSupport.waitFor(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}

	private static PutDataMapRequest request(String path, String key, String value) {
		PutDataMapRequest request = PutDataMapRequest.create(path);
		request.getDataMap().putString(KEY + key, value);
		return request;
	}

	@Test
	public void placeDetailsReplyCarriesPhoneAndReviews() throws Exception {
		JSONObject place = ask(request("/getPlaceDetails", "placeDetails", "ChIJ-pizza-3"), "/placeDetails",
				KEY + "placeDetailsResult");

		assertEquals("North Beach Slice Pizza", place.getString("title"));
		assertEquals("(415) 555-0127", place.getString("phone"));
		JSONArray reviews = place.getJSONArray("review");
		assertEquals(2, reviews.length());
		assertEquals("Gino Ferraro", reviews.getJSONObject(0).getString("name"));
	}

	@Test
	public void directionReplyCarriesRoutesAndStepsInMilesFromTheCustomLocation() throws Exception {
		// The current and custom locations differ, so a first step at latitude 37.788 shows that
		// directions start from the custom one.
		FindNearMeApplication.setCurrentLatLng(new LatLng(37.33821, -121.88633));
		FindNearMeApplication.setCustomLatLng(new LatLng(37.788, -122.4075));
		// In miles each distance reads like 1.23 mi: digits, a point, two decimals.
		FindNearMeApplication.setIsUnitsInKm(false);
		PutDataMapRequest request = request("/getDirection", "getDirection.mode", "walking");
		request.getDataMap().putDouble(KEY + "getDirection.lat", 37.7998);
		request.getDataMap().putDouble(KEY + "getDirection.long", -122.4085);

		JSONArray routes = ask(request, "/directionResult", KEY + "direction.result").getJSONArray("result");

		assertEquals(2, routes.length());
		JSONObject route = routes.getJSONObject(0);
		assertTrue(route.getString("summary").startsWith("via north"));
		assertTrue(route.getString("distance").matches("\\d+\\.\\d\\d mi"));
		JSONObject step = route.getJSONArray("steps").getJSONObject(0);
		assertEquals(37.788, step.getDouble("lat"), 1e-6);
		assertTrue(step.getString("distance").matches("\\d+\\.\\d\\d mi"));
		assertTrue(step.getString("text").startsWith("Head <b>north"));
		// Each route's map image comes from the map renderer, as an asset under the name it gives.
		for (int i = 0; i < routes.length(); i++) {
			// replyMap is this reply's data map, so each name in mapImage must be an asset key
			// there.
			assertNotNull(replyMap.getAsset(routes.getJSONObject(i).getString("mapImage")));
		}

		// So does each point's image: the points come back as they were sent, with their image.
		JSONArray points = ask(request("/getDirectionImages", "direction.getImages", "{\"array\":[{\"lat\":\"37.788\",\"lng\":\"-122.4075\"}]}"),
				"/directionImages", KEY + "direction.images").getJSONArray("array");
		assertEquals("37.788", points.getJSONObject(0).getString("lat"));
		assertNotNull(replyMap.getAsset(points.getJSONObject(0).getString("mapImage")));
	}

	@Test
	public void searchRepliesFailedAtTheEndpointGateOrWithoutLocation() throws Exception {
		FindNearMeApplication.setCurrentLatLng(new LatLng(37.788, -122.4075));
		JSONObject reply = ask(request("/search", "search", "pizza"), "/searchResult", KEY + "searchresult");
		// With a location, the search reaches the endpoint gate and fails with its
		// invalid_end_point message.
		assertEquals("FAILED", reply.getString("status"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_end_point), reply.getString("result"));

		FindNearMeApplication.setCurrentLatLng(null);
		// With the current location cleared, the failure text is Location not set instead.
		reply = ask(request("/search", "search", "pizza"), "/searchResult", KEY + "searchresult");
		assertEquals("FAILED", reply.getString("status"));
		assertEquals("Location not set", reply.getString("result"));
	}

	@Test
	public void gotoPageAndMakeCallStartTheirIntentsOnce() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Wearable.DataApi.putDataItem(null, request("/gotoPage", "pageAddress", "www.example.com").asPutDataRequest());
		// peek leaves the intent queued; getNextStartedActivity below takes it off.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.example.com", page.getDataString());

		Wearable.DataApi.putDataItem(null, request("/makeCall", "callPhone", "4155550127").asPutDataRequest());
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4155550127", call.getDataString());
		// Each request is handled once: when a later request is answered, nothing more was started.
		ask(request("/search", "search", "pizza"), "/searchResult", KEY + "searchresult");
		// Both intents were taken off the queue above, so null means no further activity was
		// started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
