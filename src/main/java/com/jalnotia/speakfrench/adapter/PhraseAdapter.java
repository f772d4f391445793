/*
 * Shows PhraseEntry rows with a title, translation, star rating, favourite icon and speak button,
 * and lets the list be narrowed by a text filter. Two lists are kept: lstfilter is the full list
 * from the constructor or setData, and entries is what is shown, which PhraseFilter swaps for the
 * subset whose translation contains the search key. Row actions play the phrase's cached mp3
 * through one shared MediaPlayer with a spoken fallback, toggle the bookmark flag in BookMarkDB,
 * open a translation, or start PracticePhraseActivity at the tapped position. Click handlers cast
 * the context to Activity, so it must be one.
 */
package com.jalnotia.speakfrench.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.speakfrench.MainActivity;
import com.jalnotia.speakfrench.PracticePhraseActivity;
import com.jalnotia.speakfrench.R;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {

	// -- Define variable
	Context mContext;
	/**
	 * Rows on screen; after filtering this is a new list holding the same PhraseEntry objects as
	 * lstfilter, so a flag changed on one shows in both.
	 */
	ArrayList<PhraseEntry> entries = new ArrayList<PhraseEntry>();
	/**
	 * The full list that filtering searches; it changes only through the constructor or setData.
	 */
	ArrayList<PhraseEntry> lstfilter;
	PhraseFilter phrasefilter = new PhraseFilter();
	/**
	 * Set for a search screen; startSpeaking uses it to decide whether to pass the row list on.
	 */
	boolean isSearch;
	/**
	 * Position whose title gets the highlight color; -1 matches no row because positions start at
	 * 0.
	 */
	int posReminder = -1;
	/**
	 * One player shared by all rows; playSoundSd creates it on first use and release frees it.
	 */
	MediaPlayer mp;
	
	public PhraseAdapter(Context context, ArrayList<PhraseEntry> entries, boolean isSearch) {
		this.mContext = context;
		this.entries = entries;
		this.lstfilter = entries;
		this.isSearch = isSearch;
	}
	
	public ArrayList<PhraseEntry> getEntries(){
		return entries;
	}
	
	public ArrayList<PhraseEntry> getData() {
		return entries;
	}
	
	public void setData(ArrayList<PhraseEntry> entries) {
		this.entries = entries;
		// Both lists are reset, so any filtered subset is dropped; the view is not notified here.
		this.lstfilter = entries;
	}
	
	public int getPosReminder() {
		return posReminder;
	}

	public void setPosReminder(int posReminder) {
		this.posReminder = posReminder;
	}

	@Override
	public int getCount() {
		return entries.size();
	}
	
	@Override
	public Object getItem(int pos) {
		// Returns the entry's id rather than the entry itself.
		return entries.get(pos).getId();
	}
	
	@Override
	public long getItemId(int pos) {
		return entries.get(pos).getId();
	}
	
	// ------------------------->>>>> GET VIEW
	
	static class ViewHolder {
		LinearLayout lnItemPhrase;
		TextView tvenglish;
		TextView tvtranslate;
		ImageView img;
		ImageView img_fav;
		ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
		ImageButton imgTranslate;
		LinearLayout lnStar;
		CircleButton icspeak;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_phrase, null);
			viewHolder = new ViewHolder();
			
			viewHolder.lnItemPhrase = (LinearLayout)convertView.findViewById(R.id.ln_item_phrase);
			viewHolder.tvenglish = (TextView)convertView.findViewById(R.id.tvenglish);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img_sound);
			viewHolder.imgTranslate = (ImageButton)convertView.findViewById(R.id.img_translate);
			viewHolder.tvtranslate = (TextView)convertView.findViewById(R.id.tvtranslate);
			viewHolder.img_fav = (ImageView)convertView.findViewById(R.id.img_fav);
			viewHolder.icspeak = (CircleButton) convertView.findViewById(R.id.ic_speak);
			
			viewHolder.lnStar = (LinearLayout)convertView.findViewById(R.id.ln_star);
			viewHolder.imgStar1 = (ImageView)convertView.findViewById(R.id.img_star1);
			viewHolder.imgStar2 = (ImageView)convertView.findViewById(R.id.img_star2);
			viewHolder.imgStar3 = (ImageView)convertView.findViewById(R.id.img_star3);
			viewHolder.imgStar4 = (ImageView)convertView.findViewById(R.id.img_star4);
			viewHolder.imgStar5 = (ImageView)convertView.findViewById(R.id.img_star5);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Indexes the displayed list, which may be a filtered subset.
		final PhraseEntry entry = entries.get(position);
		if(entry.getTranslate().equals("")){
			viewHolder.imgTranslate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgTranslate.setVisibility(View.GONE);
		}
		viewHolder.tvtranslate.setText(entry.getTranslate());
		viewHolder.tvenglish.setText(entry.getTitle());
		
		// Only the row at posReminder gets the highlight color; every other row is set back to the
		// normal color, since it may be recycled.
		if(position == posReminder){
			viewHolder.tvenglish.setTextColor(mContext.getResources().getColor(R.color.text_blue_500_color));
		} else {
			viewHolder.tvenglish.setTextColor(mContext.getResources().getColor(R.color.main_jalnotia));
		}
		
		int star = entry.getStar();
		// 1 to 5 lights that many stars; any other value shows all five off.
		switch (star) {
		case 1:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 2:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 3:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 4:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 5:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_on);
			break;
		default:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		}

		// Final copy so the listener can reach the row's favourite icon.
		final ViewHolder view = viewHolder;
		viewHolder.img_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFav(view.img_fav, position);
				// Closing the keyboard is posted to this thread's looper to run 100 ms after the
				// tap, after addFav has already run.
				Handler handler = new Handler();
		        Runnable r = new Runnable() {
		            public void run() {
		            	UtilFunction.closeKeyboard((Activity) mContext);
		            }
		        };
		        handler.postDelayed(r, 100);
			}
		});
		
		viewHolder.icspeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the entry when the tap happens, using the position this row was bound
				// with.
				playSoundSd(entries.get(position));
				Handler handler = new Handler();
		        Runnable r = new Runnable() {
		            public void run() {
		            	UtilFunction.closeKeyboard((Activity) mContext);
		            }
		        };
		        handler.postDelayed(r, 100);
			}
		});
		
		viewHolder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});
		
		viewHolder.imgTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilFunction.translate((Activity) mContext, entry.getTitle(), Def.LANGUAGE_CODE_LEARNING);
			}
		});
		
		// The favourite icon is set last, from the entry's remind flag.
		updateRemindUI(viewHolder.img_fav, position);
		
		return convertView;
	}

	/**
	 * Starts practice at this position. The row list goes along unless this is a search screen
	 * whose filter has not narrowed it. For example, a search screen with 50 phrases filtered to 3
	 * sends those 3, with the position indexing them; unfiltered, only the position is sent.
	 */
	protected void startSpeaking(int position) {
		Intent i = new Intent(mContext, PracticePhraseActivity.class);
		i.putExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY, position);
		if (!isSearch || (entries.size() < lstfilter.size())){
			i.putExtra(DefMessage.EXTRA_PHRASE_LIST_DATA, entries);
		}
		mContext.startActivity(i);
	}
	
	// Called by the screen that holds the adapter when it is destroyed.
	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	// Play voice in Storage
	protected boolean playSoundSd(PhraseEntry entry) {
		if (mp != null) {
			// reset puts the existing player back into the idle state so a new data source can be
			// set.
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
			// Looks the file up under Def.SDCARD_FOLDER, then the entry's audio folder, with the
			// entry's mp3 name.
			File mp3Sound = UtilStorage.getCacheFile(mContext, Def.SDCARD_FOLDER
					+ File.separator + entry.getSdcardAudioFolder(), entry.getMp3());
			// With no file, no data source is set, so prepare throws and the catch speaks the
			// title instead.
			if (mp3Sound != null) {
				FileInputStream fis = new FileInputStream(mp3Sound);
				// The stream can be closed once setDataSource has taken the file descriptor, or
				// has failed.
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
			// Fall back to speaking the title
			MainActivity.speakFrenchLocale(entry.getTitle());
			return false;
		}
	}
	
	
	// --------------------------------------> ADD FAV
	
	private void updateRemindUI(ImageView view, int position) {
		// The icon mirrors the entry's remind flag: on when set, off otherwise.
		if (entries.get(position).isRemind()) {
			view.setImageResource(R.drawable.ic_favorate_on);
		} else {
			view.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	/**
	 * Toggles the entry's remind flag, then adds or removes it in BookMarkDB and shows a matching
	 * toast. Because the entry is shared with lstfilter, the change survives clearing the filter.
	 */
	private void addFav(ImageView view, int position){
		BookMarkDB db = new BookMarkDB(mContext);
		if(entries.get(position).isRemind()){
			entries.get(position).setRemind(false);
			db.removeRemindEntry(entries.get(position));
			Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
		} else {
			entries.get(position).setRemind(true);
			db.addBookmarkEntry(entries.get(position));
			Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
		}
		// The whole list is notified, and this row's icon is also updated at once.
		notifyDataSetChanged();
		updateRemindUI(view, position);
	}
	
	// -------------------------------> FILTER
	
	@Override
	public Filter getFilter() {
		return phrasefilter;
	}
	
	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
	 */
	private class PhraseFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence keySearch) {
			// The key is made to match the stored text. For Vietnamese it is lower-cased.
			// Otherwise, a key of two or more characters has only its first letter upper-cased, so
			// "bon" becomes "Bon". A one-character key is upper-cased, so "b" becomes "B". The key
			// must not be null.
			String searchKey = "";
			if(UtilLanguage.isVietnamese(mContext))
				searchKey = keySearch.toString().toLowerCase(Locale.getDefault());
			else {
				if(keySearch.length() >= 2)
					searchKey = keySearch.toString().substring(0, 1).toUpperCase(Locale.getDefault()) + keySearch.toString().substring(1);
				else
					searchKey = keySearch.toString().toUpperCase(Locale.getDefault());
			}
			FilterResults results = new FilterResults();
			ArrayList<PhraseEntry> lstcontain = new ArrayList<PhraseEntry>();
			for (int i = 0; i < lstfilter.size(); i++) {
				String searchStr = lstfilter.get(i).getTranslate();
				// For Vietnamese, the entry's ViRaw text is added, so a match there counts too.
				if (UtilLanguage.isVietnamese(mContext)) {
					searchStr += " " + lstfilter.get(i).getViRaw();
				}
				// The match is case-sensitive; an empty key matches every entry, since
				// contains("") is always true.
				if(searchStr.contains(searchKey)){
					lstcontain.add(lstfilter.get(i));
				}
			}
			results.count = lstcontain.size();
			results.values = lstcontain;
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence keySearch, FilterResults results) {
			// Only entries is replaced; lstfilter keeps the full list, so the next search starts
			// from all phrases.
			entries = (ArrayList<PhraseEntry>) results.values;
			notifyDataSetChanged();
		}
	}

}
