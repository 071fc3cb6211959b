/*
 * Shows autocomplete suggestions as rows holding only each entry's description text, and reuses
 * inflated rows through a holder stored in the view tag.
 */
package com.soltador.FindNearMe2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.AutoCompleteVO;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutoCompleteVO> {

    private Context context;
    private int resourceId;

    private ArrayList<AutoCompleteVO> data;

    static class Holder {
        TextView locationName;
    }

    public AutoCompleteAdapter(Context context, int resourceId, ArrayList<AutoCompleteVO> data) {
        super(context, resourceId, data);
        this.context = context;
        this.resourceId = resourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (data == null) {
            return null;
        }
        Holder holder = null;
        if (convertView == null) {
            // The context is cast to Activity to get its layout inflater, so it must be an
            // Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(resourceId, parent, false);
            holder = new Holder();
            holder.locationName = (TextView) convertView.findViewById(R.id.location_name);

            // The holder caches the view lookup, so reused rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The same list was handed to the superclass, so the row count comes from it and position
        // always falls inside it.
        AutoCompleteVO location = data.get(position);
        holder.locationName.setText(location.getDescription());
        return convertView;
    }
}
