/*
 * Binds keyword rows from the superclass list, each showing the name, an icon and a badge for the
 * search source. User-defined keywords use a fixed icon. Built-in ones resolve a drawable from the
 * keyword name and fall back to the fixed icon if that lookup throws. The background view is shown
 * only for gas searches, and it is hidden first on every bind so recycled rows do not keep it.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;
import com.soltador.apis.common.places.SearchType;

import java.util.ArrayList;

public class KeyWordAdapter extends ArrayAdapter<KeyWordVO> {

    private Context viewContext;
    private int resourceId;
    private LayoutInflater inflater;

    static class KeyWordHolder {
        TextView keyword;
        ImageView icon;
        ImageView searchTypeIcon;
        View background;
    }

    public KeyWordAdapter(Context context, int resourceId, ArrayList<KeyWordVO> list) {
        super(context, resourceId, list);
        this.viewContext = context;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        KeyWordHolder holder = null;
        if (view == null) {
            view = inflater.inflate(resourceId, parent, false);
            holder = new KeyWordHolder();
            holder.background = view.findViewById(R.id.bg_row);
            holder.keyword = (TextView) view.findViewById(R.id.row_key_word);
            holder.icon = (ImageView) view.findViewById(R.id.img_keyword_icon);
            holder.searchTypeIcon = (ImageView) view.findViewById(R.id.img_search_type);

            view.setTag(holder);
        } else {
            holder = (KeyWordHolder) view.getTag();
        }
        // Taken from the superclass's list, which the constructor filled with the given list.
        KeyWordVO item = getItem(position);
        holder.keyword.setText(item.name);
        if (item.isUserDefined) {
            holder.icon.setImageResource(R.drawable.user_defined);
        } else {
            try {
                // For example "Coffee Shop" becomes coffee_shop. getIdentifier returns 0 for an
                // unknown name rather than throwing, so the catch covers other failures such as a
                // null name.
                String name = item.name.toLowerCase().replace(" ", "_");
                int resId = viewContext.getResources().getIdentifier(name, "drawable", viewContext.getPackageName());
                holder.icon.setImageResource(resId);
            } catch (Exception e) {
                holder.icon.setImageResource(R.drawable.user_defined);
            }


        }
        holder.background.setVisibility(View.GONE);
        // Foursquare and gas searches get their own badges; any other search type, including null,
        // shows the Google badge.
        if (item.searchType == SearchType.FOURSQUARE) {
            holder.searchTypeIcon.setImageResource(R.drawable.ic_foursquare_search);
        } else if(item.searchType == SearchType.GAS) {
            holder.background.setVisibility(View.VISIBLE);
            holder.searchTypeIcon.setImageResource(R.drawable.ic_gas_search);
        } else{
            holder.searchTypeIcon.setImageResource(R.drawable.ic_google_search);
        }
        return view;
    }

}
