/*
 * Hosts the favorites fragment and registers itself as that fragment's listener. A back press from
 * the system or from the fragment's own back control sets RESULT_OK before finishing, so the
 * caller always gets an OK result. The ad is shown again on every resume.
 */
package com.soltador.FindNearMe2;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.soltador.FindNearMe2.view.fragment.FavoriteFragment;

public class FavoriteActivity extends FindNearMeBaseActivity implements FavoriteFragment.OnFavoriteFragmentListener{
	private FrameLayout adContaienr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_place);
		FavoriteFragment favFragment = (FavoriteFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_favorite);
		favFragment.setListener(this);
		adContaienr = (FrameLayout) findViewById(R.id.ad_container);
	}

	@Override
	public void onFavoriteDrawerClosed() {
		
	}

	@Override
	public void onFavoriteItemClicked() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showAd2(true, adContaienr);
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity, or it would not reach the
		// caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onBackButtonHandler() {
		onBackPressed();
	}
}
