/*
 * Lists the promoted apps. onCreate starts a JalnotiaAppController on a worker thread with the
 * list request id. The controller posts its result message to this class's handler on the main
 * thread, and the handler builds a JalnotiaAppAdapter over the returned list. The shared
 * ImageLoader is kept in a static field so the adapter can read it. The adapter skips icons if
 * that field is still null when rows are bound.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.mivavo.library.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class JalnotiaAppActivity extends Activity {
    ListView list;
    JalnotiaAppAdapter adapter;
    ArrayList<AppEntry> lstapp;
    /**
     * Static so JalnotiaAppAdapter can reach it. It stays null until initImageLoader has run.
     */
    public static ImageLoader imageloader;
    AppEntry entry = new AppEntry();
    /**
     * Built during field setup on the main thread, so handleMessage runs there and may touch the
     * ListView. It returns false, so Handler's own handleMessage also runs.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the controller's doInBackground result. A null object is ignored and no
            // adapter is set.
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (null == mess) {
                return false;
            }

            // The payload is assumed to be the list built by the controller for
            // MESS_ID_GET_LIST_APP_JALNOTIA.
            lstapp = (ArrayList<AppEntry>) mess.getData();
            // The adapter keeps this list as given. For the list request, JalnotiaAppDB returns an
            // empty list rather than null on failure.
            adapter = new JalnotiaAppAdapter(JalnotiaAppActivity.this, lstapp);
            list.setAdapter(adapter);

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        UtilLanguage.updateLanguage(this);

        setContentView(R.layout.activity_appawabe);

        list = (ListView) findViewById(R.id.list_app);

        // GET LIST APP
        getData();

        findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getData only queues background work, so the adapter is created later in the handler. By
        // then this call has usually set the static imageloader, and rows bound before that get no
        // icon.
        initImageLoader(this);

    }

    /**
     * Each call makes a new controller because an AsyncTask can be executed only once.
     * THREAD_POOL_EXECUTOR lets it run in parallel instead of on the serial default executor.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
        JalnotiaAppController controller = new JalnotiaAppController(this, handler, mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //INIT IMAGE LOADER
    public static void initImageLoader(Context context) {

        // Same loader configuration as in AdmodJalnotiaAppActivity; whichever class initialises
        // the singleton first sets it.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(50)
                .cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler()).build();

        int MEM_CACHE_ALLOCATE = 1024 * 1024;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(MEM_CACHE_ALLOCATE))
                .memoryCacheSize(MEM_CACHE_ALLOCATE)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
        imageloader = ImageLoader.getInstance();
    }
}
