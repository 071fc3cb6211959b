// Stand-in for the Places SDK for Android (absent here): asks a Places web API shaped server, on a background thread.
package com.google.android.libraries.places.api.net;

import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesClient {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "places");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String apiKey;

    public PlacesClient(String apiKey) {
        this.apiKey = apiKey;
    }

    /** GET {base}details/json; only the photo metadata is read. The task fails unless status is OK. */
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return Tasks.call(EXECUTOR, new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws Exception {
                InputStream in = open("details/json?placeid=" + URLEncoder.encode(request.placeId, "UTF-8")
                        + "&fields=photos&key=" + apiKey);
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
                // A status other than OK fails the task with an IOException holding the status
                // text, whereas the Places SDK fails its tasks with an ApiException.
                if (!"OK".equals(json.getString("status"))) {
                    throw new IOException(json.getString("status"));
                }
                JSONArray photos = json.getJSONObject("result").optJSONArray("photos");
                List<PhotoMetadata> list = null;
                if (photos != null) {
                    list = new ArrayList<PhotoMetadata>();
                    for (int i = 0; i < photos.length(); i++) {
                        JSONObject photo = photos.getJSONObject(i);
                        list.add(new PhotoMetadata(photo.getString("photo_reference"),
                                photo.getInt("width"), photo.getInt("height")));
                    }
                }
                return new FetchPlaceResponse(new Place(list));
            }
        });
    }

    /** GET {base}photo; the bytes are decoded with BitmapFactory. */
    public Task<FetchPhotoResponse> fetchPhoto(final FetchPhotoRequest request) {
        return Tasks.call(EXECUTOR, new Callable<FetchPhotoResponse>() {
            @Override
            public FetchPhotoResponse call() throws Exception {
                InputStream in = open("photo?photoreference="
                        + URLEncoder.encode(request.photoMetadata.getPhotoReference(), "UTF-8")
                        + "&maxwidth=" + request.maxWidth + "&maxheight=" + request.maxHeight + "&key=" + apiKey);
                FetchPhotoResponse response = new FetchPhotoResponse(BitmapFactory.decodeStream(in));
                in.close();
                return response;
            }
        });
    }

    private static InputStream open(String path) throws IOException {
        // The findnearme.googleplaces.url system property, when set, replaces the web API base
        // URL.
        String base = System.getProperty("findnearme.googleplaces.url", "https://maps.googleapis.com/maps/api/place/");
        return new URL(base + path).openConnection().getInputStream();
    }
}
