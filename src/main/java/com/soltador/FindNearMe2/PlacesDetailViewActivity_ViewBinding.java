/*
 * Binds the views of the place-detail screen to fields of a PlacesDetailViewActivity, and later
 * clears them. The constructor finds each view by its resource id under a root view and stores it,
 * cast to the expected type, directly in the activity's fields. unbind sets those same fields to
 * null and drops the activity reference. Bind once, after the activity's layout is in place, and
 * unbind exactly once, because a second unbind throws.
 */
package com.soltador.FindNearMe2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;
import com.soltador.common.components.FlowLayout;

public class PlacesDetailViewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. The constructor sets it and unbind sets it to null,
   * which is how a repeated unbind is detected.
   */
  private PlacesDetailViewActivity target;

  @UiThread
  public PlacesDetailViewActivity_ViewBinding(PlacesDetailViewActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up across the whole
    // activity content. This only works after setContentView; before that, the required views are
    // not found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view, so the views are looked up under that subtree only rather
   * than the whole window.
   */
  @UiThread
  public PlacesDetailViewActivity_ViewBinding(PlacesDetailViewActivity target, View source) {
    this.target = target;

    // Every lookup is required: Butter Knife's findRequiredViewAsType throws an
    // IllegalStateException when the id is missing under source or the view is not of the given
    // class. The quoted field description is what that exception message names, so it should name
    // the field it fills.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.mBtnShare = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'mBtnShare'", ImageButton.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.pd_title_bar, "field 'mTitleBar'", LinearLayout.class);
    target.mProgressBarHorizontal = Utils.findRequiredViewAsType(source, R.id.horizontal_progress_bar, "field 'mProgressBarHorizontal'", ProgressBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance'", TextView.class);
    target.mBtnStreetView = Utils.findRequiredViewAsType(source, R.id.btn_street_view, "field 'mBtnStreetView'", ImageButton.class);
    target.mGalleryContainer = Utils.findRequiredViewAsType(source, R.id.gallery_container, "field 'mGalleryContainer'", FrameLayout.class);
    target.streetViewContainer = Utils.findRequiredViewAsType(source, R.id.pd_street_view_container, "field 'streetViewContainer'", RelativeLayout.class);
    target.mImgMapStreetView = Utils.findRequiredViewAsType(source, R.id.pd_steet_view, "field 'mImgMapStreetView'", ImageView.class);
    target.mPhotosContainer = Utils.findRequiredViewAsType(source, R.id.photos_container, "field 'mPhotosContainer'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator_view, "field 'mPagerIndicator'", PageIndicatorView.class);
    target.mDriving = Utils.findRequiredViewAsType(source, R.id.driving, "field 'mDriving'", ImageButton.class);
    target.mCycling = Utils.findRequiredViewAsType(source, R.id.cycling, "field 'mCycling'", ImageButton.class);
    target.mWalking = Utils.findRequiredViewAsType(source, R.id.walking, "field 'mWalking'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.pd_title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.pd_address, "field 'address'", TextView.class);
    // The place types go into the project's own FlowLayout, so the view behind this id must be
    // that class or the cast check fails.
    target.types = Utils.findRequiredViewAsType(source, R.id.pd_types, "field 'types'", FlowLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.pd_phone, "field 'phone'", TextView.class);
    target.web = Utils.findRequiredViewAsType(source, R.id.pd_web, "field 'web'", TextView.class);
    target.reviewContainer = Utils.findRequiredViewAsType(source, R.id.pd_review_container, "field 'reviewContainer'", LinearLayout.class);
    target.reviewTitle = Utils.findRequiredViewAsType(source, R.id.review_title_bar, "field 'reviewTitle'", LinearLayout.class);
    target.totalReview = Utils.findRequiredViewAsType(source, R.id.review_total, "field 'totalReview'", TextView.class);
    target.totalRating = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'totalRating'", RatingBar.class);
    target.googleMapBtn = Utils.findRequiredViewAsType(source, R.id.google_map_btn, "field 'googleMapBtn'", ImageButton.class);
    // This field alone is typed as a plain ViewGroup, so any container class in the layout passes
    // the type check.
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainerPlaceDetail, "field 'adContainer'", ViewGroup.class);
    target.mfavoriteBtn = Utils.findRequiredViewAsType(source, R.id.favorite_check, "field 'mfavoriteBtn'", CheckBox.class);
    target.hoursContainer = Utils.findRequiredViewAsType(source, R.id.pd_hours_container, "field 'hoursContainer'", LinearLayout.class);
    target.imgPoweredBy = Utils.findRequiredViewAsType(source, R.id.pd_img_powered_by_logo, "field 'imgPoweredBy'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesDetailViewActivity target = this.target;
    // A null target means unbind already ran, and a second call is treated as an error rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call hits the check above.
    this.target = null;

    // Each field set in the constructor is nulled here so the activity stops holding its views. A
    // field added to the constructor needs a matching line in this list.
    target.backBtn = null;
    target.mBtnShare = null;
    target.mTitleBar = null;
    target.mProgressBarHorizontal = null;
    target.mProgressBar = null;
    target.mDistance = null;
    target.mBtnStreetView = null;
    target.mGalleryContainer = null;
    target.streetViewContainer = null;
    target.mImgMapStreetView = null;
    target.mPhotosContainer = null;
    target.viewPager = null;
    target.mPagerIndicator = null;
    target.mDriving = null;
    target.mCycling = null;
    target.mWalking = null;
    target.title = null;
    target.address = null;
    target.types = null;
    target.phone = null;
    target.web = null;
    target.reviewContainer = null;
    target.reviewTitle = null;
    target.totalReview = null;
    target.totalRating = null;
    target.googleMapBtn = null;
    target.adContainer = null;
    target.mfavoriteBtn = null;
    target.hoursContainer = null;
    target.imgPoweredBy = null;
  }
}
