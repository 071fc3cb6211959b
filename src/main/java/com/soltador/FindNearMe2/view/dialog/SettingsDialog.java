/*
 * Shows a settings dialog where the user picks a distance unit, a result order, a map type and the
 * Foursquare and gas search toggles, then applies them with Done. onCreateView loads stored
 * preferences and AppConstants flags into the buttons and into working fields. onCheckedChanged
 * updates those fields and shows the chosen label in white and the others in black. The Done
 * handler compares working values with those loaded at open, writes preferences and AppConstants,
 * copies them into FindNearMeApplication and notifies the listener. setGasApi must be called
 * before the view is created, because onCreateView reads it to show or hide the gas row.
 */
package com.soltador.FindNearMe2.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.utils.AppSharedPreference;
import com.soltador.common.utils.FontManager;
import com.soltador.promo.dialog.CrossPromoDialog;
import com.soltador.promo.dialog.CrossPromoDialog.Screen;

public class SettingsDialog extends DialogFragment implements OnClickListener,
		OnCheckedChangeListener {
	private int seekBarValue;
	/**
	 * Map type picked in the dialog, as set by onCheckedChanged: 0 normal, 1 satellite, 2 hybrid,
	 * 3 terrain.
	 */
	private int map_type;
	/**
	 * Each isOld field keeps the value loaded when the view was built, and its partner keeps the
	 * current choice; Done compares the pairs to decide which listener callbacks fire.
	 */
	private boolean isOldDistanceUnit, isDistanceUnitInKm, isOldSearchOrder,
			isSearchByRating;
	/**
	 * May stay null; Done then still saves every setting but notifies no one.
	 */
	public SettingsDialogListener mListener;
	
	private RadioButton mKmBtn;
	private TextView seekTxt;
	private RadioButton mMilesBtn;
	private RadioButton mDistance;
	private RadioButton mRatings;
	private RadioButton mNormalBtn;
	private RadioButton mHybridBtn;
	private RadioButton mSatellite;
	private RadioButton mTerrain;
	private ToggleButton tBtnFoursquare;
	/**
	 * Defaults to false, which hides the gas row; only setGasApi changes it.
	 */
	private boolean isGasSearchSupported;
	/**
	 * Working copy of the gas toggle, committed to AppConstants on Done. When the gas row is
	 * hidden it keeps its default false, so Done then writes false to the global flag.
	 */
	private boolean isGasEnabledToggle;
	private TextView mTxtPrivacyPolicy;

	/**
	 * Done calls these in a fixed order: onChangeMapType, then at most one of onResetData or
	 * onDistanceUnitChanged.
	 */
	public interface SettingsDialogListener {
		void onChangeMapType();

		void onResetData();

		void onDistanceUnitChanged();
	}

	/**
	 * Sets the callback that is notified when the settings are applied.
	 **/
	public void setSettingDialogListener(SettingsDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// A transparent window background leaves only the inflated layout visible, with no default
		// dialog frame behind it.
		super.onStart();
		Dialog dialog = getDialog();

		if (dialog == null)
			return;

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before content is added to the window; onCreateView
		// runs before DialogFragment sets its content, so the title bar can still be removed here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.dialog_settings_view, container,
				false);
		view.findViewById(R.id.setting_share).setOnClickListener(this);
		view.findViewById(R.id.setting_rate_app).setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.dist_unit);
		RadioGroup mapGroup = (RadioGroup) view.findViewById(R.id.map_types);
		RadioGroup orderGroup = (RadioGroup) view
				.findViewById(R.id.search_order);
		mKmBtn = (RadioButton) view.findViewById(R.id.km);
		mMilesBtn = (RadioButton) view.findViewById(R.id.mile);
		mNormalBtn = (RadioButton) view.findViewById(R.id.normal);
		mHybridBtn = (RadioButton) view.findViewById(R.id.hybrid);
		mSatellite = (RadioButton) view.findViewById(R.id.satellite);
		mTerrain = (RadioButton) view.findViewById(R.id.terrain);
		mDistance = (RadioButton) view.findViewById(R.id.distance_btn);
		mRatings = (RadioButton) view.findViewById(R.id.rating_btn);
		final TextView doneButton = (TextView) view.findViewById(R.id.done);
		LinearLayout gasContainer = (LinearLayout) view.findViewById(R.id.setting_gas_search_container);
		// The gas row is set up only when setGasApi(true) was called beforehand.
		gasContainer.setVisibility(isGasSearchSupported ? View.VISIBLE : View.GONE);
		if (isGasSearchSupported) {
			final ToggleButton gasToggle = (ToggleButton) view
					.findViewById(R.id.btn_toggle_gas);
			gasToggle.setChecked(AppConstants.isGasSearchEnabled);
			// The working copy starts equal to the global flag, so Done sees no change unless the
			// user flips the toggle.
			isGasEnabledToggle = AppConstants.isGasSearchEnabled;
			gasToggle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// By the time onClick runs, the toggle has already switched, so isChecked
					// gives the new state.
					isGasEnabledToggle = gasToggle.isChecked();
				}
			});
		}

		tBtnFoursquare = (ToggleButton) view
				.findViewById(R.id.btn_toggle_foursquare);
		// No working field for Foursquare; Done reads the toggle state directly.
		tBtnFoursquare.setChecked(AppConstants.isFoursquareSearchEnabled);

		mKmBtn.setTypeface(FontManager.ROBOTO_MEDIUM);
		mMilesBtn.setTypeface(FontManager.ROBOTO_MEDIUM);
		mDistance.setTypeface(FontManager.ROBOTO_MEDIUM);
		mRatings.setTypeface(FontManager.ROBOTO_MEDIUM);

		mNormalBtn.setTypeface(FontManager.ROBOTO_REGULAR);
		mHybridBtn.setTypeface(FontManager.ROBOTO_REGULAR);
		mSatellite.setTypeface(FontManager.ROBOTO_REGULAR);
		mTerrain.setTypeface(FontManager.ROBOTO_REGULAR);
		// Distance Unit Radio Buttons
		seekBarValue = AppSharedPreference.getInt(getActivity(), "seekBarValue", 0);
		// Defaults to true, so with no stored value the dialog opens in kilometers.
		isOldDistanceUnit = AppSharedPreference.getBoolean(getActivity(),
				"is_units_in_kms", true);
		isDistanceUnitInKm = isOldDistanceUnit;

		// The radio-group listeners are attached only at the end of this method, so these
		// setChecked calls don't reach onCheckedChanged; that is why the white label is set here
		// by hand.
		if (isOldDistanceUnit) {
			mKmBtn.setChecked(true);
			mKmBtn.setText(Html
					.fromHtml("<font color=#ffffff> Kilometers </font>"));
		} else {
			mMilesBtn.setText(Html
					.fromHtml("<font color=#ffffff> Miles </font>"));
			mMilesBtn.setChecked(true);
		}
		// Defaults to false, so with no stored value results are ordered by distance.
		isOldSearchOrder = AppSharedPreference.getBoolean(getActivity(),
				"order_by_rating", false);
		isSearchByRating = isOldSearchOrder;
		if (isOldSearchOrder == false) {
			mDistance.setChecked(true);
			mDistance.setText(Html
					.fromHtml("<font color=#ffffff> Distance </font>"));
		} else {
			mRatings.setText(Html
					.fromHtml("<font color=#ffffff> Ratings </font>"));
			mRatings.setChecked(true);
		}

		// Map Type Radio Buttons
		map_type = AppSharedPreference.getInt(getActivity(), "map_type", 0);
		// The default label comes first, but Java still matches cases 1 to 3 before it; any other
		// stored value, including 0, shows Normal.
		switch (map_type) {
		default:
			mNormalBtn.setChecked(true);
			mNormalBtn.setText(Html
					.fromHtml("<font color=#ffffff> Normal </font>"));
			break;
		case 1:
			mSatellite.setChecked(true);
			mSatellite.setText(Html
					.fromHtml("<font color=#ffffff> Satellite </font>"));
			break;
		case 2:
			mHybridBtn.setChecked(true);
			mHybridBtn.setText(Html
					.fromHtml("<font color=#ffffff> Hybrid </font>"));
			break;
		case 3:
			mTerrain.setChecked(true);
			mTerrain.setText(Html
					.fromHtml("<font color=#ffffff> Terrain </font>"));
			break;
		}

		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isCacheResetRequired = false;
				boolean setttingUpdated = false;
				// A change to the Foursquare, gas or order setting requires a reset. Example: the
				// dialog opened ordered by distance and the user picked Ratings, so false != true
				// and the reset flag is set.
				if (AppConstants.isFoursquareSearchEnabled != tBtnFoursquare
						.isChecked()) {
					setttingUpdated = true;
				}
				if (AppConstants.isGasSearchEnabled != isGasEnabledToggle) {
					setttingUpdated = true;
				}
				if (isOldSearchOrder != isSearchByRating) {
					setttingUpdated = true;
				}

				if (setttingUpdated) {
					isCacheResetRequired = true;

				}
				// The globals are overwritten only after the comparisons above, which need their
				// old values.
				AppConstants.isFoursquareSearchEnabled = tBtnFoursquare
						.isChecked();
				AppConstants.isGasSearchEnabled = isGasEnabledToggle;
				AppSharedPreference.putBoolean(getActivity(),
						"is_units_in_kms", isDistanceUnitInKm);
				AppSharedPreference.putBoolean(getActivity(),
						"order_by_rating", isSearchByRating);
				AppSharedPreference.putInt(getActivity(), "map_type", map_type);
				AppSharedPreference.putBoolean(getActivity(),
						"foursquare_enabled",
						AppConstants.isFoursquareSearchEnabled);
				AppSharedPreference.putBoolean(getActivity(), "gas_enabled",
						AppConstants.isGasSearchEnabled);
				// Values are read back from preferences with the same defaults used when the
				// dialog opened, and pushed into FindNearMeApplication.
				FindNearMeApplication.setIsUnitsInKm(AppSharedPreference
						.getBoolean(getActivity(), "is_units_in_kms", true));
				FindNearMeApplication.setIsOrderByRating(AppSharedPreference
						.getBoolean(getActivity(), "order_by_rating", false));
				FindNearMeApplication.setMapType(AppSharedPreference.getInt(
						getActivity(), "map_type", 0));

				if (mListener != null) {
					// Called on every Done while a listener is set, even when the map type did not
					// change.
					mListener.onChangeMapType();
					if (isCacheResetRequired) {
						mListener.onResetData();
					}

					// The unit callback fires only when no reset is needed. Example: switching to
					// miles and also toggling Foursquare calls onResetData but not
					// onDistanceUnitChanged.
					if (!isCacheResetRequired
							&& isOldDistanceUnit != isDistanceUnitInKm) {

						mListener.onDistanceUnitChanged();
					}
				}

				// getDialog() returns null when the fragment is not shown as a dialog, so dismiss
				// is skipped in that case.
				if (getDialog() != null) {
					getDialog().dismiss();
				}
			}

		});

		mTxtPrivacyPolicy = (TextView) view
				.findViewById(R.id.btn_privacy_policy);
		// The privacy-policy string resource is rendered as HTML, so markup inside it is applied.
		mTxtPrivacyPolicy.setText(Html.fromHtml(getString(R.string.privacy_policy)));
		mTxtPrivacyPolicy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the privacy page through whichever app handles ACTION_VIEW for that web
				// address.
				Intent webIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://vendor.example/privacy/Generic.html"));
				startActivity(webIntent);
			}

		});

		// Attached last, so the initial checks set above are not handled as user changes.
		radioGroup.setOnCheckedChangeListener(this);
		mapGroup.setOnCheckedChangeListener(this);
		orderGroup.setOnCheckedChangeListener(this);
		return view;
	}

	/**
	 * Must be called before the view is created; onCreateView reads the flag to decide whether the
	 * gas row appears.
	 */
	public void setGasApi(boolean gasApi) {
		this.isGasSearchSupported = gasApi;
	}

	/**
	 * A single listener serves all three radio groups. Each view id is unique, so only one branch
	 * across the three chains matches. Example: tapping Satellite matches no branch in the unit or
	 * order chains, checks only Satellite, recolors the four map labels and sets map_type to 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.km) {
			mKmBtn.setChecked(true);
			mMilesBtn.setChecked(false);
			mKmBtn.setText(Html
					.fromHtml("<font color=#ffffff> Kilometers </font>"));
			mMilesBtn
					.setText(Html.fromHtml("<font color=#000000> Miles </font>"));
			isDistanceUnitInKm = true;
		} else if (checkedId == R.id.mile) {
			mKmBtn.setChecked(false);
			mMilesBtn.setChecked(true);
			mKmBtn.setText(Html
					.fromHtml("<font color=#000000> Kilometers </font>"));
			mMilesBtn.setText(Html
					.fromHtml("<font color=#ffffff> Miles </font>"));
			isDistanceUnitInKm = false;
		}

		if (checkedId == R.id.distance_btn) {
			mRatings.setChecked(false);
			mDistance.setChecked(true);
			mDistance.setText(Html
					.fromHtml("<font color=#ffffff> Distance </font>"));
			mRatings.setText(Html
					.fromHtml("<font color=#000000> Ratings </font>"));
			isSearchByRating = false;
		} else if (checkedId == R.id.rating_btn) {
			mRatings.setChecked(true);
			mDistance.setChecked(false);
			mDistance.setText(Html
					.fromHtml("<font color=#000000> Distance </font>"));
			mRatings.setText(Html
					.fromHtml("<font color=#ffffff> Ratings </font>"));
			isSearchByRating = true;
		}

		if (checkedId == R.id.normal) {
			mNormalBtn.setChecked(true);
			mHybridBtn.setChecked(false);
			mSatellite.setChecked(false);
			mTerrain.setChecked(false);
			mSatellite.setText(Html
					.fromHtml("<font color=#000000> Satellite </font>"));
			mHybridBtn.setText(Html
					.fromHtml("<font color=#000000> Hybrid </font>"));
			mTerrain.setText(Html
					.fromHtml("<font color=#000000> Terrain </font>"));
			mNormalBtn.setText(Html
					.fromHtml("<font color=#ffffff> Normal </font>"));
			map_type = 0;
		} else if (checkedId == R.id.hybrid) {
			mHybridBtn.setChecked(true);
			mNormalBtn.setChecked(false);
			mSatellite.setChecked(false);
			mTerrain.setChecked(false);
			mSatellite.setText(Html
					.fromHtml("<font color=#000000> Satellite </font>"));
			mHybridBtn.setText(Html
					.fromHtml("<font color=#ffffff> Hybrid </font>"));
			mTerrain.setText(Html
					.fromHtml("<font color=#000000> Terrain </font>"));
			mNormalBtn.setText(Html
					.fromHtml("<font color=#000000> Normal </font>"));
			map_type = 2;
		} else if (checkedId == R.id.satellite) {
			mSatellite.setChecked(true);
			mNormalBtn.setChecked(false);
			mHybridBtn.setChecked(false);
			mTerrain.setChecked(false);
			mSatellite.setText(Html
					.fromHtml("<font color=#ffffff> Satellite </font>"));
			mHybridBtn.setText(Html
					.fromHtml("<font color=#000000> Hybrid </font>"));
			mTerrain.setText(Html
					.fromHtml("<font color=#000000> Terrain </font>"));
			mNormalBtn.setText(Html
					.fromHtml("<font color=#000000> Normal </font>"));
			map_type = 1;
		} else if (checkedId == R.id.terrain) {
			mTerrain.setChecked(true);
			mNormalBtn.setChecked(false);
			mSatellite.setChecked(false);
			mHybridBtn.setChecked(false);
			mSatellite.setText(Html
					.fromHtml("<font color=#000000> Satellite </font>"));
			mHybridBtn.setText(Html
					.fromHtml("<font color=#000000> Hybrid </font>"));
			mTerrain.setText(Html
					.fromHtml("<font color=#ffffff> Terrain </font>"));
			mNormalBtn.setText(Html
					.fromHtml("<font color=#000000> Normal </font>"));
			map_type = 3;
		}

	}

	/**
	 * Handles the share and rate-app rows; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_rate_app:
			// Any exception from building or showing the promo dialog is printed, and the settings
			// dialog stays open.
			try {
				new CrossPromoDialog(getActivity(), AppConstants.PLATFORM,
						Screen.FEEDBACK).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.setting_share:
			// Sends plain text, with the app name as subject and a short recommendation plus the
			// share link as body, through a system chooser.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, "\n"
					+ "Let me recommend you this App.\n\n"
					+ AppConstants.APP_SHARE_LINK + "&hl=en" + " \n\n");
			startActivity(Intent.createChooser(intent, "Choose one"));
			break;
		default:
			break;
		}

	}

}
