/*
 * Shows address search results as a list, one row per LocationVO displaying its formatted address.
 * Recycled rows are reused through a Holder stored as each row's tag. The row whose position
 * equals the static changeLocationSelectedIndex gets the highlight colour, and every other row is
 * drawn black.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.LocationVO;

import java.util.ArrayList;

public class SearchLocationAdapter extends ArrayAdapter<LocationVO> {

	/**
	 * Shared by every instance of the adapter. The value -1 matches no position, so no row is
	 * highlighted. It is read only inside getView, so rows already on screen keep their colour
	 * until they are drawn again.
	 */
	public static int changeLocationSelectedIndex = -1;
	
	private LayoutInflater inflater;
	private int resourceId;

	public SearchLocationAdapter(Context context, int resource,
			ArrayList<LocationVO> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, parent, false); // 재사용할 뷰가 없으면 새로 만들고 Viewholder 설정
			holder = new Holder();
			holder.locationName = (TextView) convertView.findViewById(R.id.location_name);
			convertView.setTag(holder); // viewholder 에 세팅
		} else {
			holder = (Holder) convertView.getTag(); // null 이 아니면 기존 viewholder 를 그대로 유지
		}

		// 선택된 위치의 항목은 강조 색으로 표시
		LocationVO item = this.getItem(position);
		// Both branches set a colour because a recycled row keeps the colour of the position it
		// showed before. For example, an index of 2 highlights only the third row.
		if(SearchLocationAdapter.changeLocationSelectedIndex == position){
			holder.locationName.setTextColor(Color.parseColor("#59cbf0"));
		}else{
			holder.locationName.setTextColor(Color.parseColor("#000000"));
		}
		holder.locationName.setText(item.getFormatedAddress());
		return convertView;
	}

	static class Holder {
		TextView locationName;
	}
}
