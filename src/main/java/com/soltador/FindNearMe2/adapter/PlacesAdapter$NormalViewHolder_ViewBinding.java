/*
 * Connects each view field of PlacesAdapter.NormalViewHolder to its widget in an inflated card,
 * and later releases those references. The constructor runs on the UI thread when ButterKnife.bind
 * is called from the holder's constructor. It looks up each id under the source view and casts the
 * result to the field's type. unbind then drops the holder reference and nulls the same fields,
 * and it may be called only once.
 */
package com.soltador.FindNearMe2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltador.FindNearMe2.R;

public class PlacesAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private PlacesAdapter.NormalViewHolder target;

  @UiThread
  public PlacesAdapter$NormalViewHolder_ViewBinding(PlacesAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source, and the quoted field text
    // names the field in that error. The AsType form also checks that the view has the expected
    // class.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.place_row_icon, "field 'imgIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.place_row_title, "field 'title'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.place_row_address, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.place_row_km, "field 'distance'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.place_row_mins, "field 'extra'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.places_row_webview_impression, "field 'webView'", WebView.class);
    // strip and separator are plain View fields, so these lookups skip the class check.
    target.strip = Utils.findRequiredView(source, R.id.strip, "field 'strip'");
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.itemExpandContainer = Utils.findRequiredViewAsType(source, R.id.item_expand_container, "field 'itemExpandContainer'", LinearLayout.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", ViewGroup.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.frameView, "field 'frameView'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mapStaticView = Utils.findRequiredViewAsType(source, R.id.map_static_view, "field 'mapStaticView'", ImageView.class);
    target.clickView = Utils.findRequiredViewAsType(source, R.id.clickView, "field 'clickView'", RelativeLayout.class);
    target.titleBackground = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBackground'", LinearLayout.class);
    target.showMore = Utils.findRequiredViewAsType(source, R.id.show_more_btn, "field 'showMore'", Button.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesAdapter.NormalViewHolder target = this.target;
    // A second call finds null here and fails, instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer refers to the holder.
    this.target = null;

    // Nulls the same fields the constructor set, leaving the holder with no references into the
    // layout.
    target.imgIcon = null;
    target.title = null;
    target.address = null;
    target.distance = null;
    target.extra = null;
    target.webView = null;
    target.strip = null;
    target.separator = null;
    target.itemExpandContainer = null;
    target.mapContainer = null;
    target.frameView = null;
    target.progressBar = null;
    target.mapStaticView = null;
    target.clickView = null;
    target.titleBackground = null;
    target.showMore = null;
    target.cardView = null;
  }
}
