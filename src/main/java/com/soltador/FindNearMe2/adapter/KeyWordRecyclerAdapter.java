/*
 * Displays a list of keywords in a RecyclerView, as list rows or as square grid cells, and reports
 * taps and long presses to an optional listener. Each row's icon is a drawable found from the
 * keyword's name, and the row background is tinted with a faded copy of a pixel taken from that
 * icon. The adapter works on the caller's own list and keeps a separate snapshot of it, and filter
 * rebuilds the caller's list from that snapshot. If the caller reloads the list, it must call
 * updateSearchData before filtering again, or a filter will restore the old contents.
 */
package com.soltador.FindNearMe2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;

import java.util.ArrayList;
import java.util.Locale;

public class KeyWordRecyclerAdapter extends RecyclerView.Adapter<KeyWordRecyclerAdapter.KeyWordHolder>{

	public interface OnItemClickListener {
		void onItemClick(KeyWordVO keywordVO);
		void onLongClick(KeyWordVO keywordVO);
	}

	/**
	 * This is the caller's list object itself, so filter clears and refills the list the caller
	 * holds.
	 */
	private ArrayList<KeyWordVO> mData = null;

	private ArrayList<KeyWordVO> mSearchData;
	private Context mContext;
	/**
	 * In grid mode this pixel size is used for both width and height, so each cell is square.
	 */
	private final int mItemWidth;

	private final static int LIST_VIEW = 0;
	private final static int GRID_VIEW = 1;

	OnItemClickListener itemClickListener;
    private boolean isListView=false;

	public KeyWordRecyclerAdapter(Context context, ArrayList<KeyWordVO> data, boolean isListView, int width) {
		mData = data;
		mContext = context;
        this.isListView=isListView;
		mItemWidth = width;
		mSearchData = new ArrayList<KeyWordVO>();
		// Snapshot of the full list, used as the source for every filter.
		mSearchData.addAll(mData);
	}

	/**
	 * Takes the snapshot again, once the caller has reloaded the list.
	 */
	public void updateSearchData() {
		mSearchData.clear();
		mSearchData.addAll(mData);
	}

	@Override
	public KeyWordHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		View view;
		int layoutId=0;
		switch (type){

			case LIST_VIEW :
				layoutId= R.layout.key_word_list_row_renderer;
				break;
			case GRID_VIEW :
				layoutId= R.layout.key_word_grid_row_renderer;
				break;
			default:
				break;

		}
		view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
		// Only grid cells are resized; list rows keep the sizes from their layout.
		if(!isListView) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = mItemWidth;
            params.height = mItemWidth;
        }
		return new KeyWordHolder(view);
	}

	@Override
	public void onBindViewHolder(KeyWordHolder holder, int position) {
		KeyWordVO keyWordVO = mData.get(position);
		holder.keyWordText.setText(keyWordVO.name);
		String drawableName;
		if (keyWordVO.isUserDefined) {
            holder.keyWordIcon.setImageResource(R.drawable.user_defined);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_defined);
            // The colour is read from the horizontal centre, two pixels from the top, so a
            // 100-pixel-wide icon is sampled at (50, 2).
            int pixel = bitmap.getPixel(bitmap.getWidth()/2, 2);
            holder.rowBackground.setBackgroundColor(getAlphaColor(pixel));
		}else{
			try{
				// A name such as "Gas Station" becomes "gas_station" and is then looked up as a
				// drawable in this app's package.
				drawableName = keyWordVO.name.toLowerCase().replace(" ", "_");
				int imageRes = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), imageRes);
                int pixel = bitmap.getPixel(bitmap.getWidth()/2, 2);
                holder.keyWordIcon.setImageResource(imageRes);
                holder.rowBackground.setBackgroundColor(getAlphaColor(pixel));
                // In list mode the tint set just above is replaced with white, so the tint is only
                // seen in grid mode.
                if(isListView) holder.rowBackground.setBackgroundColor(Color.WHITE);

            } catch (Exception e){
                // Any failure while looking up, decoding or sampling the icon ends here, where the
                // generic icon is shown and the background is left unchanged.
                holder.keyWordIcon.setImageResource(R.drawable.user_defined);
            }
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener=listener;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, because isListView is fixed when the adapter is
		// built.
		if(isListView)
			return LIST_VIEW;
		else
			return GRID_VIEW;
	}

	public class KeyWordHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
		TextView keyWordText;
		ImageView keyWordIcon;
		ImageView searchTypeIcon;
		FrameLayout frameLayout;
		View rowBackground;

		public KeyWordHolder(View itemView) {
			super(itemView);

			keyWordText = (TextView)itemView.findViewById(R.id.row_key_word);
			keyWordIcon= (ImageView)itemView.findViewById(R.id.img_keyword_icon);
			searchTypeIcon=(ImageView)itemView.findViewById(R.id.img_search_type);
			frameLayout=(FrameLayout) itemView.findViewById(R.id.frame_layout);
			rowBackground=itemView.findViewById(R.id.bg_row);
			// Click handling is attached to the frame layout, not to the whole row view.
			frameLayout.setOnClickListener(this);
			frameLayout.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position indexes mData, so the item passed on is the one shown under the current
			// filter.
			if(itemClickListener!=null)
				itemClickListener.onItemClick(mData.get(getAdapterPosition()));
		}

		@Override
		public boolean onLongClick(View view) {
			if(itemClickListener!=null)
				itemClickListener.onLongClick(mData.get(getAdapterPosition()));
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	public static int getAlphaColor(int colorHex){

		int colorR = Color.red(colorHex);
		int colorG = Color.green(colorHex);
		int colorB = Color.blue(colorHex);
		// The RGB channels are kept and the alpha is cut to 30 percent and rounded, so an opaque
		// 255 becomes 77.
		int alpha  = Math.round(Color.alpha(colorHex)*0.3F);
		return Color.argb(alpha, colorR, colorG, colorB);
	}

	// Filters the shown keywords by name
	public void filter(String charText) {
		// The query and each name are lowercased with the same default locale, so matching ignores
		// case.
		charText = charText.toLowerCase(Locale.getDefault());
		mData.clear();
		// An empty query brings back the whole snapshot.
		if (charText.length() == 0) {
			mData.addAll(mSearchData);
		}
		else
		{
			for (KeyWordVO keyword : mSearchData)
			{
				if (keyword.getName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					mData.add(keyword);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * This only maps a boolean to a view-type constant and does not change which layout the
	 * adapter uses.
	 */
	public int  setViewType(boolean view){
		if(view)
			return LIST_VIEW;
		else
			return GRID_VIEW;
	}

}
