/*
 * Binds editable keyword rows, each showing the keyword name, an icon, and a delete button that
 * asks the hosting EditKeywordActivity to confirm removal of that item. Items come from the
 * superclass list through getItem. User-defined keywords get a fixed icon; built-in ones look up a
 * drawable whose name is derived from the keyword.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.EditKeywordActivity;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;

import java.util.ArrayList;

public class EditKeyWordAdapter extends ArrayAdapter<KeyWordVO> {

    private Context viewContext;
    private int resourceId;
    private LayoutInflater inflater;

    static class KeyWordHolder {
        TextView keyword;
        ImageView icon;
        ImageView deleteButton;
    }

    public EditKeyWordAdapter(Context context, int resourceId, ArrayList<KeyWordVO> list) {
        super(context, resourceId, list);
        this.viewContext = context;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        KeyWordHolder holder = null;
        // Captured as final so the click listener below acts on the item bound at this moment.
        final KeyWordVO item = getItem(position);
        if (view == null) {
            view = inflater.inflate(resourceId, parent, false);
            holder = new KeyWordHolder();
            holder.keyword = (TextView) view.findViewById(R.id.edit_key_word);
            holder.icon = (ImageView) view.findViewById(R.id.edit_keyword_img_icon);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.edit_keyword_delete);

            view.setTag(holder);
        } else {
            holder = (KeyWordHolder) view.getTag();
        }
        // The listener is set on every bind, not only at inflation, so a reused row's button
        // targets its current item; the context must be an EditKeywordActivity or the cast fails
        // when the button is clicked.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditKeywordActivity)viewContext).showUserConfirmationPopup(item);
            }
        });

        holder.keyword.setText(item.name);
        if(item.isUserDefined){
            Drawable drawable = viewContext.getResources().getDrawable(R.drawable.user_defined);
            holder.icon.setImageDrawable(drawable);
        }else{
            // For example "Gas Station" becomes gas_station; getIdentifier returns 0 when no
            // drawable has that name.
            String name = item.name.toLowerCase().replace(" ", "_");
            int resId = viewContext.getResources().getIdentifier(name, "drawable", viewContext.getPackageName());
            holder.icon.setImageResource(resId);
        }
        return view;
    }

}
