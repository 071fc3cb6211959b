/*
 * Renders places for an ArrayAdapter-backed list, reusing row views through a holder stored in
 * each row's tag. The constructor resolves one category icon that every row starts from. getView
 * inflates a new row or reuses a recycled one, then fills title, address, distance and icon. It
 * shows an extra label only on gas rows, and for ad rows it loads HTML into a hidden WebView. Each
 * bind sets every conditional view, so a recycled row does not keep the previous row's state.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;

import java.util.List;

public class PlacesListAdapter extends ArrayAdapter<PlacesListItem> {

    private LayoutInflater mInflater;
    private int mResourceId;
    private Context mContext;
    int iconResourceId;

    /**
     * Caches a row's views in convertView's tag, so a recycled row skips the findViewById lookups.
     */
    static class PlacesHolder {
        ImageView icon;
        TextView title;
        TextView address;
        TextView distance;
        TextView extra;
        ImageView rightArrow;
        WebView webView;
    }

    @SuppressWarnings("ConstantConditions")
    public PlacesListAdapter(Context context, int resource, List<PlacesListItem> datItems, String category) {
        super(context, resource, datItems);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResourceId = resource;

        // "Coffee Shop" becomes the drawable name "coffee_shop". Unlike the keyword mapping in
        // PlacesAdapter, '&' is left as is. A null category throws here and leaves -1.
        try {


            category = category.toLowerCase().replace(" ", "_");
            iconResourceId = context.getResources().getIdentifier(category, "drawable", context.getPackageName());
        } catch (Exception ex) {
            iconResourceId = -1;
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlacesHolder viewHolder;
        if (convertView == null) {
            // Inflated without attaching to parent, because the list adds the returned row itself.
            convertView = mInflater.inflate(mResourceId, parent, false);
            viewHolder = new PlacesHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.place_row_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.place_row_title);
            viewHolder.address = (TextView) convertView.findViewById(R.id.place_row_address);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.place_row_km);
            viewHolder.extra = (TextView) convertView.findViewById(R.id.place_row_mins);
            viewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.place_row_right_arrow);
            viewHolder.webView = (WebView) convertView.findViewById(R.id.places_row_webview_impression);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlacesHolder) convertView.getTag();
        }
        PlacesListItem placesItem = this.getItem(position);
        viewHolder.title.setText(Html.fromHtml(placesItem.getTitleLabel()));
        viewHolder.address.setText(Html.fromHtml(placesItem.getAddressLabel()));
        String km = placesItem.getDistanceLabel();
        // Only null hides the distance. An empty string leaves an empty view showing.
        if (km != null) {
            viewHolder.distance.setText(km);
            viewHolder.distance.setVisibility(View.VISIBLE);
        } else {
            viewHolder.distance.setVisibility(View.GONE);
        }

        // Starts from the category icon. Both 0 (unknown name) and -1 (failed lookup) fall back to
        // user_defined.
        int rowIconId = iconResourceId;
        try {
            if (placesItem.getSearchType() == SearchType.GET_YOUR_GUIDE) {
                try {
                    // The keyword is used unchanged as the drawable name, with no underscore or
                    // case mapping, for this row only.
                    rowIconId = mContext.getResources().getIdentifier(placesItem.getKeyword(), "drawable", mContext.getPackageName());
                } catch (Exception e) {
                    rowIconId = -1;
                }

            }
            viewHolder.icon.setImageResource(rowIconId > 0 ? rowIconId : R.drawable.user_defined);
        } catch (Exception e) {
            viewHolder.icon.setImageResource(R.drawable.user_defined);
        }


        // Only gas rows show the extra label, prefixed with a bar separator. Every other row hides
        // it, which also hides text left on a recycled view.
        if (placesItem.getSearchType() == SearchType.GAS) {
            String extra = placesItem.getExtraLabel();
            if (extra != null) {
                viewHolder.extra.setText("|  " + extra);
                viewHolder.extra.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extra.setVisibility(View.GONE);
            }

        } else {
            viewHolder.extra.setVisibility(View.GONE);
        }
        // Ad rows swap in the ads icon, put the ad network name in the distance field, and load
        // the item's extra, read as a String, into a WebView that stays invisible.
        if (placesItem.getSearchType() == SearchType.ADS) {
            viewHolder.icon.setImageResource(R.drawable.ads);
            viewHolder.webView.setVisibility(View.INVISIBLE);
            viewHolder.distance.setText("adMarketplace");
            if (!TextUtils.isEmpty((String) placesItem.getExtra())) {
                viewHolder.webView.loadDataWithBaseURL(null, String.valueOf(placesItem.getExtra()), "text/html", "UTF-8", "about:blank");
            }
        } else {
            // Non-ad rows restore the icon and the arrow and remove the WebView, undoing an ad
            // layout on a recycled row.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.rightArrow.setVisibility(View.VISIBLE);
            viewHolder.webView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
