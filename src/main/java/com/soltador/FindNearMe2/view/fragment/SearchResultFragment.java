/*
 * Shows a vertical list of places in a RecyclerView through a PlacesAdapter, using data handed in
 * from outside. setListener and setPlacesData only store the listener, list, keyword and has-more
 * flag in fields. onCreateView then passes those fields into a new adapter, so they must be set
 * before the view is created for the adapter to receive them. After that, setPlacesData and
 * enableShowMoreView refresh the existing adapter. A help dialog may also be shown once the view
 * is built.
 */
package com.soltador.FindNearMe2.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltador.FindNearMe2.HelpDialog;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.adapter.PlacesAdapter;
import com.soltador.apis.common.places.PlacesListItem;

import java.util.List;

public class SearchResultFragment extends Fragment {

    private RecyclerView recyclerView;
    private PlacesAdapter mPlacesAdapter;
    private List<PlacesListItem> mPlacesListCollection;
    private String mKeyword;
    private boolean isHasMore;
    private View showMoreView;
    private PlacesAdapter.PlacesItemListener mPlacesItemListener;
    private ListView mListView;
    private PlacesListItem placesListItem;

    /**
     * Only stored here; the adapter receives the listener when onCreateView builds it, so call
     * this before the view is created.
     */
    public void setListener(PlacesAdapter.PlacesItemListener placesItemListener) {
        this.mPlacesItemListener = placesItemListener;
    }

    public SearchResultFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.places_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built from whatever setPlacesData and setListener stored; if they were
        // not called yet, it gets a null list, a null keyword, a false flag and a null listener.
        mPlacesAdapter = new PlacesAdapter(getActivity(), mPlacesListCollection, isHasMore, mKeyword, mPlacesItemListener);
        recyclerView.setAdapter(mPlacesAdapter);
        showHelpScreen();

        return rootView;
    }

    /**
     * Stores all three values; when the adapter already exists and the list is non-null, it asks
     * the adapter to redraw.
     */
    public void setPlacesData(List<PlacesListItem> mPlacesListCollection, boolean isHasMore, String keyword) {
        this.mPlacesListCollection = mPlacesListCollection;
        this.mKeyword = keyword;
        this.isHasMore = isHasMore;
        if (this.mPlacesAdapter != null && this.mPlacesListCollection != null && this.mPlacesListCollection.size() >= 0) {
            this.mPlacesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the flag for an adapter not yet created and, when one exists, pushes the flag into it
     * and redraws so the list reflects it.
     */
    public void enableShowMoreView(boolean enable) {
        this.isHasMore = enable;
        if (mPlacesAdapter != null) {
            mPlacesAdapter.setHasMore(enable);
            mPlacesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog appears only when HelpDialog.isShowHelpScree allows it for the result view; it is
     * added to the fragment manager under the tag "HelpDialog".
     */
    private void showHelpScreen() {
        if (HelpDialog.isShowHelpScree(getActivity(), HelpDialog.Help.RESULT_VIEW)) {
            HelpDialog helpDialog = new HelpDialog();
            helpDialog.setView(HelpDialog.Help.RESULT_VIEW);
            helpDialog.show(getFragmentManager(), "HelpDialog");
        }
    }

}
