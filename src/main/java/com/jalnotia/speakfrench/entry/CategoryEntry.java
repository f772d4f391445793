package com.jalnotia.speakfrench.entry;

import android.content.Context;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.Util;

import java.io.Serializable;
import java.util.Locale;

/**
 * One topic: its French title, translation, practice star, picture and the address of its audio
 * zip.
 */
public class CategoryEntry implements Serializable {
	/**
	 * Kept fixed so entries serialized into intents or bundles still read back. Changing it makes
	 * older serialized forms fail.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Text fields start empty rather than null, so getters return null only after a setter was
	 * given null.
	 */
	private String title = "";
	private String translate = "";
	private int type;
	private int star;
	private String image = "";
	private String urlAudio = "";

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrlAudio() {
		return urlAudio;
	}

	public void setUrlAudio(String urlAudio) {
		this.urlAudio = urlAudio;
	}

	/**
	 * Same folder as its phrases, where DownloadAudioActivity unpacks the audio zip.
	 */
	public String getSdcardAudioFolder() {
		return Def.SDCARD_MP3_COMMUNICATE_FOLDER;
	}

	/**
	 * The picture ships as a drawable named after the image file in lower case: "Greetings.png"
	 * is R.drawable.greetings.
	 */
	public String getUrlImage(Context context) {
		// Lower case with a fixed locale, because resource names are lower case and a Turkish
		// default locale would turn "I" into a dotless i. Every ".png" in the name is removed, not
		// only the ending.
		String name = image.replace(".png", "").toLowerCase(Locale.ENGLISH);
		return "drawable://" + Util.getImageId(context, name);
	}
}
