/*
 * Lists saved key locations by their address in black text. The list is kept only in this class
 * and the superclass receives no items, so getCount is overridden to report the held list's size
 * and getView reads from that list directly.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.KeyLocationVO;

import java.util.ArrayList;

public class CustomLocationAdapter extends ArrayAdapter<KeyLocationVO> {

    private Context context;
    private int resourceId;
    private ArrayList<KeyLocationVO> list;
    private LayoutInflater inflater;

    static class Holder {
        TextView locationName;
    }

    public CustomLocationAdapter(FragmentActivity context, int resourceId, ArrayList<KeyLocationVO> list) {
        // No list is passed to the superclass, so superclass lookups such as getItem do not see
        // these locations.
        super(context, resourceId);
        this.context = context;
        this.list = list;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list shows no rows; a null list throws here.
        return this.list.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = inflater.inflate(resourceId, parent, false);
            holder = new Holder();
            holder.locationName = (TextView) view.findViewById(R.id.location_name);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        KeyLocationVO location = this.list.get(position);
        // The color is set on every bind, so the row text is opaque black whatever the layout
        // specifies.
        holder.locationName.setTextColor(Color.parseColor("#000000"));
        holder.locationName.setText(location.getAddress());
        return view;
    }

}
