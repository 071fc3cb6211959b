/*
 * Shows the saved favourites through an adapter built on the favorites list. That list is only
 * cleared and refilled in place, never replaced, so the adapter always reads current rows.
 * Selection is kept twice: in each FavoriteVo's isSelected for the checkbox and in the adapter's
 * id set that delete reads. Every reload also clears the adapter's selection, so edit toggles,
 * deletes and resumes all start with nothing checked. setListener must be called before the user
 * taps a row or the back button, since the listener is used without a null check.
 */
package com.soltador.FindNearMe2.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soltador.FindNearMe2.FindNearMeApplication;
import com.soltador.FindNearMe2.PlacesDetailViewActivity;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.adapter.FavoriteAdapter;
import com.soltador.FindNearMe2.model.db.FavoriteDAO;
import com.soltador.FindNearMe2.model.vo.FavoriteVo;

import java.util.ArrayList;

/**
 * Lists the saved favourites. A tap opens the place's details; edit mode shows the checkboxes and
 * the delete button, which removes the checked places.
 */
public class FavoriteFragment extends Fragment {

    public interface OnFavoriteFragmentListener {
        void onFavoriteDrawerClosed();

        void onFavoriteItemClicked();

        void onBackButtonHandler();
    }

    private OnFavoriteFragmentListener listener;
    /**
     * Shared by reference with the adapter and never reassigned.
     */
    private ArrayList<FavoriteVo> favorites = new ArrayList<FavoriteVo>();
    private FavoriteAdapter adapter;
    private View deleteButton;
    /**
     * While true, row taps do nothing and only the checkboxes respond.
     */
    private boolean isEdit = false;

    public void setListener(OnFavoriteFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lst_favorite);
        listView.setEmptyView(rootView.findViewById(R.id.txt_no_favorite));
        adapter = new FavoriteAdapter(getActivity(), R.layout.favorite_list, favorites);
        adapter.setListener(new FavoriteAdapter.onDeleteListener() {
            @Override
            public void setOnDelete(int position) {
                // The row's checkbox reads isSelected when it is redrawn.
                favorites.get(position).isSelected = !favorites.get(position).isSelected;
                // Keeps the adapter's id set, which delete reads, in step with the row flag.
                adapter.toggleSelection(position);
            }

            @Override
            public void setOnSelect(int position) {
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    return;
                }
                // The details screen shows the favourite when no list item is set.
                FindNearMeApplication.setFavoritePlaces(favorites.get(position));
                FindNearMeApplication.placesItem = null;
                startActivity(new Intent(getActivity(), PlacesDetailViewActivity.class));
                // The listener must already be set here.
                listener.onFavoriteItemClicked();
            }
        });

        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackButtonHandler();
            }
        });

        deleteButton = rootView.findViewById(R.id.delete_btn);
        deleteButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                adapter.setEdit(isEdit);
                // Reloading clears the selection, so switching edit mode on or off starts with
                // nothing checked.
                loadFavorites();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray selected = adapter.getSelectedIds();
                // Keys are row positions in favorites, and the list is not changed inside the
                // loop. Example: with rows 1 and 3 checked, both are deleted before the reload.
                for (int i = 0; i < selected.size(); i++) {
                    FavoriteDAO.getInstance(getActivity()).deleteItem(favorites.get(selected.keyAt(i)));
                }
                // The reload drops the deleted rows and clears the selection.
                loadFavorites();
            }
        });
        return rootView;
    }

    /**
     * Reloaded on every return, since a favourite can be removed on the details screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    /**
     * Fresh rows come unselected, so the selection is cleared with them.
     */
    private void loadFavorites() {
        // Cleared in place rather than replaced, because the adapter holds this same list.
        favorites.clear();
        favorites.addAll(FavoriteDAO.getInstance(getActivity()).getFavoriteApp());
        adapter.removeSelection();
    }
}
