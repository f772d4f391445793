/*
 * Shows a single phrase entry, taken from the fragment arguments or saved state, with its text,
 * translation, five-star rating and reminder toggle, and plays its pronunciation. Playback first
 * tries an MP3 through one shared MediaPlayer. When that fails, playSoundSd falls back to
 * MainActivity.speakFrenchLocale and the UK and US variants fall back to this fragment's
 * TextToSpeech engine. The UK and US paths look for a dictionary MP3, download it with the inner
 * DownloadFile task when it is missing and the device is online, then play it from the task's
 * completion handler. initializeTTS must run before the speakTTS methods do anything, and
 * onDestroy frees the engine and player.
 */
package com.jalnotia.speakfrench.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.speakfrench.MainActivity;
import com.jalnotia.speakfrench.R;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class PracticePhraseFragment extends Fragment {
	
	/**
	 * Set only from the TextToSpeech init callback, so it stays false until the engine reports
	 * SUCCESS; the speakTTS methods check it together with tts.
	 */
	private boolean isTTSInitialized = false;
	private TextToSpeech tts = null;

	private PhraseEntry phraseEntry;
	/**
	 * One player shared by all playback methods; each play resets it, and a failure or onDestroy
	 * releases it and sets it to null so the next play builds a new one.
	 */
	private MediaPlayer mp;

	private TextView tvEnglish, tvTranslate;
	private CircleButton cbPlaySound;
	private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5,
			imgFav;
	
	private View fragment;

	/**
	 * Puts the entry into the arguments Bundle, which the framework keeps when it recreates the
	 * fragment, so onCreate can read it back.
	 */
	public static PracticePhraseFragment newInstance(PhraseEntry phraseEntry) {
		PracticePhraseFragment f = new PracticePhraseFragment();
		Bundle args = new Bundle();
		args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, phraseEntry);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			phraseEntry = (PhraseEntry) bundle.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
		}
		
		// Read after the arguments so that the saved copy, which carries any reminder change made
		// with the heart icon, takes precedence.
		if(savedInstanceState != null) {
			phraseEntry = (PhraseEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the in-memory entry with its current reminder flag, so a recreated fragment shows
		// the toggled state.
		savedInstanceState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, phraseEntry);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);
		
		tvEnglish = (TextView) fragment.findViewById(R.id.tvenglish);
		tvTranslate = (TextView) fragment.findViewById(R.id.tvtranslate);
		cbPlaySound = (CircleButton) fragment.findViewById(R.id.ic_speak);

		imgFav = (ImageView) fragment.findViewById(R.id.img_fav);
		imgStar1 = (ImageView) fragment.findViewById(R.id.img_star1);
		imgStar2 = (ImageView) fragment.findViewById(R.id.img_star2);
		imgStar3 = (ImageView) fragment.findViewById(R.id.img_star3);
		imgStar4 = (ImageView) fragment.findViewById(R.id.img_star4);
		imgStar5 = (ImageView) fragment.findViewById(R.id.img_star5);

		// phraseEntry is used here without a check, so a non-null entry must come from newInstance
		// or saved state before the view is built.
		tvEnglish.setText(phraseEntry.getTitle());

		// With no stored translation the text view is hidden and the translate icon is shown
		// instead; tapping it sends the title to UtilFunction.translate with
		// Def.LANGUAGE_CODE_LEARNING.
		if (phraseEntry.getTranslate().equals("")) {
			tvTranslate.setVisibility(View.GONE);
			fragment.findViewById(R.id.img_translate).setVisibility(View.VISIBLE);
		} else {
			tvTranslate.setText(phraseEntry.getTranslate());
			fragment.findViewById(R.id.img_translate).setVisibility(View.GONE);
		}

		// The plus icon appears only when the title contains a space: "bonjour" hides it and
		// "merci beaucoup" shows it.
		if (phraseEntry.getTitle().contains(" ")) {
			fragment.findViewById(R.id.img_plus).setVisibility(View.VISIBLE);
		} else {
			fragment.findViewById(R.id.img_plus).setVisibility(View.GONE);
		}

		
		// Must run after the star views are looked up above, since updateStar writes to them
		// directly.
		updateStar(phraseEntry.getStar());

		updateRemindUI();

		cbPlaySound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playSoundSd(phraseEntry);
			}
		});

		imgFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFav();
			}
		});

		fragment.findViewById(R.id.img_translate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilFunction.translate(getActivity(), phraseEntry.getTitle(), Def.LANGUAGE_CODE_LEARNING);
			}
		});

		fragment.findViewById(R.id.img_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilFunction.startPlusTranslate(getActivity(), phraseEntry.getTitle());
			}
		});

		return fragment;
	}

	/**
	 * Lights the first star stars and dims the rest. For 3, stars one to three get ic_star_on and
	 * stars four and five get ic_star_off. Any value outside 1 to 5, such as 0, a negative number
	 * or 6, falls to default and dims all five.
	 */
	public void updateStar(int star) {
		switch (star) {
		case 1:
			imgStar1.setImageResource(R.drawable.ic_star_on);
			imgStar2.setImageResource(R.drawable.ic_star_off);
			imgStar3.setImageResource(R.drawable.ic_star_off);
			imgStar4.setImageResource(R.drawable.ic_star_off);
			imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 2:
			imgStar1.setImageResource(R.drawable.ic_star_on);
			imgStar2.setImageResource(R.drawable.ic_star_on);
			imgStar3.setImageResource(R.drawable.ic_star_off);
			imgStar4.setImageResource(R.drawable.ic_star_off);
			imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 3:
			imgStar1.setImageResource(R.drawable.ic_star_on);
			imgStar2.setImageResource(R.drawable.ic_star_on);
			imgStar3.setImageResource(R.drawable.ic_star_on);
			imgStar4.setImageResource(R.drawable.ic_star_off);
			imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 4:
			imgStar1.setImageResource(R.drawable.ic_star_on);
			imgStar2.setImageResource(R.drawable.ic_star_on);
			imgStar3.setImageResource(R.drawable.ic_star_on);
			imgStar4.setImageResource(R.drawable.ic_star_on);
			imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 5:
			imgStar1.setImageResource(R.drawable.ic_star_on);
			imgStar2.setImageResource(R.drawable.ic_star_on);
			imgStar3.setImageResource(R.drawable.ic_star_on);
			imgStar4.setImageResource(R.drawable.ic_star_on);
			imgStar5.setImageResource(R.drawable.ic_star_on);
			break;
		default:
			imgStar1.setImageResource(R.drawable.ic_star_off);
			imgStar2.setImageResource(R.drawable.ic_star_off);
			imgStar3.setImageResource(R.drawable.ic_star_off);
			imgStar4.setImageResource(R.drawable.ic_star_off);
			imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		}
	}

	/**
	 * Toggles the entry's reminder flag in memory and mirrors it in BookMarkDB: turning it on
	 * stores the entry with addBookmarkEntry, and turning it off removes it with
	 * removeRemindEntry. A new BookMarkDB is made on each click, and the icon is refreshed at the
	 * end from the updated flag.
	 */
	private void addFav() {
		BookMarkDB dbBookmarkPhrase = new BookMarkDB(getActivity());
		if (phraseEntry.isRemind()) {
			phraseEntry.setRemind(false);
			dbBookmarkPhrase.removeRemindEntry(phraseEntry);
			Toast.makeText(getActivity(), R.string.delete_remind,
					Toast.LENGTH_LONG).show();
		} else {
			phraseEntry.setRemind(true);
			dbBookmarkPhrase.addBookmarkEntry(phraseEntry);
			Toast.makeText(getActivity(), R.string.add_remind_sucessful,
					Toast.LENGTH_LONG).show();
		}

		updateRemindUI();
	}

	/**
	 * Reads only the in-memory flag, so it must be called after any change to isRemind to keep the
	 * heart icon in step.
	 */
	private void updateRemindUI() {
		if (phraseEntry.isRemind())
			imgFav.setImageResource(R.drawable.ic_favorate_on);
		else
			imgFav.setImageResource(R.drawable.ic_favorate_off);
	}

	/**
	 * Plays the entry's MP3 from the cache folder built from Def.SDCARD_FOLDER and the entry's
	 * audio subfolder, and returns true once playback starts. Any failure lands in the catch
	 * block, which speaks the title through MainActivity.speakFrenchLocale instead and returns
	 * false.
	 */
	protected boolean playSoundSd(PhraseEntry entry) {
		// A reused player needs reset to return it to the idle state before a new data source can
		// be set.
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

			File f = UtilStorage.getCacheFile(getActivity(),
					Def.SDCARD_FOLDER + File.separator + entry.getSdcardAudioFolder(),
					entry.getMp3());
			// When no cache file is returned, no data source is set, so prepare below throws and
			// the catch block runs the speech fallback.
			if (f != null) {
				FileInputStream fis = new FileInputStream(f);
				// The stream can be closed here because the player has already taken the
				// descriptor in setDataSource, or failed to.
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
			// The player is released after a failure, and the next call creates a fresh one.
			mp.release();
			mp = null;
			MainActivity.speakFrenchLocale(entry.getTitle());
			return false;
		}

	}
	
	

	/**
	 * Creates the engine asynchronously. The constructor returns before onInit runs, so the
	 * speakTTS methods do nothing until the callback reports SUCCESS.
	 */
	public void initializeTTS() {
		try {
			tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						isTTSInitialized = true;
					} else {
						isTTSInitialized = false;
						Log.d("TTS", "isTTSInitialized = false;");
					}

				}
			});

		} catch (Exception ex) {
			Log.e("TTS", "initializeTTS : " + ex.toString());
		}
	}

	/**
	 * Prefetches the UK and US MP3 for the title when the device is online and a storage folder is
	 * found, starting one DownloadFile for each missing file. These tasks get no handler and are
	 * not stored in the download field, so nothing plays when they finish and speakUK and speakUS
	 * do not wait for them.
	 */
	public void downloadAudioUKUS() {
		if (!UtilFunction.isOnline(getActivity()))
			return;
		

		File fileFullPathUrlAudio = UtilStorage.getStorageDirByMinFreeSpace(
				getActivity(), Def.SDCARD_DICTIONARY_FOLDER,
				2097152L, true);
		if (fileFullPathUrlAudio == null) {
			return;
		}

		String dirUrlAudio = fileFullPathUrlAudio.getAbsolutePath()
				+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_UK_FOLDER;
		// The file name is the title lowercased, trimmed and with spaces turned into underscores,
		// followed by Def.TYPE_MP3_NAME; " Thank You" becomes "thank_you" before the suffix. The
		// speak and play methods use the same rule, so they all reach the same file.
		String fileNameUKAudio = phraseEntry.getTitle().toLowerCase()
				.trim().replace(" ", "_")
				+ Def.TYPE_MP3_NAME;
		File fileAudio = new File(dirUrlAudio, fileNameUKAudio);
		if(!fileAudio.exists()) {
			
			DownloadFile download = new DownloadFile(
					null,
					"http://203.0.113.10/files/app/dictionary/en/uk/"
							+ fileNameUKAudio, fileAudio.getAbsolutePath());
			download.execute();
		}
		
		// Same name again, but under the US folder and the US URL path.
		dirUrlAudio = fileFullPathUrlAudio.getAbsolutePath()
				+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_US_FOLDER;
		fileNameUKAudio = phraseEntry.getTitle().toLowerCase()
				.trim().replace(" ", "_")
				+ Def.TYPE_MP3_NAME;
		fileAudio = new File(dirUrlAudio, fileNameUKAudio);
		if(!fileAudio.exists()) {
			
			DownloadFile download = new DownloadFile(
					null,
					"http://203.0.113.10/files/app/dictionary/en/us/"
							+ fileNameUKAudio, fileAudio.getAbsolutePath());
			download.execute();
		}
	}
	
	/**
	 * Plays the UK recording and downloads it first if needed. It returns at once while the
	 * tracked download is still running, so repeated taps do not start another one.
	 */
	public void speakUK() {
		// download audio and play
		if (download != null && download.isDownloading())
			return;

		File dirUrlAudio = UtilStorage.getStorageDirByMinFreeSpace(
				getActivity(), Def.SDCARD_DICTIONARY_FOLDER,
				2097152L, true);
		if (dirUrlAudio == null) {
			return;
		}

		String dirUrlAudioUKS = dirUrlAudio.getAbsolutePath()
				+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_UK_FOLDER;
		String fileNameUKAudio = phraseEntry.getTitle().toLowerCase()
				.trim().replace(" ", "_")
				+ Def.TYPE_MP3_NAME;
		File fileAudioUKS = new File(dirUrlAudioUKS, fileNameUKAudio);
		// Offline with no file, playSoundSdUK is still called; opening the file fails there, so it
		// falls back to speakTTSUK.
		if (!fileAudioUKS.exists()) {
			if(!UtilFunction.isOnline(getActivity())) {
				playSoundSdUK();
				return;
			}
			
			// The Handler is bound to the calling thread's looper. onPostExecute sends it a
			// message whether or not the download succeeded; after a failure the partial file has
			// been deleted, so playSoundSdUK falls back to speech.
			download = new DownloadFile(
					new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							playSoundSdUK();
							return false;
						}
					}),
					"http://203.0.113.10/files/app/dictionary/en/uk/"
							+ fileNameUKAudio, fileAudioUKS.getAbsolutePath());
			download.execute();
		} else {
			playSoundSdUK();
		}

	}

	public void speakTTSUK() {
		if (isTTSInitialized && tts != null) {

			try {

				// isLanguageAvailable returns a negative code when the locale is missing or
				// unsupported, and in that case the engine keeps its current language.
				if (tts.isLanguageAvailable(Locale.UK) >= 0) {
					tts.setLanguage(Locale.UK);
				}
				// 0.6 is slower than the normal rate of 1.0, and QUEUE_FLUSH drops anything still
				// queued so only this phrase is spoken.
				tts.setSpeechRate(0.6f);
				tts.speak(phraseEntry.getTitle().trim(), TextToSpeech.QUEUE_FLUSH,
						null);
			} catch (Exception ex) {
				Log.e("TTS", "speakTTSUK: " + ex.toString());
			}
		}
	}

	/**
	 * Same flow as speakUK, but with the US folder, the US URL path and playSoundSdUS. It shares
	 * the single download field, so a UK download in progress also blocks a US request.
	 */
	public void speakUS() {
		// download audio and play
		if (download != null && download.isDownloading())
			return;

		File dirUrlAudio = UtilStorage.getStorageDirByMinFreeSpace(
				getActivity(), Def.SDCARD_DICTIONARY_FOLDER,
				2097152L, true);
		if (dirUrlAudio == null) {
			return;
		}

		String dirUrlAudioUSS = dirUrlAudio.getAbsolutePath()
				+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_US_FOLDER;
		String fileNameUSAudio = phraseEntry.getTitle()
				.toLowerCase().trim().replace(" ", "_")
				+ Def.TYPE_MP3_NAME;
		File fileAudioUSS = new File(dirUrlAudioUSS, fileNameUSAudio);
		if (!fileAudioUSS.exists()) {
			if(!UtilFunction.isOnline(getActivity())) {
				playSoundSdUS();
				return;
			}
			
			download = new DownloadFile(
					new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							playSoundSdUS();
							return false;
						}
					}),
					"http://203.0.113.10/files/app/dictionary/en/us/"
							+ fileNameUSAudio, fileAudioUSS.getAbsolutePath());
			download.execute();
		} else {
			playSoundSdUS();
		}

	}

	public void speakTTSUS() {
		if (isTTSInitialized && tts != null) {

			try {

				if (tts.isLanguageAvailable(Locale.US) >= 0) {
					tts.setLanguage(Locale.US);
				}
				tts.setSpeechRate(0.6f);
				tts.speak(phraseEntry.getTitle().trim(), TextToSpeech.QUEUE_FLUSH,
						null);
			} catch (Exception ex) {
				Log.e("TTS", "speakTTSUS: " + ex.toString());
			}
		}
	}

	/**
	 * Errors from shutdown are swallowed, and tts is cleared either way so the speakTTS guards
	 * treat the engine as gone.
	 */
	public void shutdownTTS() {
		if (tts != null) {
			try {
				tts.shutdown();
			} catch (Exception ex) {
			}
			tts = null;
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the speech engine and the player when the fragment is destroyed.
		shutdownTTS();
		if(mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	/**
	 * Unlike speakUK, this does no download: it opens the UK file directly. On any failure, such
	 * as a missing file, it releases the player and speaks the title with speakTTSUK. A null
	 * storage folder returns false without that fallback.
	 */
	protected boolean playSoundSdUK() {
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

			File dirUrlAudio = UtilStorage.getStorageDirByMinFreeSpace(
					getActivity(), Def.SDCARD_DICTIONARY_FOLDER,
					2097152L, true);
			if (dirUrlAudio == null) {
				return false;
			}

			String dirUrlAudioUKS = dirUrlAudio.getAbsolutePath()
					+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_UK_FOLDER;
			String fileNameUKAudio = phraseEntry.getTitle().toLowerCase()
					.trim().replace(" ", "_")
					+ Def.TYPE_MP3_NAME;
			File fileAudioUKS = new File(dirUrlAudioUKS, fileNameUKAudio);
			
			FileInputStream fis = new FileInputStream(fileAudioUKS);
			try {
				mp.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			mp.release();
			mp = null;
			speakTTSUK();
			return false;
		}

	}

	/**
	 * US twin of playSoundSdUK: same steps with the US folder, and speakTTSUS as the fallback.
	 */
	protected boolean playSoundSdUS() {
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

			File dirUrlAudio = UtilStorage.getStorageDirByMinFreeSpace(
					getActivity(), Def.SDCARD_DICTIONARY_FOLDER,
					2097152L, true);
			if (dirUrlAudio == null) {
				return false;
			}

			String dirUrlAudioUSS = dirUrlAudio.getAbsolutePath()
					+ File.separator + Def.SDCARD_AUDIO_DICTIONARY_US_FOLDER;
			String fileNameUSAudio = phraseEntry.getTitle()
					.toLowerCase().trim().replace(" ", "_")
					+ Def.TYPE_MP3_NAME;
			File fileAudioUSS = new File(dirUrlAudioUSS, fileNameUSAudio);

			FileInputStream fis = new FileInputStream(fileAudioUSS);
			try {
				mp.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			return true;
		} catch (Exception e) {
			mp.release();
			mp = null;
			speakTTSUS();
			return false;
		}

	}
	
	/**
	 * Holds the task for the latest UK or US speak request; speakUK and speakUS read it to avoid
	 * starting a second download while one is running.
	 */
	DownloadFile download;
	int fileLength;
	/**
	 * Bytes read so far by DownloadFile; with fileLength it gives the published percentage, so
	 * 51200 of 204800 bytes publishes 25.
	 */
	long total = 0;

	/**
	 * Downloads urlAudio to desFile on a background thread and returns null on success or the
	 * exception's message on failure. onPostExecute then clears the downloading flag and, if a
	 * handler was given, sends it an empty message; this is how the speak methods chain playback
	 * to the download.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {

		private String urlAudio = "";
		private Handler handler;
		private String desFile;
		private boolean isDownloading = false;

		public boolean isDownloading() {
			return isDownloading;
		}

		public DownloadFile(Handler handler, String urlAudio,
				String desFile) {
			this.handler = handler;
			this.urlAudio = urlAudio;
			this.desFile = desFile;
		}

		@Override
		protected String doInBackground(String... aurl) {
			
			isDownloading = true;
			File fileSdcard = new File(desFile);
			// Creates the target folders first so FileOutputStream can open desFile.
			if(!fileSdcard.getParentFile().exists()) {
				fileSdcard.getParentFile().mkdirs();
			}
			
			String error = null;
			InputStream input = null;

			try {
				// The connection is used only for the content length; the data itself is read from
				// a second stream opened with openStream.
				URL url = new URL(urlAudio);
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				// total size, used to compute a 0-100% progress value
				fileLength = urlConnection.getContentLength();

				// download the file
				input = new BufferedInputStream(url.openStream());
			} catch (Exception e) {
				isDownloading = false;
				error = e.getMessage();
			}

			// input stays null when connecting failed, so the copy is skipped and the error path
			// below removes the file.
			if (input != null) {
				OutputStream output = null;
				try {
					// Output stream
					output = new FileOutputStream(desFile);

					// Bytes are copied in chunks of mivavo.lib.common.Def.DEFAULT_BUFFER_SIZE
					// until read returns -1 at end of stream.
					byte data[] = new byte[mivavo.lib.common.Def.DEFAULT_BUFFER_SIZE];
					
					int count = 0;
					while ((count = input.read(data)) != -1) {
						total += count;

						// publishing the progress....
						publishProgress((int) (total * 100 / fileLength));

						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					// A failure mid-copy records the message and closes both streams quietly,
					// leaving the partial file for the deletion below.
					isDownloading = false;
					error = e.getMessage();
					IOUtils.closeQuietly(output);
					IOUtils.closeQuietly(input);
				}
			}
			
			// remove the partly downloaded file when an error message was set
			if (error != null)
			{
				fileSdcard.delete();
			}

			return error;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			// Runs on the UI thread after doInBackground. Clearing the flag lets speakUK and
			// speakUS start another download, and the handler message is sent even when error is
			// set, so playback is attempted after a failure too.
			isDownloading = false;
			if (handler != null)
				handler.sendEmptyMessage(0);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

	}
}
