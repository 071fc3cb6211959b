/*
 * Shows a Street View panorama for a coordinate passed in the starting intent. onCreate reads
 * latitude and longitude extras, falling back to a fixed coordinate when there are no extras or
 * either key is absent. It then wires the back button and asks the layout's panorama fragment for
 * its panorama. When the panorama arrives asynchronously, it is stored and moved to that
 * coordinate.
 */
package com.soltador.FindNearMe2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

public class StreetViewActivity extends FindNearMeBaseActivity {

    /**
     * Default position used whenever the intent does not carry both coordinates.
     */
    private static final LatLng SAN_FRAN = new LatLng(37.765927, -122.449972);

    private StreetViewPanorama mSvp;
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_view);

        Intent intent = getIntent();
        if(intent.getExtras() != null){
            // Both keys must be present; a lone latitude or longitude is ignored and the default
            // is used.
            if(intent.getExtras().containsKey("latitude") && intent.getExtras().containsKey("longitude")){
                latLng = new LatLng(intent.getExtras().getDouble("latitude"),intent.getExtras().getDouble("longitude"));
            }
        }
        if(latLng == null){
            latLng = SAN_FRAN;
        }

        ImageButton btnBack = (ImageButton) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Only need to set up the panorama once.
        setUpStreetViewPanoramaIfNeeded(savedInstanceState);
    }

    /**
     * mSvp is only assigned inside the callback, so on a fresh activity it is null and the request
     * is always made. The cast assumes the layout's street_view id holds a
     * SupportStreetViewPanoramaFragment.
     */
    private void setUpStreetViewPanoramaIfNeeded(Bundle savedInstanceState) {
        // Set up the panorama
        if (mSvp == null) {
            SupportStreetViewPanoramaFragment streetViewFragment =
                    (SupportStreetViewPanoramaFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.street_view);

            // Register for the panorama being ready
            streetViewFragment.getStreetViewPanoramaAsync(
                    new OnStreetViewPanoramaReadyCallback() {
                        @Override
                        public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                            // Once the panorama is ready, we store it here to use later
                            mSvp = panorama;
                            if (mSvp != null) {
                                // Move to the requested location
                                mSvp.setPosition(latLng);
                            }
                        }
                    });
        }
    }
}
