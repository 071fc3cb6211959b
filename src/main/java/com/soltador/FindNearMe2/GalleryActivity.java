/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching intent, opening at the
 * chosen index. The pager adapter builds each page on demand, loads its image with Glide behind a
 * spinning placeholder and removes the page when the pager discards it.
 */
package com.soltador.FindNearMe2;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GalleryActivity extends FindNearMeBaseActivity {

	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_view);
		FindNearMeApplication.setCurrentContext(this);

		Bundle extras = getIntent().getExtras();
        // Each list entry is passed as-is to Glide. When the index extra is missing, the first
        // image is shown.
        ArrayList<String> listMediaURL = extras.getStringArrayList("com.soltador.FindNearMe2.GALLERY_IMAGES");
        int selectedImageIndex = extras.getInt("com.soltador.FindNearMe2.SELECTED_IMAGE_INDEX",0);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(listMediaURL));
		// Set after the adapter so the pager has pages to jump to.
		pager.setCurrentItem(selectedImageIndex);

	}
    
	/**
	 * Returns each page view as its own key, and saves and restores no state.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			Log.i("GALLERY", images.get(position));


			try {
				// The animated drawable stays in place until Glide replaces it with the loaded
				// image.
				final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(GalleryActivity.this);
				circularProgressDrawable.setStrokeWidth(5f);
				circularProgressDrawable.setCenterRadius(30f);
				circularProgressDrawable.start();

				RequestOptions options = new RequestOptions();
				options.placeholder(circularProgressDrawable);

				Glide.with(GalleryActivity.this)
						.load(images.get(position))
						.apply(options)
						.into(imageView);
			}catch (Exception e){
			}

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

}
