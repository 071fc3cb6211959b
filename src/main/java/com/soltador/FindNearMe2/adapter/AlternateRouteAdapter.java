/*
 * Renders route alternatives one row per directions entry, showing the route summary, its distance
 * and duration, and a travel-mode icon. Rows reuse inflated views through a holder kept in the
 * view tag. The mode icon comes from a string stored by setDirection, which getView reads for
 * every row, so that string has to be set before any row is bound.
 */
package com.soltador.FindNearMe2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.DirectionsListVO;

import java.util.ArrayList;

public class AlternateRouteAdapter extends ArrayAdapter<DirectionsListVO> {

    Context context;
    int resourceId;
    ArrayList<DirectionsListVO> directions;
    /**
     * Travel mode is compared case-insensitively against driving, bicycling and walking, and the
     * same mode applies to every row; any other value leaves the icon a reused row already had.
     */
    private String direction;

    static class Holder {
        TextView via;
        TextView distance;
        TextView duration;
        ImageView mode;

    }

    public AlternateRouteAdapter(Context context, int resource, ArrayList<DirectionsListVO> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resourceId = resource;
        this.directions = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (directions == null) {
            return null;
        }

        Holder holder = null;
        if (convertView == null) {
            // The context is cast to Activity to reach its inflater, so this adapter must be built
            // with an Activity, not a bare Context.
            convertView = ((Activity) context).getLayoutInflater().inflate(resourceId, parent, false);
            holder = new Holder();
            holder.via = (TextView) convertView.findViewById(R.id.txt_via);
            holder.distance = (TextView) convertView.findViewById(R.id.txt_alternare_direction_row_km);
            holder.duration = (TextView) convertView.findViewById(R.id.txt_alternare_direction_row_mins);
            holder.mode = (ImageView) convertView.findViewById(R.id.direction_mode);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This local shadows the mode field, which is why the mode checks below read
        // this.direction.
        DirectionsListVO direction = directions.get(position);
        holder.via.setText(direction.summary);

        // Without distance data both text views are cleared and hidden, so a recycled row never
        // shows the previous route's values.
        if (direction.totalDistanceVo != null) {
            holder.distance.setText(direction.totalDistanceVo.getDistanceText());
            holder.duration.setText(direction.totalDistanceVo.getDurationText());
            holder.distance.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setText("");
            holder.duration.setText("");
            holder.distance.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
        }
        if (this.direction.equalsIgnoreCase("driving")){
            holder.mode.setImageResource(R.drawable.direction_drive_pressed);
        }
        else if (this.direction.equalsIgnoreCase("bicycling")){
            holder.mode.setImageResource(R.drawable.direction_cycle_pressed);
        }
        else if (this.direction.equalsIgnoreCase("walking")){
            holder.mode.setImageResource(R.drawable.direction_walk_pressed);
        }
        return convertView;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
