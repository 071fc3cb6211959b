/*
 * Shows favorite places as rows with an icon, name, address and optional distance, and switches
 * every row between a browse mode with a next button and an edit mode with a checkbox. A checkbox
 * click is reported by its row position to an optional listener. A separate position-to-boolean
 * map tracks selection through toggleSelection, selectView and removeSelection, each of which
 * refreshes the list. Each row's checked state is drawn from the item's own isSelected flag, not
 * from that map.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.FavoriteVo;

import java.util.ArrayList;

public class FavoriteAdapter extends ArrayAdapter<FavoriteVo> {

    /**
     * Replaced by the constructor argument. The superclass holds no items, so getCount and getView
     * read this list instead.
     */
    ArrayList<FavoriteVo> favorites = new ArrayList<FavoriteVo>();
    LayoutInflater inflater;
    int resourceId;
    private boolean isEditable = false;
    /**
     * Only selected positions are stored, because deselecting deletes the key; getSelectedCount
     * therefore equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private onDeleteListener listener;

    public FavoriteAdapter(Context context, int resource,
                           ArrayList<FavoriteVo> data) {
        super(context, resource);
        this.favorites = data;
        mSelectedItemsIds = new SparseBooleanArray();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resource;
    }

    /**
     * Callback for row actions; within this class only setOnDelete is invoked, on checkbox clicks.
     */
    public interface onDeleteListener {
        void setOnDelete(int position);

        void setOnSelect(int position);
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    class StickerHolder {
        ImageView icon;
        TextView place, address;
        TextView distance;
        ImageButton nextButton;
        CheckBox checkBox;
        LinearLayout container;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerHolder holder = null;
        if (convertView == null) {
            holder = new StickerHolder();
            convertView = inflater.inflate(R.layout.favorite_list, parent,
                    false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.nextButton = (ImageButton) convertView.findViewById(R.id.next_btn);

            holder.container = (LinearLayout) convertView.findViewById(R.id.list_container);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);

            convertView.setTag(holder);
        } else {
            holder = (StickerHolder) convertView.getTag();
        }

        FavoriteVo favorite = favorites.get(position);
        holder.place.setText(favorite.place);
        holder.address.setText(favorite.address);
        // The position is stored on the checkbox so its click handler can report which row it
        // belongs to, even after the view is recycled.
        holder.checkBox.setTag(position);
        // The icon field holds a drawable resource id as text. Null or "0" falls back to the
        // user-defined icon; any other value is parsed and used directly as the resource id.
        if (favorite.icon != null && !favorite.icon.equals("0")) {
            holder.icon.setImageResource(Integer.parseInt(favorite.icon));
        } else {
            holder.icon.setImageResource(R.drawable.user_defined);
        }
        if (!TextUtils.isEmpty(favorite.distance)) {
            holder.distance.setText(favorite.distance);
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        if (isEditable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.nextButton.setVisibility(View.GONE);
        } else {
            holder.nextButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }

        if (favorite.isSelected) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int id = (Integer) v.getTag();
                if (listener != null) {
                    listener.setOnDelete(id);
                }
            }
        });

        return convertView;
    }

    /**
     * Only stores the flag; visible rows switch mode when the adapter next binds them, for example
     * after notifyDataSetChanged.
     */
    public void setEdit(boolean isEditable) {

        this.isEditable = isEditable;
    }


    public void toggleSelection(int position) {
        // Flips the stored state. An absent position reads as false, so the first toggle selects
        // it and the second deletes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }


    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }


    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }


    public SparseBooleanArray getSelectedIds() {
        // Returns the live map, not a copy, so changes a caller makes affect this adapter until
        // removeSelection replaces the map.
        return mSelectedItemsIds;
    }

    public void setListener(onDeleteListener listener) {
        this.listener = listener;
    }
}
