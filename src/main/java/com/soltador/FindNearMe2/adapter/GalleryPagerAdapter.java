/*
 * Feeds a photo pager whose items are either image URL strings, loaded with Glide, or Places photo
 * metadata, fetched as bitmaps through a Places client at most as wide as the screen and 400
 * pixels high. setData must be called before the pager asks for a count. Tapping a URL page opens
 * GalleryActivity with the whole list and the index last passed to setIndex; that index stays 0
 * unless a caller sets it.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.GalleryActivity;
import com.soltador.FindNearMe2.R;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    /**
     * A mixed list: String entries are URLs and PhotoMetadata entries are fetched. Any other type
     * produces a page with no image and a visible progress bar.
     */
    private ArrayList<Object> data;
    Context context;
    private LayoutInflater lInflater;
    private int galeryPos;

    private PlacesClient mPlacesClient;
    private int width,height;

    public GalleryPagerAdapter(Context context) {
        mPlacesClient = Places.createClient(context);
        this.context = context;
        lInflater = LayoutInflater.from(context);
        // A fixed maximum fetch height in pixels, paired with the device width so fetched photos
        // fit the page.
        height = 400;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the view is added to the container by hand below and returned
        // as the page key, which isViewFromObject compares by identity.
        View itemView = lInflater.inflate(R.layout.view_pager, null);
        try {
            final ImageView imgView = (ImageView) itemView.findViewById(R.id.image);
            final ProgressBar pBar = (ProgressBar) itemView.findViewById(R.id.galery_progres);
            pBar.setVisibility(View.VISIBLE);
            Object photo = data.get(position);
            if (photo instanceof String) {
                String photoUrl = (String) data.get(position);
                CircularProgressDrawable drawable = new CircularProgressDrawable(context);
                drawable.setStrokeWidth(5f);
                drawable.setCenterRadius(30f);
                drawable.start();
                RequestOptions options = new RequestOptions();
                options.placeholder(drawable);
                Glide
                        .with(context)
                        .load(photoUrl)
                        .apply(options)
                        .into(imgView);
                // The placeholder spins while Glide loads.
                pBar.setVisibility(View.GONE);
                // A tap on a URL page opens the full-screen gallery (URLs only) at the page shown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses galeryPos rather than this page's position, so the gallery opens at
                        // whatever index setIndex last stored.
                        context.startActivity(new Intent(context, GalleryActivity.class)
                                .putExtra(AppConstants.GALLERY_IMAGES, data).putExtra(AppConstants.SELECTED_IMAGE_INDEX, galeryPos));
                    }
                });

            } else if (photo instanceof PhotoMetadata) {
                PhotoMetadata photoMetadata = (PhotoMetadata) photo;
                FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(photoMetadata)
                        .setMaxWidth(width)
                        .setMaxHeight(height)
                        .build();
                // The bitmap is set and the progress bar hidden only in the success callback.
                mPlacesClient.fetchPhoto(photoRequest).addOnSuccessListener(new OnSuccessListener<FetchPhotoResponse>() {
                    @Override
                    public void onSuccess(FetchPhotoResponse response) {
                        imgView.setImageBitmap(response.getBitmap());
                        pBar.setVisibility(View.GONE);
                    }
                });
            }

        } catch (Exception e) {
            // Even after a failure during binding, the page is still added and returned, so the
            // pager always gets a view for this position.
            e.printStackTrace();
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every page's click handler, so one call changes the start index for all of them.
     */
    public void setIndex(int pos) {
        this.galeryPos = pos;
    }
}
