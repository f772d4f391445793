/*
 * Lists the phrases stored in BookMarkDB, loading them on a worker thread and handing off to a
 * main-thread handler that shows either the list or an empty panel. When built through newInstance
 * with a position, the first load scrolls to that row after a short delay, plays its sound and
 * marks it in the adapter. onResume reloads on the main thread and sets isResume, so the handler
 * updates the existing adapter instead of building a new one. Both play methods share the single
 * MediaPlayer in mp, which onDestroy releases together with the adapter.
 */
package com.jalnotia.speakfrench.fragment;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.speakfrench.MainActivity;
import com.jalnotia.speakfrench.R;
import com.jalnotia.speakfrench.adapter.PhraseAdapter;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.common.Util;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FavoriteFragment extends Fragment {

	ListView list;
	PhraseAdapter adapter;
	PhraseEntry entry = new PhraseEntry();
	ArrayList<PhraseEntry> lstphrase;
	/**
	 * Set only by onResume and cleared by the handler once it has reused the adapter. This keeps
	 * the scroll to posReminder and its sound to the first load.
	 */
	boolean isResume = false;
	private View fragment;
	Toolbar toolbar;
	/**
	 * -1 means there is no row to jump to. newInstance(3) makes the first load scroll to row 3 and
	 * play it.
	 */
	int posReminder = -1;
	LinearLayout ln_empty;
	MediaPlayer mp;

	public static FavoriteFragment newInstance(int pos) {
		FavoriteFragment fragment = new FavoriteFragment();
		Bundle args = new Bundle();
		// The int is boxed and stored as a Serializable Integer, which getInt in onCreate still
		// reads back.
		args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY_POS, pos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			posReminder = bundle.getInt(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

		toolbar.setTitle(getString(R.string.favorite));
		ln_empty = (LinearLayout) fragment.findViewById(R.id.ln_empty);
		list = (ListView) fragment.findViewById(R.id.list_fav);
		getListFav();
		ViewGroup ln = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(), ln);
		return fragment;
	}

	private void getListFav() {
		// The database read runs off the main thread. lstphrase is written here and is read only
		// after the message reaches the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				BookMarkDB db = new BookMarkDB(getActivity());
				lstphrase = db.getAllRemindEntry();
				handler.sendEmptyMessage(0);
			}
		}).start();
		// The fade starts at once, before the rows arrive.
		UtilFunction.fadeInView(list, 500);

	}

	Handler handler = new Handler(new android.os.Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (lstphrase == null || lstphrase.size() == 0) {
				ln_empty.setVisibility(View.VISIBLE);
				UtilFunction.fadeInView(ln_empty, 300);
				// When the reload finds nothing, the existing adapter still gets the empty list,
				// so stale rows disappear behind the panel.
				if (isResume && adapter != null) {
					adapter.setData(lstphrase);
					adapter.notifyDataSetChanged();
					isResume = false;
				}
				return false;
			}
			ln_empty.setVisibility(View.GONE);

			if (isResume && adapter != null) {
				adapter.setData(lstphrase);
				adapter.notifyDataSetChanged();
				isResume = false;
			} else {
				adapter = new PhraseAdapter(getActivity(), lstphrase, false);
				list.setAdapter(adapter);

				if (posReminder != -1) {
					// The 400 ms delay lets the new adapter lay out before scrolling. posReminder
					// must be below lstphrase.size(), otherwise get throws.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							list.smoothScrollToPositionFromTop(posReminder, 0, 500);

							// Type 1 plays a bundled asset, and any other type plays a cached
							// file. For example, getMp3 "abc" gives mp3-communicate/abc.m4a.
							if (lstphrase.get(posReminder).getType() == 1) {// from
																			// assets
								playSoundFromAsset("mp3-communicate/"
										+ lstphrase.get(posReminder).getMp3()
										+ ".m4a");
							} else {
								playSoundSd(lstphrase.get(posReminder));
							}
							adapter.setPosReminder(posReminder);
							adapter.notifyDataSetChanged();
						}
					}, 400);

				}
			}
			return false;
		}
	});

	/**
	 * Reuses mp after reset, or creates it on first use. Returns true once playback starts, and
	 * false when any step throws, since the exception is swallowed.
	 */
	protected boolean playSoundFromAsset(String path) {
		if (mp != null) {
			mp.reset();
		} else {
			mp = new MediaPlayer();
		}

		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			AssetFileDescriptor descriptor = getActivity().getAssets().openFd(path);
			mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// The descriptor can be closed once setDataSource returns, because the player keeps
			// its own reference.
			descriptor.close();
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// lstphrase is non-null only after a load has finished. This stops the first resume after
		// creation from loading twice while the worker thread may still be running.
		if (lstphrase != null) {
			// Reloaded after the first load, empty or not; the handler then shows the list or
			// the empty panel.
			lstphrase = new BookMarkDB(getActivity()).getAllRemindEntry();
			isResume = true;
			// The message is handled after onResume returns, along the same path as the first load
			// but with isResume set.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mp is set to null so that a later play call creates a new player instead of touching a
		// released one.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	protected boolean playSoundSd(PhraseEntry phrase) {

		if (mp != null) {
			mp.reset();
		} else {
			mp = new MediaPlayer();
		}

		try {

			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			// The cached file's name comes from the phrase id run through Util.encryption_, with
			// Def.TYPE_MP3_NAME appended, inside the Def folder path.
			String value = Util.encryption_(phrase.getId() + "",
					phrase.getId());
			File mp3Sound = UtilStorage.getCacheFile(getActivity(),
					Def.SDCARD_FOLDER + File.separator
							+ Def.SDCARD_MP3_COMMUNICATE_FOLDER, value + Def.TYPE_MP3_NAME);

			// With no cached file there is no data source, so prepare throws and control falls to
			// the catch block.
			if (mp3Sound != null) {
				FileInputStream fis = new FileInputStream(mp3Sound);
				try {
					mp.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
			}

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing file or a bad source, hands the phrase title to
			// MainActivity.speakFrenchLocale instead.
			MainActivity.speakFrenchLocale(phrase.getTitle());
		}

		return false;
	}

}
