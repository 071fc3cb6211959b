/*
 * Feeds a RecyclerView with place cards built from a list of PlacesListItem, followed by one "show
 * more" footer row while hasMore is set. getItemCount and getItemViewType decide which positions
 * are cards and which is the footer, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills texts, a category icon and a color cycled from ROW_COLORS. Tapping a card
 * toggles the static sSelectIndex and rebinds every row, so at most one card shows its expanded
 * area. There a signed static map is loaded through Glide and also stored on the item's extra
 * object. The footer and the expanded card's button both report to PlacesItemListener.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.ExtraObjectVO;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;
import com.soltador.common.utils.UrlSigner;
import com.soltador.common.utils.VolleyUtils;

import java.util.List;
import java.util.Locale;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private final Context mContext;
    /**
     * Kept by reference, not copied, so the caller's changes to the list appear after a notify
     * call.
     */
    private final List<PlacesListItem> mPlacesData;
    /**
     * When true, one footer row follows the last place.
     */
    private boolean hasMore;
    /**
     * Drawable id for the current category. The constructor sets it and each bind overwrites it.
     * It is -1 after a failed lookup and 0 when getIdentifier finds no drawable of that name.
     */
    private int mImgIconResourceId;
    private PlacesItemListener mListener;
    /**
     * Refilled on every map request to size the image from the screen width.
     */
    private DisplayMetrics dm;

    private ImageLoader mImageLoader;

    /**
     * Palette cycled by position: row n takes entry n % 5, so position 7 uses the third color.
     */
    private static final int[] ROW_COLORS = new int[]{
            R.color.row_1_blue,
            R.color.row_2_green,
            R.color.row_3_watermelon,
            R.color.row_4_orchid,
            R.color.row_5_orange
    };

    /**
     * Position of the expanded card, or -1 when none is expanded. The field is static, so all
     * adapter instances share it, and the constructor resets it so a new list starts collapsed.
     */
    private static int sSelectIndex = -1;

    public PlacesAdapter(Context context, List<PlacesListItem> placesList, boolean hasMore, String category, PlacesItemListener listener) {
        mContext = context;
        mPlacesData = placesList;
        this.hasMore = hasMore;
        this.mListener = listener;
        sSelectIndex = -1;
        // Turns the category into a drawable name: "Coffee Shop" becomes "coffee_shop". A null
        // category throws inside this try and leaves the id at -1.
        try {

            category = category.toLowerCase().replace(" ", "_");
            mImgIconResourceId = this.mContext.getResources().getIdentifier(category, "drawable", this.mContext.getPackageName());
        } catch (Exception e) {
            mImgIconResourceId = -1;
        }
        mImageLoader = VolleyUtils.getInstance(mContext).getImageLoader();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Picks the layout from the type given by getItemViewType. Any code other than the two
        // known ones returns null.
        if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            return new FooterViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_card_view, parent, false);
            return new NormalViewHolder(v);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The footer shows its show-more view and reports position -1 with no item.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.showMoreView.setVisibility(View.VISIBLE);
            footerViewHolder.showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onShowMoreClicked(-1, null);
                    }
                }
            });
        } else if (holder instanceof NormalViewHolder) {


            // Card positions run from 0 to size - 1, because the footer is the only row past the
            // end of the list.
            final PlacesListItem item = mPlacesData.get(position);
            NormalViewHolder vHolder = (NormalViewHolder) holder;
            // Labels may contain HTML markup, which is rendered as styled text.
            vHolder.title.setText(Html.fromHtml(item.getTitleLabel()));
            vHolder.address.setText(Html.fromHtml(item.getAddressLabel()));
            String km = item.getDistanceLabel();
            // TextUtils.isEmpty covers both null and "", and either one hides the view.
            if (!TextUtils.isEmpty(km)) {
                vHolder.distance.setText(km);
                vHolder.distance.setVisibility(View.VISIBLE);
            } else {
                vHolder.distance.setVisibility(View.GONE);
            }

            String extra = item.getExtraLabel();
            if (!TextUtils.isEmpty(extra)) {
                vHolder.extra.setText(extra);
                vHolder.extra.setVisibility(View.VISIBLE);
            } else {
                vHolder.extra.setVisibility(View.GONE);
            }


            // The keyword becomes a drawable name: "Food & Drink" gives "food_and_drink". A null
            // keyword throws here and sets -1.
            try {
                String category = item.getKeyword().toLowerCase(Locale.US);
                category = category.replace(" ", "_");
                category = category.replace("&", "and");
                mImgIconResourceId = this.mContext.getResources().getIdentifier(category, "drawable", this.mContext.getPackageName());
            } catch (Exception e) {
                mImgIconResourceId = -1;
            }
            try {
                // getIdentifier returns 0 for an unknown name, so both 0 and -1 fall back to the
                // user_defined drawable.
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), mImgIconResourceId > 0 ? mImgIconResourceId : R.drawable.user_defined);
                vHolder.imgIcon.setImageBitmap(icon);
                // Colors repeat every five rows: position 12 takes index 12 % 5 = 2.
                final int colorRes = ROW_COLORS[position % ROW_COLORS.length];
                final int color = ContextCompat.getColor(mContext, colorRes);
                vHolder.strip.setBackgroundColor(color);
                vHolder.titleBackground.setBackgroundColor(color);

            } catch (Exception ex) {
                // If decoding or coloring fails, the icon still gets the default drawable, and the
                // strip keeps the color it had from an earlier bind of this holder.
                vHolder.imgIcon.setImageResource(R.drawable.user_defined);
            }


            // For gas and Foursquare rows, the extra label is shown whenever it is non-null, even
            // when it is empty. This replaces the visibility chosen by the isEmpty check above.
            if (item.getSearchType() == SearchType.GAS) {
                String extraLabel = item.getExtraLabel();
                if (extraLabel != null) {
                    vHolder.extra.setText(extraLabel);
                    vHolder.extra.setVisibility(View.VISIBLE);
                } else {
                    vHolder.extra.setVisibility(View.GONE);
                }

            }

            if (item.getSearchType() == SearchType.FOURSQUARE) {
                String extraLabel = item.getExtraLabel();
                if (extraLabel != null) {
                    vHolder.extra.setText(extraLabel);
                    vHolder.extra.setVisibility(View.VISIBLE);
                } else {
                    vHolder.extra.setVisibility(View.GONE);
                }

            }
            // Ad rows get the ads icon and show the ad network name in the distance field. The
            // WebView stays invisible but laid out while it loads the HTML held in the item's
            // extra, read as a String.
            if (item.getSearchType() == SearchType.ADS) {
                vHolder.imgIcon.setImageResource(R.drawable.ads);
                vHolder.webView.setVisibility(View.INVISIBLE);
                vHolder.distance.setText("adMarketplace");

                if (!TextUtils.isEmpty((String) item.getExtra())) {
                    vHolder.webView.loadDataWithBaseURL(null, String.valueOf(item.getExtra()), "text/html", "UTF-8", "about:blank");

                }
            } else {
                // Non-ad rows restore the icon and remove the WebView, undoing any ad layout left
                // on a recycled holder.
                vHolder.imgIcon.setVisibility(View.VISIBLE);
                vHolder.webView.setVisibility(View.GONE);
            }

            // Reset to the collapsed (unselected) look before applying the selection state
            vHolder.strip.setVisibility(View.VISIBLE);
            vHolder.separator.setVisibility(View.VISIBLE);
            // White here replaces the row color set above, so a collapsed card shows its color
            // only on the strip.
            vHolder.titleBackground.setBackgroundColor(Color.WHITE);
            vHolder.distance.setBackgroundResource(R.drawable.km_bg_normal);
            vHolder.distance.setTextColor(Color.WHITE);
            vHolder.title.setTextColor(Color.BLACK);
            vHolder.imgIcon.setBackgroundResource(R.drawable.icon_bg);


            vHolder.clickView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // position is captured at bind time. A tap on the expanded card
                            // collapses it. notifyDataSetChanged rebinds every row so the expand
                            // and collapse state below is reapplied.
                            sSelectIndex = sSelectIndex == position ? -1 : position;
                            // Assumes the item view's parent is the RecyclerView and that it uses
                            // a LinearLayoutManager. An offset of 0 places the tapped card at the
                            // top of the list.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) holder.itemView.getParent()).getLayoutManager();

                            layoutManager.scrollToPositionWithOffset(position, 0);
                            notifyDataSetChanged();
                        }
                    });

            // With nothing selected, every card collapses and returns here, before the show-more
            // listener further down is attached.
            if (sSelectIndex == -1) {
                vHolder.itemExpandContainer.setVisibility(View.GONE);
                return;
            }
            if (sSelectIndex != position) {
                vHolder.itemExpandContainer.setVisibility(View.GONE);
            } else {
                // The selected card reverses the collapsed look: strip and separator are hidden,
                // the distance gets the selected background with black text, the title turns white
                // and the icon sits on a white background.
                vHolder.itemExpandContainer.setVisibility(View.VISIBLE);
                vHolder.showMore.setVisibility(View.VISIBLE);
                vHolder.strip.setVisibility(View.GONE);
                vHolder.separator.setVisibility(View.GONE);
                vHolder.distance.setTextColor(Color.BLACK);
                vHolder.distance.setBackgroundResource(R.drawable.km_bg_selected);
                vHolder.title.setTextColor(Color.WHITE);
                vHolder.imgIcon.setBackgroundResource(R.drawable.icon_bg_white);

                // Repeats the icon lookup for the expanded card and paints the title and the
                // show-more button in the row's color.
                try {
                    String category = item.getKeyword().toLowerCase(Locale.US);
                    category = category.replace(" ", "_");
                    category = category.replace("&", "and");
                    mImgIconResourceId = this.mContext.getResources().getIdentifier(category, "drawable", this.mContext.getPackageName());
                } catch (Exception e) {
                    mImgIconResourceId = -1;
                }
                try {
                    Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), mImgIconResourceId > 0 ? mImgIconResourceId : R.drawable.user_defined);
                    vHolder.imgIcon.setImageBitmap(icon);
                    final int colorRes = ROW_COLORS[position % ROW_COLORS.length];
                    final int color = ContextCompat.getColor(mContext, colorRes);
                    vHolder.titleBackground.setBackgroundColor(color);
                    vHolder.showMore.setBackgroundColor(color);

                } catch (Exception ex) {
                    vHolder.imgIcon.setImageResource(R.drawable.user_defined);
                }
                // The map is requested only when a card expands; a map that failed before in this
                // holder gets its place back.
                vHolder.mapContainer.setVisibility(View.VISIBLE);
                getStaticGoogleMap(vHolder, position, item);

            }

            // Sends the card's bind-time position and item to the listener.
            vHolder.showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onShowMoreClicked(position, item);
                    }
                }
            });


        }


    }


    @Override
    public int getItemCount() {
        // Example: 10 places with hasMore give 11 rows, and the last of them is the footer at
        // position 10.
        return mPlacesData.size() + (hasMore ? 1 : 0);
    }

    /**
     * Returns null, after logging, instead of throwing when position is outside the current list.
     */
    private PlacesListItem getItem(int position) {
        PlacesListItem item = null;
        try {
            item = mPlacesData.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Builds a static roadmap URL for the item's coordinates, sized from the screen width, and
     * loads the image into the card's map view. The listener also records the bitmap on the item
     * and reveals it while the card is still selected.
     */
    private void getStaticGoogleMap(final NormalViewHolder holder, final int position, final PlacesListItem placesItem) {
        try {

            dm = new DisplayMetrics();
            Display display = ((WindowManager) mContext.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(dm);
            // The width is halved: a 1080-pixel screen asks for 540x200, and scale=2 makes the
            // service return twice those pixels.
            int width = dm.widthPixels;
            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?maptype=roadmap&format=jpg&sensor=true&size=" + width / 2
                    + "x200&zoom=14&scale=2&markers=" + placesItem.getLatitude() + "," + placesItem.getLongitude() + "&key=" + AppConstants.GOOGLE_PLACES_API_KEY;
            // The URL is signed with the static-map signing key. The result is prefixed with a
            // base read from the system property findnearme.maps.url, which defaults to the public
            // Maps host.
            String signedUrl = UrlSigner.getUrl(AppConstants.STATIC_MAP_SECRET_KEY, mapUrl);
            signedUrl = System.getProperty("findnearme.maps.url", "https://maps.googleapis.com") + signedUrl;

            // Glide loads into mapStaticView itself. Both callbacks return false, so Glide still
            // applies the result or the failure to the view in its normal way.
            Glide.with(mContext)
                    .asBitmap()
                    .load(signedUrl)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed load hides the whole map area. The next expand of a card in
                            // this holder makes it visible again.
                            holder.mapContainer.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap googleStaticMap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (googleStaticMap != null) {
                                try {
                                    PlacesListItem item = getItem(position);
                                    if (item != null) {
                                        // Assumes the item's extra is an ExtraObjectVO. A failed
                                        // cast or a null extra is caught and only logged, so the
                                        // view update below still runs.
                                        ExtraObjectVO marketExtra = (ExtraObjectVO) item.getExtra();
                                        marketExtra.googleStaticMap = googleStaticMap;
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The holder may have been collapsed or recycled for another row
                                // before the map arrived, so views update only while this position
                                // is still selected and still shown by this holder.
                                if (sSelectIndex == position && holder.getLayoutPosition() == position) {
                                    holder.itemExpandContainer.setVisibility(View.VISIBLE);
                                    holder.mapStaticView.setImageBitmap(googleStaticMap);
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            } else {
                                // A null bitmap clears whatever the map view showed before.
                                holder.mapStaticView.setImageBitmap(null);
                            }
                            return false;
                        }


                    })
                    .into(holder.mapStaticView);

        } catch (Exception e) {

            // A failure while building or signing the URL is only logged, and no image request is
            // made.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last place becomes the footer, and only while hasMore
        // holds.
        if (isPositionFooter(position) && hasMore)
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // A list of 10 places puts the footer check at position 10.
        return position == mPlacesData.size();
    }

    public void setHasMore(Boolean hasMore) {

        // Only the flag changes here. The row count the RecyclerView sees changes once the caller
        // issues a notify call.
        this.hasMore = hasMore;

    }

    /**
     * Receives show-more taps. The footer passes -1 and null, and an expanded card passes its
     * position and item.
     */
    public interface PlacesItemListener {
        void onShowMoreClicked(int position, PlacesListItem item);
    }

    /**
     * Views are found with plain findViewById. The footer layout reuses the show_more_btn id that
     * the card layout also uses.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView showMore;
        public LinearLayout showMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            showMore = (TextView) itemView.findViewById(R.id.show_more_btn);
            showMoreView = (LinearLayout) itemView.findViewById(R.id.show_more_view);
        }
    }

    /**
     * Fields are package-visible so the generated binding class can assign them. ButterKnife.bind
     * in the constructor fills them all, or throws if an id is missing from the layout.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.place_row_icon)
        ImageView imgIcon;
        @BindView(R.id.place_row_title)
        TextView title;
        @BindView(R.id.place_row_address)
        TextView address;
        @BindView(R.id.place_row_km)
        TextView distance;
        @BindView(R.id.place_row_mins)
        TextView extra;
        @BindView(R.id.places_row_webview_impression)
        WebView webView;
        @BindView(R.id.strip)
        View strip;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.item_expand_container)
        LinearLayout itemExpandContainer;
        @BindView(R.id.map_container)
        ViewGroup mapContainer;
        @BindView(R.id.frameView)
        FrameLayout frameView;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.map_static_view)
        ImageView mapStaticView;
        @BindView(R.id.clickView)
        RelativeLayout clickView;
        @BindView(R.id.title_bg)
        LinearLayout titleBackground;
        @BindView(R.id.show_more_btn)
        Button showMore;
        @BindView(R.id.card_view)
        CardView cardView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


}
