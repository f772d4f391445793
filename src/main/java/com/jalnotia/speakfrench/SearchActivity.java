/*
 * Shows a searchable list of phrases. The data set is fetched in the background, picked by the
 * message id in the intent, passed through BookMarkDB and bound to a PhraseAdapter. Each change of
 * the search box text drives the adapter's filter, and text typed before the data arrives is
 * applied once the adapter exists. The MediaPlayer field is reused between plays and released,
 * with the adapter, in onDestroy.
 */
package com.jalnotia.speakfrench;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotia.speakfrench.adapter.PhraseAdapter;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.control.ServerDataController;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    EditText edtsearch;
    MediaPlayer mp;
    ListView list;
    PhraseAdapter adapter;
    ArrayList<PhraseEntry> lstphrase;
    ImageView img_delete;
    int messId = DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message id picks which data set is searched; it defaults to all phrases.
        messId = getIntent().getIntExtra(DefMessage.MESS_GET_DATA_SEARCH, DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE);
        UtilLanguage.updateLanguage(this);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_search);

        list = (ListView) findViewById(R.id.listphrase);
        img_delete = (ImageView)findViewById(R.id.img_delete);

        getdata();

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which refilters with an empty string and
                // hides this button.
                edtsearch.setText("");
            }
        });

        edtsearch = (EditText) findViewById(R.id.etsearch);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until the fetch returns; text typed before then is
                // filtered when it arrives.
                if(adapter != null){
                adapter.getFilter().filter(s.toString());
                }
                // The delete button shows only while the box holds text.
                if (!edtsearch.getText().toString().equals("")) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //load ads
        initAds(false, true, false);
    }

    /**
     * Fetches the data set chosen by messId. The reply builds the adapter and filters it with the
     * current search text. The fade-in below starts at once rather than when the data arrives.
     */
    private void getdata() {
        final WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);

        ServerDataController controller = new ServerDataController(this,new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                WebserviceMess mes = (WebserviceMess) message.obj;
                if (mes == null) return false;

                lstphrase = (ArrayList<PhraseEntry>) mes.getData();
                new BookMarkDB(SearchActivity.this).setBookMark(lstphrase);
                adapter = new PhraseAdapter(SearchActivity.this,lstphrase, true );
                list.setAdapter(adapter);
                adapter.getFilter().filter(edtsearch.getText().toString());
                return false;
            }
        }),mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        UtilFunction.fadeInView(list, 1000);
    }



    /**
     * Reuses the existing player after reset(), or creates one. It prepares the named asset
     * synchronously and plays it once at full volume. Returns true once playback starts, and false
     * on any exception, such as a missing asset or a failed prepare.
     */
    protected boolean playSoundFromAsset(String assetName) {
        if(mp!=null){
            mp.reset();
        }
        else{
            mp=new MediaPlayer();
        }

        try {
            if(mp.isPlaying()){
                mp.stop();
                mp.release();
                mp=new MediaPlayer();
            }

            AssetFileDescriptor descriptor;
            descriptor = getAssets().openFd(assetName);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed here because setDataSource has already taken what it
            // needs from it.
            descriptor.close();

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Releases the player and nulls it so no later call touches a released instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Hides the soft keyboard tied to the search box as the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        UtilFunction.closeKeyboard(SearchActivity.this,edtsearch);
    }
}
