/*
 * Pages route steps in a ViewPager, one page per StepsVO. Page 0 uses the via_steps_pager layout
 * as a summary page headed by the my_location_to string plus the first step's title. Every other
 * page uses steps_pager_item_renderer. Both paths fill a ViewHolder, pass it to assignData, tag
 * the page with its position and add it to the container. The page view itself is returned as the
 * key object, which isViewFromObject compares against and destroyItem removes.
 */
package com.soltador.FindNearMe2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.StepsVO;

import java.util.List;

public class StepsPagerAdapter extends PagerAdapter{
	
	/**
	 * A reference to the caller's list, not a copy; each page position indexes straight into it.
	 */
	private List<StepsVO> data;
	private Context context;
	private LayoutInflater inflater;
	
	public StepsPagerAdapter(Context context,List<StepsVO> data) {
		this.context = context;
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {		
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// True only for the view that instantiateItem returned for a page, because that view is
		// its own key.
		return view == obj;
	}
	
	@SuppressLint("InflateParams") @Override
	public Object instantiateItem(ViewGroup container, final int position) {
		StepsVO vo = data.get(position);
		ViewHolder holder = new ViewHolder();
		View view;			
		// Every page after the first shows a single step with its own direction icon.
		if(position != 0){
			// Inflated without a parent because container.addView attaches it below. The
			// SuppressLint on the method silences lint's warning about the null root.
			view = inflater.inflate(R.layout.steps_pager_item_renderer, null, false);
			holder.directionText = (TextView) view.findViewById(R.id.steps_direction_text);
			holder.directionSubText = (TextView) view.findViewById(R.id.steps_direction_sub_text);
			holder.distanceText = (TextView) view.findViewById(R.id.steps_txt_distance);
			holder.durationText = (TextView) view.findViewById(R.id.steps_txt_duration);
			holder.directionImage = (ImageView) view.findViewById(R.id.steps_img_direction_con);			
			holder.directionText.setText(Html.fromHtml(vo.directionTitle));
		}else{
			view = inflater.inflate(R.layout.via_steps_pager, null, false);
			holder.directionText = (TextView) view.findViewById(R.id.txt_to);
			holder.directionSubText = (TextView) view.findViewById(R.id.txt_dp_via);
			holder.distanceText = (TextView) view.findViewById(R.id.txt_dp_km);
			holder.durationText = (TextView) view.findViewById(R.id.txt_dp_min);			
			// When the first step has no distance data, via_container keeps whatever visibility
			// the layout declares.
			if(vo.distanceVo != null){
				View child = view.findViewById(R.id.via_container);
				child.setVisibility(View.VISIBLE);
			}
			// Joining with a String turns the Spanned from fromHtml into plain text, so the tags
			// are stripped and their styling is lost.
			holder.directionText.setText(context.getResources().getString(R.string.my_location_to) + " " + Html.fromHtml(vo.directionTitle));
		}
		assignData(vo,holder);
		// The tag holds the page position; the holder is not kept after assignData.
		view.setTag(position);
		container.addView(view);
		return view;		
	}
	
	/**
	 * Fills a page from a step. Absent address or distance data clears the matching views and sets
	 * them to GONE. Unlike StepsAdapter, the distance and duration text are shown as given,
	 * without upper-casing. The icon comes from getDrawable. Any exception is printed and leaves
	 * the page partly filled.
	 */
	private void assignData(StepsVO vo, ViewHolder holder) {
		try {
			if (vo.directionAddress != null) {
				holder.directionSubText.setText(Html.fromHtml(vo.directionAddress));
				holder.directionSubText.setVisibility(View.VISIBLE);
			} else {
				holder.directionSubText.setText("");
				holder.directionSubText.setVisibility(View.GONE);
			}
			if (vo.distanceVo != null) {
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.durationText.setVisibility(View.VISIBLE);
				holder.distanceText.setText(vo.distanceVo.getDistanceText());
				holder.durationText.setText(vo.distanceVo.getDurationText());
			} else {
				holder.distanceText.setText("");
				holder.durationText.setText("");
				holder.distanceText.setVisibility(View.GONE);
				holder.durationText.setVisibility(View.GONE);
			}
			holder.directionImage.setImageDrawable(getDrawable(vo.maneuver));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves the maneuver name to a drawable in this package. A null or unknown name ends in
	 * ic_unknown_direction: an unknown name gives id 0, getDrawable(0) throws, and the catch falls
	 * through to the fallback.
	 */
	private Drawable getDrawable(String maneuver){
		try {
			Log.i("MANEUVER:", maneuver);
			if(maneuver != null ){
				int id = context.getResources().getIdentifier(maneuver, "drawable",context.getPackageName());
				return context.getResources().getDrawable(id);
			}
		} catch (Exception e) {
		}
		return context.getResources().getDrawable(R.drawable.ic_unknown_direction);
	}
	
	
	/**
	 * The object is the page view returned by instantiateItem. Any exception from the cast or the
	 * removal is printed and ignored.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			container.removeView((LinearLayout) object);
		} catch (Exception e) {e.printStackTrace();	}
	}
	
	private class ViewHolder{
		TextView directionText,directionSubText;
		TextView distanceText,durationText;		
		ImageView directionImage;
	}
	

}
