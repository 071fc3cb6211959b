/*
 * Shows the full detail screen for one place picked elsewhere in the app, read from
 * application-wide state, or from the stored favourite when no place is set. onCreate fills the
 * basic labels and sets the favourite checkbox from FavoriteDAO. It then asks one of three detail
 * sources, chosen by the place's search type: the Google Places proxy, the gas price service or
 * the Foursquare service. The Google and gas reply paths shown here feed onGetDetailSuccess, which
 * builds the type labels, links, photo gallery or street-view/static-map image, hours, gas prices
 * and reviews. Buttons share the place, open street view or an external map, or request directions
 * through DirectionsProxy, whose result opens DirectionActivity.
 */
package com.soltador.FindNearMe2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.rd.PageIndicatorView;
import com.soltador.FindNearMe2.adapter.GalleryPagerAdapter;
import com.soltador.FindNearMe2.model.DirectionsProxy;
import com.soltador.FindNearMe2.model.GooglePlacesDetailProxy;
import com.soltador.FindNearMe2.model.GooglePlacesResultListener;
import com.soltador.FindNearMe2.model.db.FavoriteDAO;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;
import com.soltador.FindNearMe2.model.vo.ExtraObjectVO;
import com.soltador.FindNearMe2.model.vo.FavoriteVo;
import com.soltador.FindNearMe2.utils.AppSharedPreference;
import com.soltador.FindNearMe2.view.RoundedImageView;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.apis.common.places.GasPrice;
import com.soltador.apis.common.places.Photo;
import com.soltador.apis.common.places.PlacesDetailsItem;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.ReviewOrTip;
import com.soltador.apis.common.places.SearchType;
import com.soltador.apis.common.places.Timings;
import com.soltador.apis.foursquare.FoursquareService;
import com.soltador.apis.foursquare.ResultListener;
import com.soltador.apis.gas.GasPriceService;
import com.soltador.apis.gas.impl.GasPriceServiceManager;
import com.soltador.apis.gas.vo.GasStation;
import com.soltador.common.components.FlowLayout;
import com.soltador.common.utils.UrlSigner;
import com.soltador.common.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlacesDetailViewActivity extends FindNearMeBaseActivity implements View.OnClickListener, GooglePlacesResultListener, ResultListener, GasPriceService.ResponseHandler {
    String tag = PlacesDetailViewActivity.class.getSimpleName();
    private static final String S_PICASAWEB = "http://picasaweb.google.com/data/entry/api/user/";

    /**
     * The list entry the screen was opened for, or the stored favourite. It supplies the title,
     * address, coordinates and ids used for every lookup and intent.
     */
    private PlacesListItem selectedPlace;
    /**
     * The detail reply from whichever source answered. It stays null until onGetDetailSuccess
     * runs, so share output and the street-view callback must cope with it being absent or late.
     */
    private PlacesDetailsItem selectedPlaceDetails;

    @BindView(R.id.pd_types) FlowLayout types;
    @BindView(R.id.pd_review_container) LinearLayout reviewContainer;
    @BindView(R.id.pd_hours_container) LinearLayout hoursContainer;
    @BindView(R.id.pd_title) TextView title;
    @BindView(R.id.pd_phone) TextView phone;
    @BindView(R.id.pd_address) TextView address;
    @BindView(R.id.distance) TextView mDistance;

    @BindView(R.id.rating_bar) RatingBar totalRating;
    @BindView(R.id.review_total) TextView totalReview;

    @BindView(R.id.btn_street_view) ImageButton mBtnStreetView;
    @BindView(R.id.pd_steet_view) ImageView mImgMapStreetView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.pd_web) TextView web;
    @BindView(R.id.pd_street_view_container) RelativeLayout streetViewContainer;
    @BindView(R.id.favorite_check) CheckBox mfavoriteBtn;

    @BindView(R.id.page_indicator_view) PageIndicatorView mPagerIndicator;
    GalleryPagerAdapter galleryAdapter;
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.gallery_container) FrameLayout mGalleryContainer;

    @BindView(R.id.horizontal_progress_bar) ProgressBar mProgressBarHorizontal;

    @BindView(R.id.pd_title_bar) LinearLayout mTitleBar;
    @BindView(R.id.review_title_bar) LinearLayout reviewTitle;

    @BindView(R.id.pd_img_powered_by_logo) ImageView imgPoweredBy;

    @BindView(R.id.google_map_btn) ImageButton googleMapBtn;
    @BindView(R.id.share_btn) ImageButton mBtnShare;
    @BindView(R.id.back_btn) ImageButton backBtn;
    @BindView(R.id.driving) ImageButton mDriving;
    @BindView(R.id.walking) ImageButton mWalking;
    @BindView(R.id.cycling) ImageButton mCycling;
    @BindView(R.id.photos_container) RelativeLayout mPhotosContainer;

    @BindView(R.id.adContainerPlaceDetail) ViewGroup adContainer;

    /**
     * Set only when the screen opens from a favourite; onResult(directionsList) falls back to its
     * icon when the place carries no ExtraObjectVO.
     */
    private FavoriteVo favoritePlaces;

    /**
     * Holds String photo URLs for non-Google sources and PhotoMetadata objects for Google places,
     * hence the Object element type; the gallery adapter is given this list.
     */
    ArrayList<Object> photoUrls = new ArrayList<>();
    /**
     * When a custom location is set it is the start point for directions instead of the device
     * location in currentLatLng.
     */
    private LatLng mFCustomLatLng;
    private LatLng currentLatLng;

    /**
     * Shown while a directions request runs and dismissed when onResult(directionsList) gets a
     * reply.
     */
    private ProgressDialog loadingDialog;
    /**
     * A shared proxy instance; sendDirection re-registers this activity as its listener before
     * each request.
     */
    private DirectionsProxy directionProxy = DirectionsProxy.getInstance();
    private LatLng fromLatLng;
    private Marker marker;
    private String direction;
    /**
     * fromLatLng, direction and markerPosition are set by sendDirection and read back when the
     * directions reply arrives, so they describe the most recent request.
     */
    private LatLng markerPosition;

    private HelpDialog helpDialog;
    private ImageLoader mImageLoader;

    /**
     * Records the checkbox state right after onCreate has set it from the database, before any
     * user tap.
     */
    public boolean mPrevFacoriteState = false;

    /**
     * Order matters: setContentView must run before uiSetup binds the views, and assignData must
     * run before any detail reply, because it creates the displayMetrics that the image URL
     * builders read.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places_detail_view);
        // Everything up to the title-bar colour runs inside one catch. A failure there only prints
        // the stack trace, and the ad and help steps below still run.
        try {
            FindNearMeApplication.setCurrentContext(this);

            loadingDialog = new ProgressDialog(this);
            // Cancelable, so the user can back out of the directions wait with the back key.
            loadingDialog.setCancelable(true);

            uiSetup();
            mFCustomLatLng = FindNearMeApplication.getCustomLatLng();
            currentLatLng = FindNearMeApplication.getCurrentLatLng();
            // The list screen leaves the chosen place in application state. Null means the screen
            // was opened for a favourite instead.
            selectedPlace = FindNearMeApplication.placesItem;
            if (selectedPlace == null) {
                favoritePlaces = FindNearMeApplication.getFavoritePlaces();

                ExtraObjectVO extraObjectVO = new ExtraObjectVO();
                // The favourite stores its icon as a numeric string, which is parsed back into the
                // resource id DirectionActivity later receives. A non-numeric value throws and
                // ends setup at the outer catch.
                if (favoritePlaces.icon != null) {
                    extraObjectVO.iconResourceId = Integer.parseInt(favoritePlaces.icon);
                    favoritePlaces.setExtra(extraObjectVO);
                }

                selectedPlace = favoritePlaces;
            }

            assignData();
            // checkIsFavorite is expected to return 0 or 1; any other value leaves the checkbox in
            // its layout state. The change listener is already attached by uiSetup, so
            // setChecked(true) runs it. That re-check finds the place already stored and skips the
            // insert and the "Added" events.
            int favorite = FavoriteDAO.getInstance(this).checkIsFavorite(selectedPlace.getId());
            if (favorite == 0) {
                mfavoriteBtn.setBackgroundResource(R.drawable.icon_fav_normal_stroke);
                mfavoriteBtn.setChecked(false);
            } else if (favorite == 1) {
                mfavoriteBtn.setBackgroundResource(R.drawable.icon_fav_active_stroke);
                mfavoriteBtn.setChecked(true);
            }

            mPrevFacoriteState = mfavoriteBtn.isChecked();

            // Detail lookups are asynchronous; each branch registers this activity so the reply
            // reaches onResult or onReceivedGasStationsDetails.
            if (selectedPlace != null) {
                if (selectedPlace.getSearchType() == SearchType.GOOGLE) {
                    final GooglePlacesDetailProxy proxy = GooglePlacesDetailProxy.getInstance();
                    proxy.setResultListener(this);
                    proxy.getDetails(selectedPlace.getPlacesId());
                    imgPoweredBy.setImageDrawable(getResources().getDrawable(R.drawable.powered_by_google));
                } else if (selectedPlace.getSearchType() == SearchType.GAS) {
                    GasPriceService service = GasPriceServiceManager.getDefaultService();
                    service.getDetails(selectedPlace.getId());
                    service.setHandler(this);
                    imgPoweredBy.setVisibility(View.GONE);
                } else {
                    FoursquareService foursquareService =
                            new FoursquareService("YOUR_FOURSQUARE_CLIENT_ID",
                                    "YOUR_FOURSQUARE_CLIENT_SECRET");
                    foursquareService.setOnResultListener(this);
                    foursquareService.getDetails(selectedPlace.getId());

                    imgPoweredBy.setImageDrawable(getResources().getDrawable(R.drawable.powered_by_foursquare));
                }
            }

            trackEvent("SearchDetail");
            FlurryAnalytics.trackFlurryEvent("SearchDetail");

            // The caller may pass the marker colour used on the map. A missing or zero value falls
            // back to the orange action-bar colour.
            int markerColor = getIntent().getExtras().getInt("markerColor");
            if (markerColor == 0)
                markerColor = getResources().getColor(R.color.action_bar_bg_orange);
            mTitleBar.setBackgroundColor(markerColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The details-view counter is stored in shared preferences and shows an ad on every Nth
        // opening. With DETAILS_VIEW_AD_SHOW_COUNT of 3, openings 1 and 2 store 1 and 2. Opening 3
        // gives 3 % 3 == 0, resets the counter to 0 and shows the ad.
        initAds();
        int detailsViewCount = AppSharedPreference.getInt(this, "ad_count_details", 0);
        detailsViewCount++;
        AppSharedPreference.putInt(this, "ad_count_details", detailsViewCount);
        if (detailsViewCount % AppConstants.DETAILS_VIEW_AD_SHOW_COUNT == 0) {
            AppSharedPreference.putInt(this, "ad_count_details", 0);
            showAd2(false, adContainer);
        }

        // The flag is only ever cleared here; after the first screen it stays false.
        boolean isFirstLaunch = AppSharedPreference.getBoolean(this, "is_street_view_first_launch", true);
        if (isFirstLaunch) {
            AppSharedPreference.putBoolean(this, "is_street_view_first_launch", false);
        }

        // HelpDialog decides whether the detail-view help has been shown already; if not, it is
        // displayed over this screen.
        showHelpScreen();
    }

    private void showHelpScreen() {
        boolean isShowHelpScreen = HelpDialog.isShowHelpScree(this, HelpDialog.Help.DETAIL_VIEW);
        if (!isShowHelpScreen)
            return;

        HelpDialog helpDialog = new HelpDialog();
        helpDialog.setView(HelpDialog.Help.DETAIL_VIEW);
        helpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    /**
     * The current context is reset on every resume, so code that uses the application's current
     * context targets this screen again after returning from another one.
     */
    @Override protected void onResume() {
        super.onResume();
        FindNearMeApplication.setCurrentContext(this);
        // Ads show only when neither an in-app purchase nor the paid build is active; otherwise
        // the container is hidden.
        if (!AppConstants.isPurchased && !AppConstants.IS_PAID_VERSION) {
            showAd2(true, adContainer);
        }
        else {
            hideAdContainer(adContainer);
        }

    }

    private void uiSetup() {
        // ButterKnife fills every @BindView field here; no bound view may be touched before this
        // call.
        ButterKnife.bind(this);
        backBtn.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnStreetView.setOnClickListener(this);
        mDriving.setOnClickListener(this);
        mWalking.setOnClickListener(this);
        mCycling.setOnClickListener(this);
        // The listener is attached before onCreate sets the initial checked state, so that initial
        // setChecked also runs it.
        mfavoriteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private int favorite;

            // Checking stores the place only if it is not already a favorite, so repeated checks
            // do not duplicate it, and records nothing then (the screen opening on a favorite).
            // Unchecking deletes by id unconditionally.
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mfavoriteBtn.setBackgroundResource(R.drawable.icon_fav_active_stroke);
                    favorite = FavoriteDAO.getInstance(PlacesDetailViewActivity.this).checkIsFavorite(selectedPlace.getId());
                    if (favorite != 0)
                        return;
                    // A place that cannot be stored (a gas station has no marker icon) unchecks.
                    if (FavoriteDAO.getInstance(PlacesDetailViewActivity.this).insertFavorite(selectedPlace) == -1) {
                        mfavoriteBtn.setBackgroundResource(R.drawable.icon_fav_normal_stroke);
                        mfavoriteBtn.setChecked(false);
                        return;
                    }
                    trackEvent("Added");
                }
                else {
                    // Unchecking also records "Removed" even when the row did not exist.
                    mfavoriteBtn.setBackgroundResource(R.drawable.icon_fav_normal_stroke);
                    FavoriteDAO.getInstance(PlacesDetailViewActivity.this).deleteFavoritePlace(selectedPlace.getId());
                    trackEvent("Removed");
                }

                // Reached only after a real insert or any uncheck, so both event names describe
                // the change just made.
                trackEvent("Favorite/" + (isChecked ? "Added" : "Removed"));
                FlurryAnalytics.trackFlurryEvent("Favorite", "Status", (isChecked ? "Added" : "Removed"));

            }
        });
        googleMapBtn.setOnClickListener(this);
    }

    /**
     * Fills only fields known from the list item; everything else waits for the detail reply.
     */
    private void assignData() {

        if (selectedPlace == null)
            return;

        // Created here and reused by callStreetViewImages and getStaticGoogleMap for the screen
        // width.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        title.setText(selectedPlace.getTitleLabel());
        address.setText(selectedPlace.getAddressLabel() != null ? selectedPlace.getAddressLabel() : "");
        mDistance.setText(selectedPlace.getDistanceLabel() != null ? selectedPlace.getDistanceLabel() : "");

        // A null distance leaves the view in its layout visibility with empty text.
        if (selectedPlace.getDistanceLabel() != null) {
            mDistance.setVisibility(View.VISIBLE);
        }
        else {
            mDistance.setText("");
        }
    }

    /**
     * Inflates one type label for the types flow layout. Only non-last labels get their separator
     * set to a space, so the last keeps the layout's default separator text.
     */
    private View createBtnLabel(String text, Boolean addComma) {
        LayoutInflater li = LayoutInflater.from(this);
        View convertView = li.inflate(R.layout.types, null, false);
        TextView label = (TextView) convertView.findViewById(R.id.clickableWord);
        label.setText(text);

        // The empty listener keeps the label clickable without any action.
        label.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });

        if (addComma)
            ((TextView) convertView.findViewById(R.id.tvComma)).setText(" ");

        return convertView;
    }

    /**
     * Common landing point for the Google and gas detail replies. It always hides the horizontal
     * progress bar, then does nothing more for a null item. Each section below guards itself so
     * that one failing part does not stop the others, except that a failure outside the inner try
     * blocks skips the rest.
     */
    private void onGetDetailSuccess(PlacesDetailsItem placesItem) {
        mProgressBarHorizontal.setVisibility(View.GONE);

        try {
            this.selectedPlaceDetails = placesItem;
            if (selectedPlaceDetails == null)
                return;
            // Types arrive as one comma-separated string. For example, "cafe,food,store" gives
            // three labels; the first two get a space separator and the last does not.
            if (placesItem.getTypes() != null && placesItem.getTypes().length() > 0) {
                types.removeAllViews();
                types.setVisibility(View.VISIBLE);
                String placesTypeCommaSeparated = placesItem.getTypes();

                String[] straightTypes = placesTypeCommaSeparated.split(",");

                for (int i = 0; i < straightTypes.length; i++) {

                    Boolean addComma = false;
                    if (i < straightTypes.length - 1) {
                        addComma = true;
                    }

                    String typeName = straightTypes[i];

                    types.addView(createBtnLabel(typeName, addComma), new FlowLayout.LayoutParams(0, 5));
                }
            }
            else {
                types.setVisibility(View.GONE);
            }

            // The formatted number is preferred; the international form is the fallback. With
            // neither, the row is hidden.
            String phoneNumber = placesItem.getFormattedPhoneNumber();

            if (phoneNumber == null) {
                phoneNumber = placesItem.getInternationalPhoneNumber();
            }

            // Wrapping the number in an anchor and passing it through Html.fromHtml makes it
            // render as a link with the number as its text.
            if (phoneNumber != null) {
                String linkable = "<a href='" + phoneNumber + "'>" + phoneNumber + "</a>";
                phone.setVisibility(View.VISIBLE);
                phone.setText(Html.fromHtml(linkable));
            }
            else {
                phone.setVisibility(View.GONE);
            }

            if (placesItem.getWebsite() != null) {
                String linkable = "<a href='" + placesItem.getWebsite() + "'>" + placesItem.getWebsite() + "</a>";

                web.setVisibility(View.VISIBLE);
                web.setText(Html.fromHtml(linkable));

            }
            else {
                web.setVisibility(View.GONE);
            }

            // Starts the street-view thumbnail load and resets the photo area to show street view.
            // The gallery decision below may then switch it back to photos; the thumbnail callback
            // also checks the photo list before replacing the image.
            callStreetViewImages();

            {
                try {
                    if (placesItem.getPhotoList() != null && placesItem.getPhotoList().size() > 0) {

                        mPhotosContainer.setVisibility(View.VISIBLE);
                        mGalleryContainer.setVisibility(View.VISIBLE);
                        // Clears any earlier URLs so a repeated reply does not append duplicates.
                        photoUrls.removeAll(photoUrls);
                        for (int i = 0; i < placesItem.getPhotoList().size(); i++) {
                            Photo currentPhotoItem = placesItem.getPhotoList().get(i);
                            if (currentPhotoItem.photoReference != null) {
                                // Google photos become Places photo URLs with a maximum width of
                                // 1600. Other sources carry a URL template whose "WIDTHxHEIGHT"
                                // token is replaced by the photo's size, for example 300 and 500
                                // giving "300x500".
                                if (placesItem.getSearchType() == SearchType.GOOGLE) {
                                    String photoUrl = "https://maps.googleapis.com/maps/api/place/photo?"
                                            + "key=" + AppConstants.GOOGLE_PLACES_API_KEY
                                            + "&photoreference=" + currentPhotoItem.photoReference
                                            + "&sensor=true" + "&maxwidth=";

                                    photoUrl += "1600";

                                    photoUrls.add(photoUrl);
                                }
                                else {
                                    String url = currentPhotoItem.photoReference;
                                    url = url.replaceAll("WIDTHxHEIGHT", currentPhotoItem.width + "x" + currentPhotoItem.height);
                                    photoUrls.add(url);
                                }
                            }
                        }

                        // The dot indicator is only useful for two or more pages.
                        mPagerIndicator.setVisibility(photoUrls.size() > 1 ? View.VISIBLE : View.GONE);

                        if (photoUrls.size() > 0) {
                            // For Google places the URLs just built are discarded. getPhotos
                            // refills the list with PhotoMetadata objects from the Places SDK and
                            // notifies galleryAdapter, which is created right after this call.
                            if (placesItem.getSearchType() == SearchType.GOOGLE) {
                                photoUrls.removeAll(photoUrls);
                            }

                            if (placesItem.getSearchType() == SearchType.GOOGLE) {
                                getPhotos();
                            }
                            galleryAdapter = new GalleryPagerAdapter(this);
                            galleryAdapter.setData(photoUrls);
                            viewPager.setAdapter(galleryAdapter);

                            // Keeps the adapter's index in step with the page the user swiped to.
                            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                @Override public void onPageSelected(int position) {
                                    galleryAdapter.setIndex(position);
                                    viewPager.setCurrentItem(position);
                                }
                            });

                            // A gallery with at least one photo replaces the street-view image.
                            streetViewContainer.setVisibility(View.GONE);
                        }
                        else {
                            // Photos were listed but none had a reference, so the street-view
                            // image stays in their place.
                            mGalleryContainer.setVisibility(View.GONE);
                            streetViewContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        mGalleryContainer.setVisibility(View.GONE);
                        streetViewContainer.setVisibility(View.VISIBLE);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Rows are appended to whatever the container already holds; each day gets a row
            // showing "Closed" or its time, followed by a 1-pixel grey divider.
            if (placesItem.getHoursList() != null && placesItem.getHoursList().size() > 0) {
                hoursContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < placesItem.getHoursList().size(); i++) {

                    Timings current = placesItem.getHoursList().get(i);
                    View myView = this.getLayoutInflater().inflate(R.layout.hours_renderer, null);

                    ((TextView) myView.findViewById(R.id.hours_day)).setText(current.dayInText);
                    ((TextView) myView.findViewById(R.id.hours_timing)).setText(current.isClosed ? "Closed" : current.time);
                    // Today's row gets a light highlight so it stands out.
                    if (current.isCurrentDay) {
                        myView.setBackgroundColor(Color.parseColor("#ecf3fe"));
                    }

                    hoursContainer.addView(myView);

                    View horizontalLine = new View(this);
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    horizontalLine.setLayoutParams(params);

                    horizontalLine.setBackgroundColor(Color.parseColor("#C5C5C5"));
                    hoursContainer.addView(horizontalLine);
                }

            }

            // Price tiles are shown only for gas stations that returned at least one price.
            if (selectedPlaceDetails.getSearchType() == SearchType.GAS && selectedPlaceDetails.getPriceList() != null
                    && selectedPlaceDetails.getPriceList().size() > 0) {
                final LinearLayout mGasPriceContainer1 = (LinearLayout) findViewById(R.id.pd_price_container_1);
                final LinearLayout mGasPriceContainer2 = (LinearLayout) findViewById(R.id.pd_price_container_2);
                final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int priceCount = 0;
                List<GasPrice> priceList = selectedPlaceDetails.getPriceList();
                View priceParent;
                GasPrice price;
                // priceCount is incremented inside the call argument, so each price is placed once
                // and createPriceView receives a 1-based position. The first two prices go to the
                // first row and the rest to the second; with three prices, positions 1 and 2 share
                // row one and position 3 starts row two.
                while (priceCount < priceList.size()) {
                    price = priceList.get(priceCount);
                    priceParent = inflater.inflate(R.layout.gas_details_price, null);
                    if (priceCount < 2)
                        createPriceView(priceParent, mGasPriceContainer1, price, ++priceCount);
                    else
                        createPriceView(priceParent, mGasPriceContainer2, price, ++priceCount);
                }

                // The guard above ensures at least one price, so the first row is always shown
                // here. The second row is shown only for three or more prices.
                mGasPriceContainer1.setVisibility(priceList.size() == 0 ? View.GONE : View.VISIBLE);
                mGasPriceContainer2.setVisibility(priceList.size() > 2 ? View.VISIBLE : View.GONE);
                // The price disclaimer appears whenever any price row is visible.
                if (mGasPriceContainer1.getVisibility() == View.VISIBLE || mGasPriceContainer2.getVisibility() == View.VISIBLE)
                    findViewById(R.id.txt_gas_desclaimer).setVisibility(View.VISIBLE);
            }

            // Reviews are wrapped separately so a bad review entry does not undo the sections
            // already built.
            try {
                if (placesItem.getReviews() != null) {

                    List<ReviewOrTip> reviews = placesItem.getReviews();
                    int listCount = reviews.size();

                    // An empty but non-null list leaves the heading and container in their layout
                    // visibility, while the count and overall rating below are still set.
                    if (listCount > 0) {
                        reviewTitle.setVisibility(View.VISIBLE);
                        reviewContainer.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < listCount; i++) {
                        final ReviewOrTip reviewOrTipItem = reviews.get(i);
                        View rendererView = this.getLayoutInflater().inflate(R.layout.review_renderer, null);
                        if (reviewOrTipItem.authorName != null && reviewOrTipItem.authorName.length() > 0) {
                            ((TextView) rendererView.findViewById(R.id.r_user_name)).setText(reviewOrTipItem.authorName);
                        }
                        if (reviewOrTipItem.text != null && reviewOrTipItem.text.length() > 0) {
                            ((TextView) rendererView.findViewById(R.id.r_review_text)).setText(Html.fromHtml(reviewOrTipItem.text));
                        }

                        // NaN or non-positive ratings hide both the stars and the text.
                        if (!Float.isNaN(reviewOrTipItem.rating) && reviewOrTipItem.rating > 0) {
                            ((RatingBar) rendererView.findViewById(R.id.r_rating_bar)).setRating(reviewOrTipItem.rating);
                            // The text keeps the first three characters of the float, and the
                            // plural is picked by its first digit. For example, 4.25 becomes "4.2"
                            // with the plural form for 4.
                            String strRating = String.valueOf(reviewOrTipItem.rating).substring(0, 3);
                            ((TextView) rendererView.findViewById(R.id.stars))
                                    .setText(strRating + " " + getResources().getQuantityString(R.plurals.stars_str,
                                            Integer.parseInt(strRating.substring(0, 1))));
                        }
                        else {
                            rendererView.findViewById(R.id.r_rating_bar).setVisibility(View.GONE);
                            rendererView.findViewById(R.id.stars).setVisibility(View.GONE);

                        }
                        if (reviewOrTipItem.timeText != null && reviewOrTipItem.timeText.length() > 0) {
                            ((TextView) rendererView.findViewById(R.id.r_duration)).setText(reviewOrTipItem.timeText);
                        }

                        ImageView mProfileImg = (ImageView) rendererView.findViewById(R.id.r_user_image);
                        RoundedImageView imgRound = (RoundedImageView) rendererView.findViewById(R.id.r_round_image);
                        imgRound.setVisibility(View.GONE);
                        mProfileImg.setVisibility(View.VISIBLE);

                        // Only Foursquare reviews with a picture URL use the rounded image loaded
                        // through Volley's image loader. Every other case shows the default avatar
                        // in the plain image view.
                        if (!TextUtils.isEmpty(reviewOrTipItem.pictureURL)) {

                            if (placesItem.getSearchType() == SearchType.FOURSQUARE) {
                                mProfileImg.setVisibility(View.GONE);
                                imgRound.setVisibility(View.VISIBLE);

                                if (reviewOrTipItem.pictureURL != null) {
                                    imgRound.setImageUrl(reviewOrTipItem.pictureURL, VolleyUtils.getInstance(this).getImageLoader());
                                }
                                else {
                                    imgRound.setDefaultImageResId(R.drawable.default_avatar);
                                }
                            }
                            else {
                                mProfileImg.setImageResource(R.drawable.default_avatar);
                            }
                        }
                        else {
                            mProfileImg.setImageResource(R.drawable.default_avatar);
                            mProfileImg.setVisibility(View.VISIBLE);
                            imgRound.setVisibility(View.GONE);
                        }
                        reviewContainer.addView(rendererView);
                    }
                    // The count shown is the number of reviews in this reply.
                    totalReview.setText(String.valueOf(listCount));
                    // Google ratings are used as they are; other sources are halved, for example
                    // 8.4 becomes 4.2.
                    float rating =
                            selectedPlaceDetails.getSearchType() == SearchType.GOOGLE ? selectedPlaceDetails.getRating() : selectedPlaceDetails.getRating() / 2.0f;
                    totalRating.setRating(rating);
                }
                else {
                    reviewTitle.setVisibility(View.GONE);
                    reviewContainer.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        imgPoweredBy.invalidate();

    }

    /**
     * Adds one price tile to the given row with weight 1, so tiles in a row share its width. Even
     * positions (2nd, 4th) get a 10-pixel left margin to separate them from the tile before. Any
     * failure only prints the stack trace, leaving the tile already added.
     */
    private void createPriceView(View priceParent, LinearLayout mGasPriceContainer, GasPrice price, int priceCount) {
        try {
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.weight = 1;

            param.setMargins(priceCount % 2 == 0 ? 10 : 0, 0, 0, 0);
            // The background is then resolved by name, the fuel type's paramName in lower case,
            // from the app's colour resources.
            mGasPriceContainer.addView(priceParent, param);
            // setting proper background color
            priceParent.setBackgroundResource(getResources().getIdentifier(price.type.paramName.toLowerCase(), "color", getPackageName()));
            // text
            String gasTypeText = price.type.paramName;
            gasTypeText = gasTypeText.toUpperCase();
            ((TextView) priceParent.findViewById(R.id.gd_gas_type)).setText(gasTypeText);
            ((TextView) priceParent.findViewById(R.id.gd_price_value)).setText("$" + price.price);
            ((TextView) priceParent.findViewById(R.id.gd_price_days)).setText(price.lastUpdatedTimeMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action-bar home item closes the screen; every other item is left to the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Fallback image used when the street-view thumbnail is all black and there are no photos. It
     * relies on displayMetrics created in assignData.
     */
    private void getStaticGoogleMap() {
        try {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // The host can be overridden with the system property for testing against another
            // server.
            String baseUrl = System.getProperty("findnearme.maps.url", "https://maps.googleapis.com");
            // Requests a half-screen-wide by 200-pixel roadmap at zoom 14 and scale 2 with a
            // marker at the place. For example, a 1080-pixel screen gives size 540x200. The URL is
            // signed with the static-map key by UrlSigner, and the result is appended to baseUrl.
            String url = baseUrl + UrlSigner.getUrl(AppConstants.STATIC_MAP_SECRET_KEY, baseUrl + "/maps/api/staticmap?" + "maptype=roadmap&format=jpg" +
                    "&sensor=true" + "&size=" + (width / 2) + "x" + 200 +
                    "&zoom=14" + "&scale=2" + "&markers=" + selectedPlace.getLatitude() + "," + selectedPlace.getLongitude() + "&key=" + AppConstants.GOOGLE_PLACES_API_KEY);

            // The listener only toggles the container and spinner. Returning false from both
            // callbacks lets Glide go on with its normal handling, so the loaded image is still
            // set into the view.
            Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
                @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    streetViewContainer.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    streetViewContainer.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(mImgMapStreetView);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When premium is activated while this screen is open, its ad container is hidden at once.
     */
    @Override protected void onPremiumActivated() {
        super.onPremiumActivated();
        ViewGroup parent = (ViewGroup) findViewById(R.id.adContainerPlaceDetail);
        parent.setVisibility(View.GONE);
    }

    DisplayMetrics displayMetrics;

    /**
     * One handler for all the screen's buttons, switched on view id. The favourite checkbox uses
     * its own change listener instead.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {

        case R.id.google_map_btn:
            // Hands the place's coordinates as a destination to any app that can view the maps
            // URL.
            String url = "http://maps.google.com/maps?&daddr=" + selectedPlace.getLatitude() + "," + selectedPlace.getLongitude();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            break;

        case R.id.back_btn:
            onBackPressed();
            break;
        // Each share and direction action is recorded in both analytics channels after it starts.
        case R.id.share_btn:
            shareInfo();
            trackEvent("Share");
            FlurryAnalytics.trackFlurryEvent("Share");
            break;
        case R.id.btn_street_view:
            openStreetView();
            break;
        // The mode strings passed to sendDirection are stored and later handed on to
        // DirectionActivity.
        case R.id.driving:
            sendDirection("driving");
            trackEvent("Directions/Driving");
            FlurryAnalytics.trackFlurryEvent("Directions", "By", "Driving");
            break;
        case R.id.walking:
            sendDirection("walking");
            trackEvent("Directions/Walking");
            FlurryAnalytics.trackFlurryEvent("Directions", "By", "Walking");
            break;
        case R.id.cycling:
            sendDirection("bicycling");
            trackEvent("Directions/Cycling");
            FlurryAnalytics.trackFlurryEvent("Directions", "By", "Cycling");
            break;
        }
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Street view opens with only the coordinates; request code 100 is not read in this activity.
     */
    private void openStreetView() {
        Intent i = new Intent(this, StreetViewActivity.class);
        i.putExtra("latitude", selectedPlace.getLatitude());
        i.putExtra("longitude", selectedPlace.getLongitude());

        startActivityForResult(i, 100);
    }

    /**
     * Builds plain text from the title and address, plus the website and phone when details have
     * arrived, then the map link and a closing line. It is offered through the system share
     * chooser.
     */
    private void shareInfo() {
        try {
            StringBuilder extraText = new StringBuilder();
            extraText.append(selectedPlace.getTitleLabel()).append("\n");
            extraText.append(selectedPlace.getAddressLabel()).append("\n");

            // Before the detail reply, only the list-item fields and the map link are shared.
            if (selectedPlaceDetails != null) {
                if (selectedPlaceDetails.getWebsite() != null) {
                    extraText.append(selectedPlaceDetails.getWebsite()).append("\n");
                }

                // Same phone preference as the detail view: formatted first, international as the
                // fallback; empty strings are skipped.
                String phoneNumber = selectedPlaceDetails.getFormattedPhoneNumber();
                if (phoneNumber == null)
                    phoneNumber = selectedPlaceDetails.getInternationalPhoneNumber();

                if (phoneNumber != null && phoneNumber.length() > 0) {
                    extraText.append(phoneNumber).append("\n");
                }
            }

            // The "loc:" query with zoom 20 pins the exact coordinates instead of a text search.
            String mapLink = "http://maps.google.com/maps?q=loc:" + selectedPlace.getLatitude() + "," + selectedPlace.getLongitude() + "&z=20";

            extraText.append(mapLink).append("\n").append("\n");
            extraText.append(getString(R.string.send_via_text));

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_TEXT, extraText.toString());
            startActivity(Intent.createChooser(share, "Share via"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous directions request and shows the loading dialog. The reply arrives in
     * onResult(directionsList), which reads the fields set here.
     */
    private void sendDirection(String direction) {
        // The start point is the custom location when one is set, otherwise the device location.
        fromLatLng = mFCustomLatLng != null ? mFCustomLatLng : currentLatLng;
        marker = (Marker) selectedPlace.getTag();
        directionProxy.setRequestListener(this);
        this.direction = direction;
        loadingDialog.setMessage(getString(R.string.finding_direction));
        loadingDialog.show();
        marker = (Marker) selectedPlace.getTag();

        // A Marker stored in the place's tag gives the destination; otherwise the place's own
        // latitude and longitude are used.
        if (marker != null)
            markerPosition = marker.getPosition();
        else {
            markerPosition = new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude());
        }

        directionProxy.getDirection(this, fromLatLng, markerPosition, selectedPlace.getTitleLabel(), selectedPlace.getAddressLabel(), direction);
    }

    @Override public void onResult(List<PlacesListItem> list, boolean hasMoreData) {
    }

    /**
     * Google detail replies arrive here.
     */
    @Override public void onResult(PlacesDetailsItem placesDetailItem) {
        onGetDetailSuccess(placesDetailItem);
    }

    @Override public void onError(String code, String message) {
    }

    @Override public void onCountryCodeSuccess(String countryCode) {

    }

    @Override public void onReceivedGasStations(List<GasStation> stations, boolean hasMore) {

    }

    /**
     * Gas-station detail replies take the same path as Google ones.
     */
    @Override public void onReceivedGasStationsDetails(PlacesDetailsItem item) {
        onGetDetailSuccess(item);
    }

    @Override public void onError(int reason, String msg) {
    }

    @Override public void onGasRequestTimeOut() {

    }

    /**
     * A gas service failure only stops the progress bar; the screen keeps the list-item data.
     */
    @Override public void onServiceFailed(String message) {
        mProgressBarHorizontal.setVisibility(View.GONE);
    }

    /**
     * Lets a detail service show a short toast on this screen.
     */
    @Override public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Directions reply from DirectionsProxy. An empty or null list only closes the loading dialog,
     * and nothing opens.
     */
    @Override public void onResult(ArrayList<DirectionsListVO> directionsList) {
        if (directionsList == null || directionsList.size() == 0) {
            loadingDialog.dismiss();
            return;
        }

        if (directionsList.size() > 0) {
            loadingDialog.dismiss();
            // DirectionActivity gets everything in one bundle under "bundle": the start and end
            // points, title, address and mode from the last sendDirection call.
            Intent i = new Intent(this, DirectionActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("fromLatLng", fromLatLng);
            b.putParcelable("marker", markerPosition);
            b.putString("title", selectedPlace.getTitleLabel());
            b.putString("address", selectedPlace.getAddressLabel());
            b.putString("direction", direction);

            // The icon is passed as the string form of the resource id stored in the place's
            // ExtraObjectVO, else the favourite's stored icon; a place with neither gets none.
            if (selectedPlace.getExtra() instanceof ExtraObjectVO)
                b.putString("icon", String.valueOf(((ExtraObjectVO) selectedPlace.getExtra()).iconResourceId));
            else if (favoritePlaces != null)
                b.putString("icon", favoritePlaces.icon);
            i.putExtra("bundle", b);

            startActivity(i);
        }
    }

    /**
     * Loads a street-view thumbnail for the place. It shows it only when the image has content and
     * the place has no photos; an all-black image falls back to the static map. It resets the
     * photo area to street-view mode before the load starts.
     */
    private void callStreetViewImages() {
        mPhotosContainer.setVisibility(View.VISIBLE);
        mGalleryContainer.setVisibility(View.GONE);
        streetViewContainer.setVisibility(View.VISIBLE);

        // The width is capped at 640, so a 1080-pixel screen requests 640 and a 480-pixel screen
        // requests 480. The host can be overridden with the system property.
        String url = System.getProperty("findnearme.streetview.url", "https://cbk0.google.com") + "/cbk?output=thumbnail" + "&w=" + Math.min(640, displayMetrics.widthPixels) + "&ll=" + selectedPlace.getLatitude() + "," + selectedPlace.getLongitude()
                + "&thumb=1&thumbfov=100&key=" + AppConstants.GOOGLE_PLACES_API_KEY;

        try {
            // The callbacks read selectedPlaceDetails, which onGetDetailSuccess sets before
            // calling this method.
            Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    // sample every 70th column to detect an all-black (unavailable) street view image
                    Boolean isBlackImage = true;
                    // For a 640-pixel-wide image the columns checked are 0, 70, ..., 630, that is
                    // ten columns. The first non-black pixel ends both loops. A pixel read that
                    // throws ends the scan with the result found so far.
                    for (int i = 0; i < width; i += 70) {
                        try {
                            for (int j = 0; j < height; j++) {
                                if (resource.getPixel(i, j) != Color.BLACK) {
                                    isBlackImage = false;
                                    break;
                                }
                            }
                            if (!isBlackImage) {
                                break;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    // A usable image always reveals the street-view button, even when photos take
                    // the display area.
                    if (!isBlackImage) {
                        mBtnStreetView.setVisibility(View.VISIBLE);
                        // show street view only when no photo
                        if (selectedPlaceDetails.getPhotoList() == null || selectedPlaceDetails.getPhotoList().size() == 0) {
                            // Stretched to the full screen width at its own height so it fills the
                            // container.
                            resource = Bitmap.createScaledBitmap(resource, getResources().getDisplayMetrics().widthPixels, resource.getHeight(), true);
                            mImgMapStreetView.setImageBitmap(resource);
                            streetViewContainer.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                    // showStaticMap
                    else {
                        // show static map only when no photo
                        if (selectedPlaceDetails.getPhotoList() == null || selectedPlaceDetails.getPhotoList().size() == 0) {
                            // With no street view and no photos, the static map is shown instead.
                            getStaticGoogleMap();
                        }
                    }
                }

                // If the thumbnail cannot be loaded, the street view button is hidden, and the
                // photo area too when the place has no photos.
                @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    streetViewContainer.setVisibility(View.GONE);
                    if (selectedPlaceDetails.getPhotoList() == null || selectedPlaceDetails.getPhotoList().size() == 0) {
                        mPhotosContainer.setVisibility(View.GONE);
                    }
                    mBtnStreetView.setVisibility(View.GONE);
                }
            });
        }
        catch (Exception e) {
            // If the request cannot even be started, the whole photo area is hidden.
            streetViewContainer.setVisibility(View.GONE);
            mPhotosContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches only the photo metadata for the Google place id through the Places SDK. On success
     * it replaces the gallery list with PhotoMetadata objects and refreshes the adapter and
     * indicator.
     */
    private void getPhotos() {
        // Create a new PlacesClient instance
        PlacesClient placesClient = Places.createClient(this);
        // Requesting the single PHOTO_METADATAS field keeps the response limited to photos.
        FetchPlaceRequest request = FetchPlaceRequest.builder(selectedPlaceDetails.getPlacesId(), Arrays.asList(Place.Field.PHOTO_METADATAS)).build();

        Task<FetchPlaceResponse> task = placesClient.fetchPlace(request);
        task.addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {

            @Override public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                // Get the Place object from the FetchPlaceResponse
                Place fetchedPlace = fetchPlaceResponse.getPlace();
                List<PhotoMetadata> photos = fetchedPlace.getPhotoMetadatas();
                // A place without photos leaves the list as it was; only a success listener is
                // attached, so failures change nothing on screen.
                if (photos != null) {
                    photoUrls.removeAll(photoUrls);
                    photoUrls.addAll(photos);
                    galleryAdapter.notifyDataSetChanged();
                    mPagerIndicator.setCount(photoUrls.size());
                }
            }
        });

    }
}
