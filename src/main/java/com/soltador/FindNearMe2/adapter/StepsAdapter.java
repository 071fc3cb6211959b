/*
 * Feeds a list of route steps to a list widget. getView takes the StepsVO at a position and gets a
 * steps_item_renderer row from getStepsView, which caches the row's five child views in a
 * ViewHolder stored as the row's tag. assignData then fills that holder from the step. The adapter
 * keeps a reference to the caller's list rather than a copy, so getCount and getItem always
 * reflect that list's current contents.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.StepsVO;

import java.util.ArrayList;

public class StepsAdapter  extends BaseAdapter {
	/**
	 * Replaced in the constructor by the caller's list; getCount, getItem and getView all index
	 * into it by position.
	 */
	ArrayList<StepsVO> steps = new ArrayList<StepsVO>();	
	Context context;
	LayoutInflater inflater;
	
	public StepsAdapter(Context context,ArrayList<StepsVO> steps) {
		this.context = context;
		this.steps = steps;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return steps.size();
	}

	@Override
	public Object getItem(int position) {
		return steps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when steps before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StepsVO vo = steps.get(position);
		View view;		
		if (convertView == null) {
			view = getStepsView(parent);			
		} else {
			view = getStepsView(parent); 
		}
		// getStepsView always tags its view with a ViewHolder, so this cast holds for every view
		// it returns.
		assignData(vo, (ViewHolder) view.getTag());
		return view;
	}
	
	private View getStepsView(ViewGroup parent){
		View view  = inflater.inflate(R.layout.steps_item_renderer, parent,false);
		ViewHolder holder = new ViewHolder();
		holder.directionText = (TextView) view.findViewById(R.id.directionText);
		holder.directionSubText = (TextView) view.findViewById(R.id.directionSubText);
		holder.distanceText = (TextView) view.findViewById(R.id.txtDistance);
		holder.durationText = (TextView) view.findViewById(R.id.txtDuration);
		holder.directionImage = (ImageView) view.findViewById(R.id.direction_image);
		view.setTag(holder);
		return view;
	}
	
	/**
	 * Fills one row from a step. A null maneuver shows ic_unknown_direction. The address, distance
	 * and duration views are cleared and set to GONE when their data is absent, so a reused row
	 * shows nothing stale. Distance and duration are upper-cased, so "1.2 km" and "5 mins" appear
	 * as "1.2 KM  -" and "5 MINS". Any exception is printed and leaves the row partly filled.
	 */
	private void assignData(StepsVO vo,ViewHolder holder){	
		try {			
			if(vo.maneuver != null){
				holder.directionImage.setImageDrawable(getDrawable(vo.maneuver));
			}else{
				holder.directionImage.setImageResource(R.drawable.ic_unknown_direction);
			}
			holder.directionText.setText(Html.fromHtml(vo.directionTitle));
			if(vo.directionAddress != null){
				holder.directionSubText.setText(Html.fromHtml(vo.directionAddress));
				holder.directionSubText.setVisibility(View.VISIBLE);
			}else{
				holder.directionSubText.setText("");
				holder.directionSubText.setVisibility(View.GONE);
			}
			if (vo.distanceVo != null) {
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.durationText.setVisibility(View.VISIBLE);
				holder.distanceText.setText(vo.distanceVo.getDistanceText().toUpperCase()+"  -");
				holder.durationText.setText(vo.distanceVo.getDurationText().toUpperCase());
			} else {
				holder.distanceText.setText("");
				holder.durationText.setText("");
				holder.distanceText.setVisibility(View.GONE);
				holder.durationText.setVisibility(View.GONE);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up a drawable whose resource name equals maneuver in this app's package. getIdentifier
	 * returns 0 for an unknown name, and the resulting getDrawable(0) throws. That exception is
	 * swallowed and null is returned, which clears the image.
	 */
	private Drawable getDrawable(String maneuver){
		try {
			if(maneuver != null ){
				int id = context.getResources().getIdentifier(maneuver, "drawable",context.getPackageName());				
				return context.getResources().getDrawable(id);
			}
		} catch (Exception e) { }
		return null;
	}
	
	/**
	 * Per-row cache of child views, so filling a row needs no findViewById calls.
	 */
	private class ViewHolder{
		TextView directionText,directionSubText;
		TextView distanceText,durationText;
		ImageView directionImage;
	}
	
}
