/*
 * Shows the stored keywords and lets the user add new ones or delete existing ones. onCreate gets
 * the DAO first, because uiSetup loads the list through it and also finds the ad container that
 * the purchase check uses next. uiSetup gives one list object to the adapter, and addKeyword and
 * the delete dialog change that same list in place and then notify the adapter. Adding runs from
 * the add button or the keyboard's Done action; deleting runs through showUserConfirmationPopup.
 */
package com.soltador.FindNearMe2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soltador.FindNearMe2.adapter.EditKeyWordAdapter;
import com.soltador.FindNearMe2.model.db.KeyWordsDAO;
import com.soltador.FindNearMe2.model.vo.KeyWordVO;
import com.soltador.common.utils.SoltaDorUtil;

import java.util.ArrayList;

public class EditKeywordActivity extends FindNearMeBaseActivity{

	ListView keywordList;
	/**
	 * The adapter holds this same list instance, so it must be changed in place and never
	 * reassigned, or the ListView would stop showing updates.
	 */
	ArrayList<KeyWordVO> keywords;
	KeyWordsDAO keyWordsDao;
	EditKeyWordAdapter adapter;
	ImageButton addButton;
	EditText keywordInput;
	ViewGroup adContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_keword_view);
		FindNearMeApplication.setCurrentContext(this);
		// Must be set before uiSetup, which reads the keyword list through it.
		keyWordsDao = KeyWordsDAO.getInstance(this);
		uiSetup();
		
		if(AppConstants.isPurchased || AppConstants.IS_PAID_VERSION){
			hideAdContainer(adContainer);
		}else{
			showAd2(true, adContainer);
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    showAd2(true, adContainer);
	    Log.d(logTag, "on config change");
	}

	@Override
	protected void onResume() {
		FindNearMeApplication.setCurrentContext(this);
		super.onResume();
	}


	private void uiSetup() {
		int layoutId = R.layout.edit_key_word_row_renderer;
		keywordList = (ListView)findViewById(R.id.edit_keyword_list);
		keywords = keyWordsDao.getAllKeyList(null);
		adapter = new EditKeyWordAdapter(this, layoutId, keywords);
		keywordList.setAdapter(adapter);

		addButton = (ImageButton) findViewById(R.id.btn_add_keyword);
		keywordInput = (EditText) findViewById(R.id.ti_add_keyword);
		adContainer = (ViewGroup) findViewById(R.id.adContainerEditKeyword);
		
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addKeyword();
			}
		});
		
		ImageButton toStackButton = (ImageButton) findViewById(R.id.left_arrow_btn);
		toStackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditKeywordActivity.this.finish();
			}
		});
		
		
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					addKeyword();
				}
				// Returning false keeps the keyboard's default Done behaviour after the keyword
				// has been added.
				return false;
			}
		});

	}



	@Override
	protected void onPremiumActivated() {
		super.onPremiumActivated();
		View adView = findViewById(R.id.adContainerEditKeyword);
		adView.setVisibility(View.GONE);
	}
	
	protected void addKeyword() {
		String keyword = keywordInput.getText().toString().trim();
		// Input made only of whitespace, such as "   ", trims to length 0 and stores nothing.
		if(keyword.length() == 0){
			return;
		}
		keyWordsDao.insertKeyword(keyword);
		keywordInput.setText("");
		SoltaDorUtil.hideSoftKeyBoard(this, keywordInput);
		
		// Empties the list in place and refills it from the DAO, so the new keyword appears in the
		// order the DAO returns rather than simply added at the end.
		keywords.removeAll(keywords);
		keywords.addAll(keyWordsDao.getAllKeyList(null));
		
		adapter.notifyDataSetChanged();
	}


	public void showUserConfirmationPopup(final KeyWordVO keyword){
		SoltaDorUtil.hideSoftKeyBoard(this, keywordInput);
		String message = getString(R.string.delete_keyword_message);
		// Fills the {0} placeholder with the quoted name, so a keyword named cafe shows as "cafe"
		// in the message.
		message = message.replace("{0}", "\""+keyword.name+"\"");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_keyword_title);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.delete_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean success = keyWordsDao.removeKeyword(keyword);
				// The list changes only when the DAO reports success; remove uses equals, so the
				// keyword passed in must match an entry in the list.
				if(success){
					if(keywords.contains(keyword)){
						keywords.remove(keyword);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

		// The cancel action does nothing beyond closing the dialog.
		builder.setNegativeButton(R.string.delete_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
