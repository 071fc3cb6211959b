/*
 * Tests the default gas price service and the details screen of one station. The test class is
 * itself the service's ResponseHandler, so each callback stores its arguments in fields and the
 * tests poll those fields with waitFor. One test runs a radius search and checks paging, distances
 * and prices. It then opens the first station in PlacesDetailViewActivity, checks the price rows
 * and checks that the favourite tap is undone. The other test asks for details of an unknown id
 * and expects the failure callback.
 */
package com.soltador.FindNearMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.soltador.FindNearMe2.model.db.FavoriteDAO;
import com.soltador.FindNearMe2.model.vo.GasStationItem;
import com.soltador.apis.common.places.GasType;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.impl.GasPriceServiceManager;
import com.soltador.apis.gas.vo.GasStation;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GasTest implements GasPriceService.ResponseHandler {

	/**
	 * Written only by the callbacks below; JUnit makes a new instance for each test, so these
	 * fields start as null or false in every test.
	 */
	private List<GasStation> stations;
	private boolean hasMore;
	private String failure;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetState();
	}

	@Test
	public void radiusSearchListsNearestFirstWithPricesAndDetailsShowThem() throws Exception {
		GasPriceService service = GasPriceServiceManager.getDefaultService();
		service.setHandler(this);
		service.find(37.788f, -122.4075f, GasType.REGULAR, false);
		// The answer comes through onReceivedGasStations; waitFor polls the field that the
		// callback sets.
		TestSupport.waitFor(() -> stations != null);

		// 14 stations lie within 5 miles; the first page holds 10, nearest first.
		assertEquals(10, stations.size());
		// hasMore is true while the total of 14 exceeds the 10 rows delivered, leaving 4 stations
		// for a later page.
		assertTrue(hasMore);
		assertEquals(14, service.getResultSize());
		assertEquals("1001", stations.get(0).id);
		assertEquals("1002", stations.get(1).id);
		assertEquals("550 Bush St, San Francisco, California 94108", stations.get(0).fullAddress);
		// Compared with a tolerance of 0.01 km.
		assertEquals(0.29f, stations.get(0).distanceInKM, 0.01f);
		assertEquals(4, stations.get(0).prices.size());
		assertEquals(GasType.REGULAR, stations.get(0).prices.get(0).type);
		assertEquals("1 hour ago", stations.get(0).prices.get(0).lastUpdatedTimeMessage);
		assertEquals("$4.89", new GasStationItem(stations.get(0)).getExtraLabel());

		// The details screen asks the same service, which answers the handler set after the request.
		FindNearMeApplication.setCurrentLatLng(new LatLng(37.788, -122.4075));
		// The details screen takes the station from this static field; the intent itself carries
		// only the marker colour.
		FindNearMeApplication.placesItem = new GasStationItem(stations.get(0));
		final PlacesDetailViewActivity details = Robolectric.buildActivity(PlacesDetailViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlacesDetailViewActivity.class).putExtra("markerColor", 0)).setup().get();
		TestSupport.waitFor(() -> details.findViewById(R.id.txt_gas_desclaimer).getVisibility() == View.VISIBLE);
		ViewGroup first = (ViewGroup) details.findViewById(R.id.pd_price_container_1);
		// Two price rows in each of the two containers, which matches the four prices the station
		// reported.
		assertEquals(2, first.getChildCount());
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.pd_price_container_2)).getChildCount());
		assertEquals("$4.89", ((TextView) first.getChildAt(0).findViewById(R.id.gd_price_value)).getText().toString());

		// A gas station cannot be stored as a favourite: its heart goes off again.
		CheckBox favourite = (CheckBox) details.findViewById(R.id.favorite_check);
		favourite.performClick();
		assertFalse(favourite.isChecked());
		// checkIsFavorite gives 0 for the station id, so the tap stored no favourite row.
		assertEquals(0, FavoriteDAO.getInstance(details).checkIsFavorite("1001"));
	}

	@Test
	public void anUnknownStationEndsInServiceFailed() throws Exception {
		GasPriceService service = GasPriceServiceManager.getDefaultService();
		service.setHandler(this);
		// Of the callbacks below, only onServiceFailed records anything, so the wait ends solely
		// on a failure message.
		service.getDetails("9999");
		TestSupport.waitFor(() -> failure != null);
		assertTrue(failure.contains("No station with id 9999"));
	}

	@Override
	public void onReceivedGasStations(List<GasStation> gasStations, boolean hasMore) {
		this.stations = gasStations;
		this.hasMore = hasMore;
	}

	@Override
	public void onReceivedGasStationsDetails(PlacesDetailsItem item) {
	}

	@Override
	public void onGasRequestTimeOut() {
	}

	@Override
	public void onServiceFailed(String msg) {
		failure = msg;
	}
}
