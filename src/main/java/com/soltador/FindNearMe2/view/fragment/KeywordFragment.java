/*
 * Shows the stored keywords in a grid or a single-column list, filters them as the user types, and
 * passes a chosen or typed keyword to the host through KeywordFragmentListener. onCreateView wires
 * the search bar, the buttons and the radio buttons, then calls onClick on the grid button to
 * build the first layout. That rebuild reloads keywords from KeyWordsDAO and creates a new
 * adapter, and each later radio click repeats it. The same keyWords list object goes to the
 * adapter, and checkAndUpdateKeyWordList refills it in place before asking the adapter to update.
 * The typed-search paths call the listener without a null check, so setListener must run before
 * the user searches.
 */
package com.soltador.FindNearMe2.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soltador.FindNearMe2.AppConstants;
import com.soltador.FindNearMe2.FindNearMeBaseActivity;
import com.soltador.FindNearMe2.HelpDialog;
import com.soltador.FindNearMe2.R;
import com.soltador.FindNearMe2.adapter.KeyWordRecyclerAdapter;
import com.soltador.FindNearMe2.model.db.KeyWordsDAO;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;
import com.soltador.apis.common.places.SearchType;

import java.util.ArrayList;
import java.util.Locale;

public class KeywordFragment extends Fragment implements
		android.view.View.OnClickListener, KeyWordRecyclerAdapter.OnItemClickListener {

	/**
	 * Host callbacks: onExploreClick for the explore icon, and onKeywordItemClick with isFromList
	 * true for a tapped list item or false for text typed into the search bar.
	 */
	public interface KeywordFragmentListener {
		public void onExploreClick();

		public void onKeywordItemClick(KeyWordVO keyWord, boolean isFromList);
	}

	KeyWordsDAO keyWordsDAO;
	RecyclerView recyclerView;
	KeyWordRecyclerAdapter adapter;
	RadioGroup radioGroup;
	RadioButton gridRadioButton;
	RadioButton listRadioButton;
	EditText searchBar;
	ImageButton searchButton;
	ImageButton exploreButton;
	LinearLayout noKeywordsLayout;
	KeywordFragmentListener listener;
	/**
	 * Replaced by a fresh DAO list on each layout rebuild and refilled in place afterwards; its
	 * size decides whether the search button adds a keyword or searches.
	 */
	ArrayList<KeyWordVO> keyWords = new ArrayList<KeyWordVO>();

	public void setListener(KeywordFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.key_word_fragment, container, false);
		View actionBar = v.findViewById(R.id.action_bar_keyword);
		recyclerView = (RecyclerView) v.findViewById(R.id.kewWordRecyclerView);
		noKeywordsLayout = (LinearLayout) v.findViewById(R.id.noKeywordsFound);
		radioGroup = (RadioGroup) actionBar.findViewById(R.id.radio_group);
		gridRadioButton = (RadioButton) actionBar.findViewById(R.id.radio_grid);
		listRadioButton = (RadioButton) actionBar.findViewById(R.id.radio_list);
		// Marks grid as checked to match the onClick(gridRadioButton) call that builds the first
		// layout at the end of this method.
		radioGroup.check(gridRadioButton.getId());

		searchButton = (ImageButton) actionBar.findViewById(R.id.search_button);
		searchBar = (EditText) actionBar.findViewById(R.id.search_bar);
		exploreButton = (ImageButton) actionBar.findViewById(R.id.icon_explore);
		exploreButton.setOnClickListener(this);
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions return false so
				// default handling runs. The query needs at least two characters after lowercasing
				// and trimming, so " A " becomes "a" and is ignored, though the key is still
				// consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String value = searchBar.getText().toString().toLowerCase()
							.trim();
					if (value.length() > 1) {
						hideKeyboard();
						KeyWordVO vo = new KeyWordVO();
						// Typed text reaches the listener as a new KeyWordVO with id -1 and
						// isFromList false.
						vo.id = -1;
						vo.name = value;
						listener.onKeywordItemClick(vo, false);
						// Clearing the bar fires afterTextChanged, which refilters the adapter
						// with an empty string.
						searchBar.getText().clear();
					}
					return true;
				}
				return false;
			}
		});
		searchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including programmatic clears, so adapter must already
				// exist before any text change happens.
				String text = searchBar.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(text);
				// An empty keyword store shows the empty-state layout and swaps the search icon
				// for the add icon, which the search button's click handler relies on.
				if (keyWords.size() == 0) {
					noKeywordsLayout.setVisibility(View.VISIBLE);
					searchButton.setImageResource(R.drawable.keyword_add);
				} else {
					noKeywordsLayout.setVisibility(View.GONE);
					searchButton.setImageResource(R.drawable.icon_search);
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no stored keywords the button adds the typed text through addKeyword;
				// otherwise it runs the same two-character search as the keyboard action.
				if (keyWords.size() == 0) {
					addKeyword();
				} else {
					String value = searchBar.getText().toString().toLowerCase()
							.trim();
					if (value.length() > 1) {
						hideKeyboard();
						KeyWordVO vo = new KeyWordVO();
						vo.id = -1;
						vo.name = value;
						listener.onKeywordItemClick(vo, false);
						searchBar.getText().clear();
					}
				}
			}
		});

		gridRadioButton.setOnClickListener(this);
		listRadioButton.setOnClickListener(this);
		// Builds the initial grid layout and adapter by reusing the radio click handler.
		onClick(gridRadioButton);
		return v;
	}

	/**
	 * Any exception, such as a null activity after the fragment detaches, is printed and ignored.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_explore:
			if (listener != null) {
				listener.onExploreClick();
			}
			break;
		case R.id.radio_grid:
		case R.id.radio_list:
			// The grid button offers the KEYWORD_1 help page and the list button KEYWORD_2, each
			// shown only if HelpDialog allows it.
			showHelpScreen(v.getId() == R.id.radio_grid ? HelpDialog.Help.KEYWORD_1
					: HelpDialog.Help.KEYWORD_2);
			// Grid uses the column_count resource as span count, list uses one column; item width
			// divides the screen width by it, e.g. 1080 px over 3 columns gives 360 px per item.
			int spanCount = v.getId() == gridRadioButton.getId() ? getResources()
					.getInteger(R.integer.column_count) : 1;
			GridLayoutManager layoutManager = new GridLayoutManager(
					getActivity(), spanCount);
			recyclerView.setLayoutManager(layoutManager);
			DisplayMetrics metrics = getActivity().getResources()
					.getDisplayMetrics();
			int itemWidth = metrics.widthPixels / spanCount;
			keyWords = KeyWordsDAO.getInstance(getActivity()).getAllKeyList(
					null);
			adapter = new KeyWordRecyclerAdapter(getContext(), keyWords,
					spanCount == 1, itemWidth);
			adapter.setViewType(spanCount == 1);
			adapter.setOnItemClickListener(this);
			recyclerView.setAdapter(null);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Marks gas keywords and applies the current search text to the new adapter; clearing
			// the bar afterwards refilters with an empty string.
			checkAndUpdateKeyWordList(FindNearMeBaseActivity.isGasSearchSupported, AppConstants.isGasSearchEnabled);
			searchBar.getText().clear();
			break;
		}
	}

	@Override
	public void onItemClick(KeyWordVO keyword) {
		if (listener != null) {
			listener.onKeywordItemClick(keyword, true);
		}
	}

	@Override
	public void onLongClick(final KeyWordVO vo) {
		keyWordsDAO = KeyWordsDAO.getInstance(getContext());
		String alertMsg = getString(R.string.delete_keyword_message).replace(
				"{0}", "\"" + vo.name + "\"");

		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(R.string.delete_keyword_title);
		alert.setMessage(alertMsg);
		alert.setCancelable(true);
		alert.setPositiveButton(R.string.delete_btn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (keyWordsDAO.removeKeyword(vo)) {
							checkAndUpdateKeyWordList(FindNearMeBaseActivity.isGasSearchSupported, AppConstants.isGasSearchEnabled);
						}
					}
				});

		alert.setNegativeButton(R.string.delete_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
		alert.show();
	}

	/**
	 * Empty text does nothing. Text of two or more characters is sent to the listener as a search
	 * and then stored, while a single character is stored without a search: "ab" is searched and
	 * saved, "a" only saved.
	 */
	protected void addKeyword() {
		keyWordsDAO = KeyWordsDAO.getInstance(getContext());
		String keyword = searchBar.getText().toString().toLowerCase().trim();
		if (keyword.length() == 0) {
			return;
		}
		if (keyword.length() > 1) {
			hideKeyboard();
			KeyWordVO vo = new KeyWordVO();
			vo.id = -1;
			vo.name = keyword;
			listener.onKeywordItemClick(vo, false);
			searchBar.getText().clear();
		}
		keyWordsDAO.insertKeyword(keyword);
		searchBar.setText("");
		hideKeyboard();
		checkAndUpdateKeyWordList(FindNearMeBaseActivity.isGasSearchSupported, AppConstants.isGasSearchEnabled);
	}

	/**
	 * Reloads the stored keywords (their Foursquare source follows the setting), marks the gas
	 * keywords while gas search is supported and on, and filters them by the search bar again.
	 */
	public void checkAndUpdateKeyWordList(boolean isGasAvailable,
			boolean isGasSearch) {
		// Refills the existing list instead of assigning a new one, so the adapter given this list
		// in onClick keeps working with the same object.
		if(keyWords!=null){
			keyWords.clear();
			keyWords.addAll(KeyWordsDAO.getInstance(getActivity())
					.getAllKeyList(null));
		}
		if (isGasAvailable && isGasSearch) {
			// Case-insensitive substring match in the US locale, so "Gas Station" and "Biogas"
			// both become SearchType.GAS; other entries keep the type the DAO gave them.
			for (int i = 0; i < keyWords.size(); i++) {
				KeyWordVO vo = keyWords.get(i);
				if (vo.name.toLowerCase(Locale.US)
						.contains("gas")) {
					vo.searchType = SearchType.GAS;
				}
			}
		}
		// The adapter refreshes its data before filtering, so the filter runs over the reloaded
		// keywords.
		adapter.updateSearchData();
		adapter.filter(searchBar.getText().toString());
	}

	/**
	 * Shows the given help page in a HelpDialog only when HelpDialog.isShowHelpScree returns true
	 * for it.
	 */
	private void showHelpScreen(HelpDialog.Help help) {
		if (HelpDialog.isShowHelpScree(getActivity(), help)) {
			HelpDialog helpDialog = new HelpDialog();
			helpDialog.setView(help);
			helpDialog.show(getFragmentManager(), "HelpDialog");
		}
	}

}
