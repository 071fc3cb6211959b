/*
 * Lets the user choose the map location: the device's current location (the list header), a saved
 * location from the local database, or a new place found through typed autocomplete. Typing waits
 * 500 ms before LocationSearchProxy queries suggestions, which arrive through its listener into
 * autoCompleteResults. Tapping a suggestion asks GooglePlacesDetailProxy for coordinates, and the
 * details callback stores the place, sets it as the custom LatLng and returns to the map. The
 * choice is kept in the static SearchLocationAdapter.changeLocationSelectedIndex and in
 * FindNearMeApplication's custom LatLng, and the host learns of it through
 * OnChangeLocationListener.
 */
package com.soltador.FindNearMe2.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.FindNearMeBaseActivity;
import com.soltador.FindNearMe2.HelpDialog;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.adapter.AutoCompleteAdapter;
import com.soltador.FindNearMe2.adapter.SearchLocationAdapter;
import com.soltador.FindNearMe2.model.GooglePlacesDetailProxy;
import com.soltador.FindNearMe2.model.LocationSearchProxy;
import com.soltador.FindNearMe2.model.db.LocationChangeDAO;
import com.soltador.FindNearMe2.model.vo.AutoCompleteVO;
import com.soltador.FindNearMe2.model.vo.LocationVO;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

