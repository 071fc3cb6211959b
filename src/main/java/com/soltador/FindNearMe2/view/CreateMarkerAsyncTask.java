/*
 * The background step does nothing; all work runs in onPostExecute on the main thread.
 * createMarkers clears the map and then, for each place, renders an icon view into a bitmap. It
 * adds a marker whose title holds a JSON object, records marker to item in the caller's dictionary
 * and widens the caller's bounds builder. notifyMarkersCreated then calls the listener.
 * getCustomMarker writes mMarkerIconResourceId and mMarkerColor as side effects, which
 * createMarkers reads right after each call, so the two methods share per-item state.
 */
package com.soltador.FindNearMe2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.ExtraObjectVO;
import com.soltador.apis.common.places.PlacesListItem;
import com.soltador.apis.common.places.SearchType;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Rebuilds every marker from mPlacesList, fills mDictionary and mBounds, then tells the listener.
 * The map may only be used on the main thread, so the markers are made in onPostExecute.
 */
public class CreateMarkerAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Called once, on the main thread, after the marker loop ends, whether or not it stopped early
     * on an exception.
     */
    public interface CreateMarkerListener {
        public void onCreateMarkerFinished();
    }

    private LatLngBounds.Builder mBounds;
    private GoogleMap mGoogleMap;
    private LayoutInflater mLayoutInflater;
    private HashMap<Marker, PlacesListItem> mDictionary;
    private List<PlacesListItem> mPlacesList;
    private SearchType mSearchType;
    private Context mContext;
    private CreateMarkerListener mListener;
    /**
     * Scratch values for the item being processed; each getCustomMarker call resets them.
     */
    private int mMarkerIconResourceId = 0;
    private int mMarkerColor;

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        createMarkers();
        notifyMarkersCreated(result);
    }

    public CreateMarkerAsyncTask(Context context, GoogleMap googleMap, LatLngBounds.Builder bounds,
            List<PlacesListItem> placesList, HashMap<Marker, PlacesListItem> dictionary, SearchType searchType,
            LayoutInflater layoutInflater) {
        mContext = context;
        mSearchType = searchType;
        mGoogleMap = googleMap;
        mBounds = bounds;
        mPlacesList = placesList;
        mDictionary = dictionary;
        mLayoutInflater = layoutInflater;
    }

    public void setListener(CreateMarkerListener listener) {
        mListener = listener;
    }

    protected Void createMarkers(Void... params) {
        try {
            // Only map markers are cleared; mDictionary and mBounds keep earlier entries unless
            // the caller resets them.
            mGoogleMap.clear();
            for (int i = 0; i < mPlacesList.size(); i++) {
                PlacesListItem thisListItem = mPlacesList.get(i);
                // Must run before the icon id and mMarkerColor are read below, since this call
                // overwrites both for the current item.
                Bitmap markerBitmap = getCustomMarker(thisListItem.getKeyword());
                ExtraObjectVO objVO = new ExtraObjectVO();
                objVO.iconResourceId = mMarkerIconResourceId;
                thisListItem.setExtra(objVO);
                LatLng latlng = new LatLng(thisListItem.getLatitude(), thisListItem.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latlng);

                try {
                    // For GET_YOUR_GUIDE, a second render is done whenever the keyword is
                    // non-null, repeating the inflate and recomputing the same id and colour. For
                    // other types a null bitmap leaves the default map pin.
                    if (markerBitmap != null && mSearchType != SearchType.GET_YOUR_GUIDE) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
                    } else if (mSearchType == SearchType.GET_YOUR_GUIDE && thisListItem.getKeyword() != null) {
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getCustomMarker(thisListItem
                                .getKeyword())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The title carries JSON rather than plain text, e.g.
                // {"title":"Cafe","distance":"1.2 km","color":-16777216}, so any reader of marker
                // titles must parse it.
                JSONObject object = new JSONObject();
                object.put("title", thisListItem.getTitleLabel());
                object.put("distance", thisListItem.getDistanceLabel());
                // 0 when the keyword is null or its icon failed to decode.
                object.put("color", mMarkerColor);

                markerOptions.title(object.toString());
                markerOptions.snippet(thisListItem.getAddressLabel());
                // ADS items still get their extra set above, but get no marker, no dictionary
                // entry and no effect on the bounds.
                if (thisListItem.getSearchType() != SearchType.ADS) {

                    Marker marker = mGoogleMap.addMarker(markerOptions);

                    mDictionary.put(marker, thisListItem);
                    thisListItem.setTag(marker);
                    // Bounds grow only with added markers; if none were added, build on this
                    // builder throws IllegalStateException.
                    mBounds.include(new LatLng(thisListItem.getLatitude(), thisListItem.getLongitude()));
                }

            }

        } catch (Exception e) {
            // Any failure stops the loop; markers added so far stay on the map and in the
            // dictionary.
            e.printStackTrace();
        }
        return null;
    }

    protected void notifyMarkersCreated(Void result) {
        // AsyncTask's own onPostExecute does nothing, so this only keeps the usual call chain; the
        // listener is optional.
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onCreateMarkerFinished();
        }
    }

    /**
     * Inflates R.layout.marker, sets the keyword icon, measures with UNSPECIFIED so the view takes
     * its natural size, and draws it into an ARGB_8888 bitmap. Returns null if any step throws.
     */
    private Bitmap getCustomMarker(String keyword) {
        Bitmap markerBitmap = null;
        try {
            View markerView = mLayoutInflater.inflate(R.layout.marker, null, false);
            ImageView imageView = (ImageView) markerView.findViewById(R.id.marker_icon_keyword);
            try {
                // Maps a keyword to a drawable name, e.g. "Gas & Food" becomes "gas_and_food".
                // getIdentifier returns 0 when no drawable matches, which selects user_defined.
                // A null keyword leaves the id and colour at 0, the defaults.
                mMarkerIconResourceId = 0;
                mMarkerColor = 0;
                String keywordName = keyword.toLowerCase(Locale.US);
                keywordName = keywordName.replace(" ", "_");
                keywordName = keywordName.replace("&", "and");
                mMarkerIconResourceId = mContext.getResources().getIdentifier(keywordName,
                        "drawable", mContext.getPackageName());
                imageView
                        .setImageResource(mMarkerIconResourceId > 0 ? mMarkerIconResourceId : R.drawable.user_defined);
                Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        mMarkerIconResourceId > 0 ? mMarkerIconResourceId : R.drawable.user_defined);
                // Samples the icon two rows from the top at its horizontal middle, e.g. pixel (24,
                // 2) for a 48-pixel-wide icon, and keeps it as an ARGB int.
                mMarkerColor = iconBitmap.getPixel(iconBitmap.getWidth() / 2, 2);

            } catch (Exception e) {
                // A null keyword lands here too.
                imageView.setImageResource(R.drawable.user_defined);
            }

            markerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Layout must follow measure before drawing; a zero measured width or height makes
            // createBitmap throw, which is caught and returns null.
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markerBitmap);
            markerView.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return markerBitmap;
    }
}
