/*
 * Shows the phrase from the EXTRA_PHRASE extra as a grid of its space-separated words, in a window
 * 90% as wide as the screen. Tapping a word passes it to UtilFunction.translate with fromLangCd
 * "fr". The close label finishes the activity, and finish plays a zoom transition.
 */
package mivavo.lib.base;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivavo.library.R;

import mivavo.lib.base.adapter.PlusTranslateAdapter;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;

public class BasePlusTranslateActivity extends	 Activity {
	public static final String EXTRA_FROM_TRANSLATE = "EXTRA_PHRASE";
	public static final String EXTRA_PHRASE = "EXTRA_PHRASE";

	String fromLangCd = "fr";
	String[] lstphrase;

	GridView list;
	PlusTranslateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UtilLanguage.updateLanguage(BasePlusTranslateActivity.this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Requesting to turn the title OFF
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_plus);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setLayout(
				UtilFunction
						.getSreenWidth(BasePlusTranslateActivity.this, 0.9),
				ViewGroup.LayoutParams.WRAP_CONTENT);



		String phrase = (String) getIntent().getSerializableExtra(EXTRA_PHRASE);
		// With a null or empty phrase nothing is bound, including the close label, so the window
		// shows an empty grid.
		if (phrase != null && !phrase.equals("")) {
			// Splitting on a single space keeps empty tokens: "a  b" gives "a", "", "b", and each
			// becomes a grid cell.
			lstphrase = phrase.split(" ");

			list = (GridView) findViewById(R.id.gridview_translate);
			if (phrase != null) {
				adapter = new PlusTranslateAdapter(BasePlusTranslateActivity.this, lstphrase);
				list.setAdapter(adapter);
			}

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {

					// position indexes lstphrase directly because the adapter holds this same
					// array in the same order.
					UtilFunction.translate(BasePlusTranslateActivity.this, lstphrase[position], fromLangCd);

				}
			});

			findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BasePlusTranslateActivity.this.finish();
				}
			});
		}


	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the zoom animation replaces the default exit transition.
		overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
	}

}
