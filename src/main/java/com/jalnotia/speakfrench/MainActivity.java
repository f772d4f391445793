/*
 * Hosts the app's main screen: a toolbar with a slide-out menu whose entries either swap the
 * fragment shown in main_fragment or start sharing, rating, feedback or another activity, each
 * after a 300 ms delay. onCreate wires the views, sizes the menu, picks the first fragment from
 * the launching intent, schedules the alarms, starts text-to-speech and configures the image
 * loader. onStart then tries to download a database file. Menu clicks run on Timer threads that
 * store a screen type and message a main-thread Handler, which reads that type back and replaces
 * the fragment. The text-to-speech engine and the image loader sit in static fields shared across
 * instances and used through the static methods here.
 */
package com.jalnotia.speakfrench;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.speakfrench.base.BaseActionBarActivity;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.common.Util;
import com.jalnotia.speakfrench.fragment.CommunicateFragment;
import com.jalnotia.speakfrench.fragment.FavoriteFragment;
import com.jalnotia.speakfrench.fragment.SettingFragment;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.awabeapp.JalnotiaAppActivity;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class MainActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Single engine shared by every instance. initializeTTS creates it and shutdownTTS sets it
     * back to null.
     */
    static TextToSpeech tts;
    /**
     * Only the engine's init callback sets this, so it stays false between creating the engine and
     * onInit. Shutting the engine down does not reset it.
     */
    static boolean isTTSInitialized = false;

    LinearLayout menu_topic, menu_app_jalnotia, menu_fav, menu_rating, menu_email;
    /**
     * Set by initImageLoader to the library's singleton, after that singleton has been configured.
     */
    public static ImageLoader imageloader;
    Toolbar toolbar ;
    /**
     * Draws the toolbar's menu icon. It is created in setUpMenu, so onPostCreate and
     * onSaveInstanceState depend on onCreate having reached that call.
     */
    private MaterialMenuIconToolbar materialMenu;
    
    /**
     * Tracks whether the slide-out menu is open. The toolbar navigation button, every menu click
     * and the back key all go through it.
     */
    protected BaseActivityHelper helper;
    /**
     * A menu click's timer task writes the screen type here just before messaging
     * handerChangeFragment, which reads it back.
     */
    int typeChangeFragment = 1;
    /**
     * The activity is constructed on the main thread, so this Handler is bound to the main looper.
     * Messages sent from Timer threads are therefore handled on the thread that may commit
     * fragment transactions. The message content is unused: only typeChangeFragment decides the
     * screen.
     */
    Handler handerChangeFragment = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // The topic, favorite and setting types map to their screens; any other value,
            // including the initial 1, leaves the current fragment in place.
            switch (getTypeChangeFragment()) {
                case Def.TYPE_CHANGE_FRAGMENT_TOPIC:
                    changeFragment(new CommunicateFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_FAV:
                    changeFragment(new FavoriteFragment());
                    break;
                case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                    changeFragment(new SettingFragment());
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method is
            // not overridden here.
            return false;
        }
    });

    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after this language update.
        UtilLanguage.updateLanguage(this);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, MainActivity.this);
        // The hardware volume keys then adjust the media stream, which is the stream
        // text-to-speech plays on by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        menu_topic = (LinearLayout) findViewById(R.id.menu_topic);
        menu_app_jalnotia = (LinearLayout) findViewById(R.id.menu_app_jalnotia);
        menu_fav = (LinearLayout) findViewById(R.id.menu_fav);

        menu_rating = (LinearLayout) findViewById(R.id.menu_rating);
        menu_email = (LinearLayout) findViewById(R.id.menu_mail);


        menu_topic.setOnClickListener(this);
        menu_app_jalnotia.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);

        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);

        // setUpHeader needs toolbar from the lookup above. setUpMenu creates helper, which the
        // navigation, menu-click and back handlers all use.
        setUpHeader();

        setUpMenu();

        initFragment();


        // Both alarms are registered again every time this activity is created.
        Util.setAlarmLearndaily(this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(this);

        // Set up TTS
        initializeTTS(this);

        // Set up the image loader
        initImageLoader(MainActivity.this);
    }

    private void initFragment() {
        // -1 means the extra is absent, and the topics screen opens. Any other value, for example
        // 3, opens the favorites screen built with FavoriteFragment.newInstance(3).
        int entry_position = getIntent().getIntExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1);
        if (entry_position == -1) {
            changeFragment(new CommunicateFragment());
        } else {
            changeFragment(FavoriteFragment.newInstance(entry_position));
        }
        
    }


    private void setUpHeader() {
        /*
             * Set up header
             */
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the menu's current state to helper.changeStatus, the same call each menu
                // item makes before acting.
                helper.changeStatus(helper.getState());
            }
        });
        findViewById(R.id.img_dictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilFunction.startComboTranslate(MainActivity.this);
            }
        });
    }

    private void setUpMenu() {
        // Set up menu
        // MaterialMenuIconToolbar.getToolbarViewId() shoud return the
        // Toolbar view id
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE,
                MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);
        // helper exists only after this point, so any click or back press relies on setUpMenu
        // having run.
        helper = new BaseActivityHelper();
        helper.init(getWindow().getDecorView(), materialMenu);

        //Border menu with screen
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width_scr = displaymetrics.widthPixels;
        View v = findViewById(R.id.menu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The landscape check comes first and applies to tablets too. The menu takes 55% of the
        // screen width in landscape, otherwise 66% on a tablet and 80% on a phone. For example, a
        // 1080 px wide portrait phone gets (int)(1080 * 0.8) = 864 px.
        if (UtilFunction.isLandScape(this)) {
            params.width = (int) (width_scr * 0.55);
        } else {
            if (UtilFunction.isTablet(this)) {
                params.width = (int) (width_scr * 0.66);
            } else {
                params.width = (int) (width_scr * 0.8);
            }
        }

        v.setLayoutParams(params);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the menu icon in line with the restored state once the views exist. It reads the
        // same bundle that onSaveInstanceState wrote into.
        materialMenu.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The menu icon writes its state into outState before the superclass saves the rest.
        materialMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    /**
     * Every screen is placed in main_fragment under the same tag, so at most one of these
     * fragments is shown there at a time, and nothing is added to the back stack. A menu choice
     * lands 300 ms later, possibly after state is saved, so the commit allows state loss.
     */
    private void changeFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, fragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.menu_topic:
                helper.changeStatus(helper.getState());
                // The drawer close is started first and the action runs 300 ms later on a Timer
                // thread, so the new screen appears after the menu has begun closing; each click
                // creates its own Timer, cancelled once its task has run.
                Timer timerChoose = new Timer();
                timerChoose.schedule(new TimerTask() {
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_TOPIC);
                        // Any message triggers the handler; it reads the type set on the line
                        // before.
                        handerChangeFragment.sendEmptyMessage(0);
                        timerChoose.cancel();
                    }
                }, 300);

                break;

            case R.id.menu_fav:
                helper.changeStatus(helper.getState());
                Timer timerFav = new Timer();
                timerFav.schedule(new TimerTask() {
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAV);
                        handerChangeFragment.sendEmptyMessage(0);
                        timerFav.cancel();
                    }
                }, 300);
                break;

            case R.id.menu_setting:
                helper.changeStatus(helper.getState());
                Timer timerSetting = new Timer();
                timerSetting.schedule(new TimerTask() {
                    public void run() {
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                        handerChangeFragment.sendEmptyMessage(0);
                        timerSetting.cancel();
                    }
                }, 300);
                break;

            // Share, rating, feedback and the app-list activity use the same close-then-wait
            // pattern. They act directly inside the timer task instead of going through the
            // handler.
            case R.id.menu_share:
                helper.changeStatus(helper.getState());
                Timer timerShare = new Timer();
                timerShare.schedule(new TimerTask() {
                    public void run() {
                        UtilFunction.share(MainActivity.this, getString(R.string.app_name), getString(R.string.app_des));
                        timerShare.cancel();
                    }
                }, 300);
                break;

            case R.id.menu_rating:
                helper.changeStatus(helper.getState());
                Timer timerRating = new Timer();
                timerRating.schedule(new TimerTask() {
                    public void run() {
                        UtilFunction.gotoAppMarket(MainActivity.this, getPackageName());
                        timerRating.cancel();
                    }
                }, 300);
                break;

            case R.id.menu_mail:
                helper.changeStatus(helper.getState());
                Timer timerMail = new Timer();
                timerMail.schedule(new TimerTask() {
                    public void run() {
                        UtilFunction.sendFeedback(MainActivity.this, getString(R.string.app_name), getString(R.string.email_deverloper));
                        timerMail.cancel();
                    }
                }, 300);
                break;

            case R.id.menu_app_jalnotia:
                helper.changeStatus(helper.getState());
                Timer timerJalnotiaApp = new Timer();
                timerJalnotiaApp.schedule(new TimerTask() {
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, JalnotiaAppActivity.class);
                        startActivity(intent);
                        timerJalnotiaApp.cancel();
                    }
                }, 300);
                break;
            default:
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // An open menu is closed and the back press is consumed. The default back behaviour runs
        // only when the menu is already closed.
        if (helper.isOpen()) {
            helper.closeMenu();
            return;
        }
        super.onBackPressed();
    }

    // -----------------------------------------------
    // TTS Preparation
    // -----------------------------------------------
    // Function to initialize TTS
    public void initializeTTS(Context context) {
        try {
            // tts and isTTSInitialized are static and shared by all instances; speaking stays
            // disabled until onInit reports SUCCESS asynchronously. The engine of an instance
            // recreated without finishing is shut down first.
            shutdownTTS();
            // The context passed in here is the activity itself, from onCreate.
            tts = new TextToSpeech(context,
                    new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                isTTSInitialized = true;
                                Log.d("TTS", "isTTSInitialized = true;");
                            } else {
                                isTTSInitialized = false;
                                Log.d("TTS", "isTTSInitialized = false;");
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    @SuppressWarnings("deprecation")
    // Function to speak message using TextToSpeech object
    public static void speakFrenchLocale(String message) {
        // Does nothing until onInit has reported SUCCESS, or after shutdownTTS has cleared the
        // engine. Failures while speaking are logged, not thrown.
        if (isTTSInitialized && tts != null) {
            try {
                // isLanguageAvailable returns 0 or more when French is supported, possibly with a
                // country variant. If it is not supported, the engine keeps whatever language it
                // already had.
                if (tts.isLanguageAvailable(Locale.FRENCH) >= 0) {
                    tts.setLanguage(Locale.FRENCH);
                }
                // 0.6 is slower than the normal rate of 1.0. QUEUE_FLUSH drops any phrase still
                // playing or queued, so only the latest message is heard.
                tts.setSpeechRate(0.6f);
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
            } catch (Exception e) {
                Log.e("TTS", "speakFrenchLocale: " + e.toString());
            }
        }
    }

    public static void shutdownTTS() {
        if (tts != null) {
            try {
                // Errors from shutdown are swallowed so that the reference below is still cleared.
                tts.shutdown();
            } catch (Exception e) {
            }

            // Clearing the reference makes speakFrenchLocale a no-op even though isTTSInitialized may
            // still be true.
            tts = null;
        }
    }

    @Override
    public void finish() {
        // The engine is static, so shutting it down here also makes speakFrenchLocale a no-op for
        // any other instance until initializeTTS runs again.
        shutdownTTS();
        super.finish();
    }


    /**
     * Configures and initialises the shared image loader.
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .delayBeforeLoading(5).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler()).build();

        // The default options above reset the view before loading, wait 5 ms, fade in over 500 ms,
        // cache in memory and on disk, and decode as ARGB_8888. Two loader threads at priority 4
        // serve requests in arrival order. Only one size of each image is kept in memory, and the
        // memory cache is an LRU of 1048576 bytes, which is 1 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(2)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1048576))
                .memoryCacheSize(1048576)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);

        imageloader = ImageLoader.getInstance();

    }


    // Refresh the Jalnotia app list database
    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another activity, so the download may
        // repeat each time the screen comes back.
        getJalnotiaAppDB();
    }

    private void getJalnotiaAppDB() {
        // 2097152 bytes is 2 MiB, the free space a storage directory must have to be chosen.
        long minSize = 2097152;
        File storage = UtilStorage.getStorageDirByMinFreeSpace(this, DefJalnotiaApp.SDCARD_FOLDER, minSize, true);

        // Nothing is attempted while offline or when no directory with enough free space is
        // returned.
        if (UtilFunction.isOnline(this) && storage != null) {
            String dirPath = storage.getAbsolutePath();
            if (dirPath != null) {

                // The URL is formatted from the url_database_jalnotia_app string with the shared
                // server value. The file is saved into the chosen directory under the
                // sdcard_jalnotia_db_new name and tagged downloadJalnotiaApp.
                AndroidNetworking.download(getResources().getString(R.string.url_database_jalnotia_app, mivavo.lib.common.Def.SERVER), dirPath, getResources().getString(R.string.sdcard_jalnotia_db_new)).setTag("downloadJalnotiaApp")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {
                            }
                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Only a completed download leads to getAppList. Progress reports
                                // and errors are received but not acted on.
                                getAppList();
                            }

                            @Override
                            public void onError(ANError error) {
                            }
                        });
            }
        }
    }
}
