/*
 * Shows an info card for one place over the map. setPlacesItem must run before the view is
 * created, because onCreateView fills the title, address and distance from the stored item.
 * Tapping the card opens PlacesDetailViewActivity, and tapping the surrounding container removes
 * this fragment. showMarker draws the stored bitmap and needs the view, so it is called after
 * onCreateView.
 */
package com.soltador.FindNearMe2.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.FindNearMe2.HelpDialog;
import com.soltador.FindNearMe2.PlacesDetailViewActivity;
import com.soltador.FindNearMe2.R;
import com.soltador.apis.common.places.PlacesListItem;

public class MarkerFragment extends Fragment {
	public static final String TAG = "MarkerFragment";
	ImageView markerImage;
	TextView titleView, addressView, distanceView;
	LinearLayout infoWindow;
	ViewGroup containerLayout;

	PlacesListItem placesItem;
	private Bitmap mMarker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_marker, container, false);
		markerImage = (ImageView) view.findViewById(R.id.marker_image);

		titleView = (TextView) view.findViewById(R.id.title_marker);
		addressView = (TextView) view.findViewById(R.id.address_marker);
		distanceView = (TextView) view.findViewById(R.id.distance_marker);
		infoWindow = (LinearLayout) view.findViewById(R.id.marker_info_window);
		containerLayout = (ViewGroup) view.findViewById(R.id.linearLayout);

		infoWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						PlacesDetailViewActivity.class);
				startActivity(intent);
			}
		});

		containerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(MarkerFragment.this).commit();

			}
		});

		assignData();
		showHelpScreen();
		return view;
	}

	/**
	 * Without an item the layout keeps its default texts; a missing address becomes empty text and
	 * a missing distance hides the distance view.
	 */
	private void assignData() {
		if (placesItem == null) {
			return;
		}
		titleView.setText(placesItem.getTitleLabel());
		addressView
				.setText(placesItem.getAddressLabel() != null ? placesItem
						.getAddressLabel() : "");
		distanceView
				.setText(placesItem.getDistanceLabel() != null ? placesItem
						.getDistanceLabel() : "");
		if (placesItem.getDistanceLabel() != null) {
			distanceView.setVisibility(View.VISIBLE);
		} else {
			distanceView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores the item and bitmap; onCreateView and showMarker read them later.
	 */
	public void setPlacesItem(PlacesListItem placesItem, Bitmap marker) {
		this.placesItem = placesItem;
		this.mMarker = marker;
	}

	/**
	 * Lifts the image by half the bitmap height through a negative top margin, so a 96 px marker
	 * is raised 48 px; the image's layout params must be FrameLayout.LayoutParams, and any failure
	 * is printed and ignored.
	 */
	public void showMarker() {
		try {
			if (mMarker != null) {
				int height = this.mMarker.getHeight() / 2;
				FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) markerImage
						.getLayoutParams();
				imageParams.setMargins(0, (-height), 0, 0);
				markerImage.setImageBitmap(mMarker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the MAP_VIEW_2 help page only when HelpDialog.isShowHelpScree allows it.
	 */
	private void showHelpScreen() {
		if (HelpDialog.isShowHelpScree(getActivity(),
				HelpDialog.Help.MAP_VIEW_2)) {
			HelpDialog helpDialog = new HelpDialog();
			helpDialog.setView(HelpDialog.Help.MAP_VIEW_2);
			helpDialog.show(getFragmentManager(), "HelpDialog");
		}
	}
}
