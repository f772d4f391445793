/*
 * Lists the phrases of one communication category and keeps their bookmark state and the
 * category's star score up to date. onCreate reads the category from the intent, wires the header
 * buttons and calls getAllPhrase, which runs ServerDataController on the thread pool. The
 * controller's result arrives on handler, which stores lstphrase, applies bookmarks from
 * BookMarkDB, builds the PhraseAdapter and then checks whether the category's audio must be
 * downloaded. Until that handler has run, lstphrase and adapter are null, and showMessageAddFav
 * and onResume check for this.
 */
package com.jalnotia.speakfrench;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.speakfrench.adapter.PhraseAdapter;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.control.ServerDataController;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

public class CommunicatePhraseActivity extends BaseActivity {
	CategoryEntry categoryEntry = new CategoryEntry();
	ArrayList<PhraseEntry> lstphrase;
	ListView list;
	PhraseAdapter adapter;
	MediaPlayer mp; 

	/**
	 * Receives the signal sent once the worker in showMessageAddFav has saved every phrase. The
	 * entries in lstphrase were changed in place, so passing the same list back to the adapter is
	 * enough to redraw the rows.
	 */
	Handler handlerAddAllRemind = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(getBaseContext(),R.string.add_remind_sucessful, Toast.LENGTH_SHORT).show();
			adapter.setData(lstphrase);
			adapter.notifyDataSetChanged();
			return false;
		}
	});
	/**
	 * Gets the ServerDataController result. A message without a WebserviceMess leaves the list
	 * empty and the adapter null.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			WebserviceMess mess = (WebserviceMess)msg.obj;
			if(mess == null){
				return false;
			}

			// Hien thi noi dung list bai hoc
			UtilFunction.fadeInView(list, 700);

			// Unchecked cast: the controller must return an ArrayList of PhraseEntry for this
			// message id.
			lstphrase = (ArrayList<PhraseEntry>)mess.getData();
			// read bookmark
			new BookMarkDB(CommunicatePhraseActivity.this).setBookMark(lstphrase);			
			adapter = new PhraseAdapter(CommunicatePhraseActivity.this,lstphrase, false);
			list.setAdapter(adapter);
			// Called only after lstphrase is set, because downloadAudio reads its first entry.
			downloadAudio();
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
		
		setContentView(R.layout.activity_communicate_phrase);
		// The same entry is handed on to DownloadAudioActivity under the same extra.
		categoryEntry = (CategoryEntry)getIntent().getSerializableExtra(DefMessage.EXTRA_CATEFORY_ENTRY);
		
		String title = getIntent().getStringExtra("TITLE");
		
		if (title != null  && !title.equals("")) {
			TextView tvTitleHeader = (TextView) findViewById(R.id.tv_title);
			tvTitleHeader.setText(title);			
		}

		list = (ListView)findViewById(R.id.listphrase);
		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_search).setVisibility(View.VISIBLE);
		findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentSearch = new Intent(CommunicatePhraseActivity.this, SearchActivity.class);
				intentSearch.putExtra(DefMessage.MESS_GET_DATA_SEARCH, DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE);
				
				startActivity(intentSearch);
			}
		});

		findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);// fav
		findViewById(R.id.img_favorite).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMessageAddFav();
			}
		});
		
		// The request carries categoryEntry.getId(), so the category extra read above has to be
		// present.
		getAllPhrase();
		initAds(true, false, false);
	}
	
	@SuppressLint("InflateParams")
	private void showMessageAddFav() {
		// Nothing to add until the phrases have loaded.
		if (lstphrase == null) return;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.alert_dialog_general, null);
		builder.setView(dialoglayout);

		TextView tvMessage = (TextView) dialoglayout.findViewById(R.id.tv_message);
		TextView tvCancel = (TextView) dialoglayout.findViewById(R.id.tv_cancel);
		TextView tvOk = (TextView) dialoglayout.findViewById(R.id.tv_ok);

		tvMessage.setText(R.string.add_all_favorite);

		final AlertDialog alertDialog = builder.create();
		try {
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(true);
		} catch(Exception e) {}


		tvOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The database writes run off the main thread and the dialog closes at once. The
				// toast and the list refresh come later through handlerAddAllRemind, after the
				// loop ends.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						BookMarkDB bookMarkDB = new BookMarkDB(getBaseContext());
						
						for (PhraseEntry entry : lstphrase) {
							entry.setRemind(true);
							bookMarkDB.addBookmarkEntry(entry);
						}
						
						handlerAddAllRemind.sendEmptyMessage(0);
					}
				}).start();
				
				alertDialog.dismiss();
			}
		});
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the phrase-list message id with the category id. The controller posts its answer to
	 * handler.
	 */
	private void getAllPhrase(){
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(DefMessage.MESS_ID_GET_LIST_PHRASE_COMMUNICATE);
		mess.setData(categoryEntry.getId());
		ServerDataController controller = new ServerDataController(this,handler, mess);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void downloadAudio() {
		// Only the first phrase's mp3 is checked, so a topic without phrases offers no download; if
		// that one file is cached the whole category is taken as already downloaded.
		if (lstphrase.size() == 0) return;
		// A non-null result is taken to mean the file is already cached.
		File des = UtilStorage.getCacheFile(this, Def.SDCARD_FOLDER + File.separator + categoryEntry.getSdcardAudioFolder(), lstphrase.get(0).getMp3());
		if (des != null) {
			return;
		}

		// No Internet
		if (!UtilFunction.isOnline(this)) {
			UtilToast.showMessage(getString(R.string.no_internet_connect_download_audio), this);
			return;
		}
		
		// Started with startActivity, so the result code that DownloadAudioActivity sets never
		// comes back here.
		Intent itentDownloadAudio = new Intent(this, DownloadAudioActivity.class);
		itentDownloadAudio.putExtra(DefMessage.EXTRA_CATEFORY_ENTRY, categoryEntry);
		startActivity(itentDownloadAudio);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// update book mark
		// do check contain and read bookmark
		if (adapter != null && lstphrase != null) {
			BookMarkDB bookmarkDB = new BookMarkDB(this);
			bookmarkDB.setBookMark(lstphrase);
			adapter.setData(lstphrase);
			adapter.notifyDataSetChanged();
			// Stores the category's average star from getStar under the communicate type.
			bookmarkDB.addStarCategory(categoryEntry.getId(), Def.TYPE_COMMUNICATE, getStar());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only if the phrases loaded.
		if (adapter != null) {
			adapter.release();
		}
	}
	
	/**
	 * Integer average of the phrase stars, rounded down. For example, stars 3, 4 and 4 add up to
	 * 11, and 11 / 3 gives 3. An unloaded or empty list gives 0.
	 */
	private int getStar() {
		int rs = 0;
		
		if (lstphrase == null || lstphrase.size() == 0) {
			return rs;
		}
		
		for (PhraseEntry entry : lstphrase) {
			rs += entry.getStar();
		}
		
		return rs/lstphrase.size();
	}


}
