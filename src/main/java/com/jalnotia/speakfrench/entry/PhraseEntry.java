package com.jalnotia.speakfrench.entry;

import com.jalnotia.speakfrench.common.Def;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.Locale;

/**
 * One phrase of a topic: the French title, its translation in the learner's language, its audio
 * file name, the practice star and whether it is kept as a favourite to remind.
 */
public class PhraseEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Text fields start empty, not null, so getViRaw never meets a null translation unless a
	 * setter passed one.
	 */
	private String title = "";
	private String translate = "";
	private String mp3 = "";
	private int star;
	private int type;
	private boolean remind;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	/**
	 * Folder, under the app folder, that the audio zip of every topic unpacks into.
	 */
	public String getSdcardAudioFolder() {
		return Def.SDCARD_MP3_COMMUNICATE_FOLDER;
	}

	/**
	 * The translation in lower case without Vietnamese accents, so that a search typed without
	 * them finds it: "Xin chào" gives "xin chao".
	 */
	public String getViRaw() {
		// NFD splits each letter from its accent marks, and \p{M} then drops them. đ has no
		// decomposition, so it is mapped by hand: "Đường" gives "duong". ROOT keeps the lower
		// casing independent of the device locale.
		return Normalizer.normalize(translate, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT);
	}
}