public class LocationChangeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	LocationSearchProxy locationSearchProxy;
	GooglePlacesDetailProxy placesDetailProxy;
	RelativeLayout searchListContainer;
	ListView locationListView;
	ListView searchResultListView;
	SearchLocationAdapter searchLocationAdapter;
	AutoCompleteAdapter autoCompleteAdapter;
	View currentLocationView;
	LocationChangeDAO locationChangeDAO;
	boolean isSearching;
	ArrayList<LocationVO> savedLocations;
	ArrayList<AutoCompleteVO> autoCompleteResults;
	/**
	 * The row last long-pressed; the delete dialog acts on it.
	 */
	LocationVO selectedLocation;
	private OnChangeLocationListener mListener;

	public void setOnLocationChange(OnChangeLocationListener listener) {
		mListener = listener;
	}

	String searchText;
	EditText searchEditText;
	ProgressDialog progressDialog;
	HelpDialog helpDialog;

	ImageButton searchButton, backButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_location, container,
				false);
		searchResultListView = (ListView) view
				.findViewById(R.id.locationSearchResultView);
		searchResultListView.setOnItemClickListener(this);
		searchListContainer = (RelativeLayout) view
				.findViewById(R.id.searchListContainer);

		locationListView = (ListView) view
				.findViewById(R.id.changeLocationListView);
		locationListView.setOnItemClickListener(this);
		locationListView.setOnItemLongClickListener(this);

		// Each keystroke cancels the pending search and reschedules it 500 ms later, so only text
		// left unchanged that long is queried; typing "par" quickly sends one request for "par".
		// Emptying the field hides and clears the suggestions.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					searchListContainer.setVisibility(View.VISIBLE);
					searchText = s.toString().trim();
					handler.removeCallbacks(searchRunnable);
					handler.postDelayed(searchRunnable, 500);
				} else {
					searchListContainer.setVisibility(View.GONE);
					autoCompleteResults.clear();
					autoCompleteAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		searchEditText = (EditText) view.findViewById(R.id.search_location_txt);
		// The field is reset before the watcher is attached, so the reset does not start a search.
		searchEditText.removeTextChangedListener(textWatcher);
		searchEditText.setText("");
		searchText = "";
		searchEditText.addTextChangedListener(textWatcher);

		searchButton = (ImageButton) view.findViewById(R.id.search_location_btn);
		backButton = (ImageButton) view.findViewById(R.id.back_btn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches the last text captured by the watcher at once, without waiting for the
				// delay.
				doSearch(searchText);
				hideKeyboard();
			}

		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (mListener != null) {
					mListener.removeLocationChangeView();
				}
			}

		});

		// Focuses the field and forces the soft keyboard open so the user can type straight away.
		searchEditText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		currentLocationView = LayoutInflater.from(getActivity()).inflate(
				R.layout.current_location, null, false);
		TextView curTextView = (TextView) currentLocationView
				.findViewById(R.id.curent_loc);
		curTextView.setTextColor(Color.parseColor("#ff7b49"));
		// The header row stands for the current location; it has no adapter item, so a tap on it
		// reaches onItemClick with a null item and id -1.
		locationListView.addHeaderView(currentLocationView);
		// A view has one parent, so the suggestion list gets its own header.
		searchResultListView.addHeaderView(LayoutInflater.from(getActivity()).inflate(
				R.layout.current_location, null, false));
		searchEditText.addTextChangedListener(textWatcher);

		locationChangeDAO = LocationChangeDAO.getInstance(getActivity());
		locationSearchProxy = LocationSearchProxy.getInstance();
		placesDetailProxy = GooglePlacesDetailProxy.getInstance();
		autoCompleteResults = new ArrayList<AutoCompleteVO>();
		autoCompleteAdapter = new AutoCompleteAdapter(getActivity(),
				R.layout.change_location_renderer, autoCompleteResults);
		searchResultListView.setAdapter(autoCompleteAdapter);
		savedLocations = locationChangeDAO.getAllLocationList();
		searchLocationAdapter = new SearchLocationAdapter(getActivity(),
				R.layout.change_location_renderer, savedLocations);
		locationListView.setAdapter(searchLocationAdapter);

		// A -1 from FindNearMeApplication.getCurrentLocation() resets the static selection index
		// to -1, which the next check treats as the current-location choice.
		if (FindNearMeApplication.getCurrentLocation() == -1) {
			SearchLocationAdapter.changeLocationSelectedIndex = -1;
		}

		// The header text is orange while the current location is chosen, black when a saved
		// location is chosen, and orange again when there are no saved locations.
		if (isCurrentLocation
				|| SearchLocationAdapter.changeLocationSelectedIndex == -1) {
			curTextView.setTextColor(Color.parseColor("#ff7b49")); // Current
																	// location
																	// is
																	// selected.
		} else if (savedLocations != null && savedLocations.size() != 0) {
			curTextView.setTextColor(Color.parseColor("#000000"));
		} else {
			curTextView.setTextColor(Color.parseColor("#ff7b49"));
		}

		locationSearchProxy
				.setOnListener(new LocationSearchProxy.AutoComplete() {

					@Override
					public void getAutoComplete(ArrayList<AutoCompleteVO> list) {
						// Each result list replaces the shown suggestions as a whole rather than
						// adding to them.
						autoCompleteResults.clear();
						autoCompleteResults.addAll(list);
						autoCompleteAdapter.notifyDataSetChanged();

					}
				});
		placesDetailProxy
				.setOnLocationDeatils(new GooglePlacesDetailProxy.OnLocationDetails() {

					@Override
					public void getOnLocationDetails(LocationVO vo) {
						// The progress dialog shown in onItemClick is closed first, so a null
						// result only closes it.
						progressDialog.dismiss();
						if (vo != null) {
							try {
								// The new place is appended to savedLocations, so its index equals
								// the old size, which onItemClick already stored as the selection
								// index.
								locationChangeDAO.insertLocation(vo);
								savedLocations.add(vo);
								searchLocationAdapter.notifyDataSetChanged();
								FindNearMeApplication
										.setCustomLatLng(new LatLng(vo.getLat(),
												vo.getLng()));
								searchListContainer.setVisibility(View.GONE);
								hideKeyboard();
								goBackToMapView(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		view.findViewById(R.id.change_location_container).setOnClickListener(
				this);
		return view;
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; it runs the delayed
	 * searchRunnable.
	 */
	Handler handler = new Handler();
	private boolean isCurrentLocation = false;
	private boolean isClickEnabled = true;
	/**
	 * Removes any other pending copy of itself before searching the latest captured text.
	 */
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(searchRunnable);
			doSearch(searchText);
		}
	};

	private void doSearch(String search) {
		isSearching = true;
		locationSearchProxy.getLocation(search);
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		} catch (Exception e) {
			Logger.print(e);
		}
	}

	/**
	 * Both lists share this handler and are told apart by item type. A saved LocationVO gives
	 * index position - 1 because the header takes position 0, so tapping position 3 selects saved
	 * entry 2. An AutoCompleteVO sets the index to savedLocations.size(), where the details
	 * callback will append, and shows a non-cancelable progress dialog until that callback runs. A
	 * header tap of either list (null item, id -1) picks the current location by clearing the
	 * custom LatLng.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Object item = adapterView.getAdapter().getItem(position);
		if (item != null && item instanceof LocationVO && isClickEnabled) {
			isCurrentLocation = false;
			LocationVO dbLocationVO = (LocationVO) item;
			SearchLocationAdapter.changeLocationSelectedIndex = position - 1;
			FindNearMeApplication
					.setCustomLatLng(new LatLng(dbLocationVO.getLat(),
							dbLocationVO.getLng()));
			hideKeyboard();
			goBackToMapView(true);

		} else if (item != null && item instanceof AutoCompleteVO) {
			searchEditText.setText("");
			SearchLocationAdapter.changeLocationSelectedIndex = savedLocations
					.size();
			GooglePlacesDetailProxy placesDetailProxy = GooglePlacesDetailProxy
					.getInstance();
			AutoCompleteVO vo = (AutoCompleteVO) item;
			placesDetailProxy.getLatLngOfPlace(vo);
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			try {
				FindNearMeBaseActivity.trackEvent("AddLocation/"
						+ vo.getDescription());
				FlurryAnalytics.trackFlurryEvent("AddLocation", "Location",
						vo.getDescription());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == -1) {
			isCurrentLocation = true;
			SearchLocationAdapter.changeLocationSelectedIndex = -1;
			FindNearMeApplication.setCustomLatLng(null);
			hideKeyboard();
			goBackToMapView(false);
		}
		// A long press skips only the click that ends it.
		isClickEnabled = true;
	}

	/**
	 * Only saved locations react. Returning false leaves the closing click to be delivered, and
	 * clearing isClickEnabled keeps that click from also selecting the row.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Object item = adapterView.getAdapter().getItem(position);
		if (item != null && item instanceof LocationVO) {
			isClickEnabled = false;
			selectedLocation = (LocationVO) item;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setItems(R.array.user_selection_list,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Option 0 removes the selected location from memory only if the
							// database removal succeeded; option 1 clears the whole list and the
							// table.
							if (id == 0) {
								if (selectedLocation != null) {
									if (locationChangeDAO
											.removeLocations(selectedLocation)) {
										if (savedLocations
												.remove(selectedLocation)) {
											searchLocationAdapter
													.notifyDataSetChanged();
										}
									}
								}
							}
							if (id == 1) {
								if (selectedLocation != null) {
									savedLocations.removeAll(savedLocations);
									locationChangeDAO.removeAllLocations();
									searchLocationAdapter
											.notifyDataSetChanged();
								}
							}
						}
					});
			builder.show();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any help dialog held in helpDialog is dismissed and released when the configuration
		// changes.
		if (helpDialog != null) {
			helpDialog.dismiss();
			helpDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FindNearMeApplication.setCurrentContext(getActivity());
	}

	@Override
	public void onDestroy() {
		// Closes a progress dialog still waiting for place details so it does not outlive the
		// fragment's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * True reports a saved or newly added custom location; false reports a return to the current
	 * location.
	 */
	private void goBackToMapView(Boolean isChangedLocation) {
		if (mListener != null) {
			mListener.onChangeLocationCallback(isChangedLocation);
		}
	}

	/**
	 * Host callbacks: the chosen location, or a request to close this view without choosing.
	 */
	public interface OnChangeLocationListener {
		public void onChangeLocationCallback(boolean isChangedLocation);

		public void removeLocationChangeView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the outer container closes the view the same way as the back button.
		case R.id.change_location_container:
			hideKeyboard();
			if (mListener != null) {
				mListener.removeLocationChangeView();
		}
		}
	}

}
