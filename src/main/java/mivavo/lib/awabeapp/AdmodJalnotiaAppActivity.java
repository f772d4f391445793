/*
 * Shows one promoted app from the list as a dialog-sized screen that the user cannot dismiss with
 * back or an outside tap. The AppEntry arrives as a serializable intent extra. Opening the screen
 * bumps two preference counters: one kept under the app's package name and one total. The Cancel
 * button just closes the screen, and the Install button opens the app's market page and then
 * closes it. The icon is fetched through the shared ImageLoader, which this class configures
 * before its first use here.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.library.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class AdmodJalnotiaAppActivity extends Activity {
    /**
     * Intent extra key; the caller must put a Serializable AppEntry under it, or onCreate finishes
     * at once.
     */
    public static final String EXTRA_APP_ENTRY = "EXTRA_APP_ENTRY";
    public static final int NUM_ADS_APP = 1;
    TextView tvAppName, tvAppDes;
    ImageView imgIconApp;
    ImageLoader imageloader;
    private AppEntry entry = new AppEntry();
    /**
     * Options passed with each displayImage call here, so they are used instead of the loader
     * defaults: the generic Android drawable shows while loading and on failure, and the icon is
     * cached on disk as well as in memory.
     */
    DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_android_app)
            .showImageOnLoading(R.drawable.ic_android_app)
            .cacheOnDisk(true).cacheInMemory(true)
            .considerExifParams(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INIT
        entry = (AppEntry) getIntent().getSerializableExtra(EXTRA_APP_ENTRY);
        // Without an entry the screen closes before any counter is touched or any view is built,
        // so a bad launch is not counted.
        if (null == entry) {
            finish();
            return;
        }

        // Reads the int stored under the entry's package name, adds one and writes it back, giving
        // a per-app count of how often this promo was shown.
        ReferenceControl.putIntValue(this, entry.getStrpackage(), ReferenceControl.getIntValue(this, entry.getStrpackage()) + 1);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_admod_appawabe);

        // SIZE SCREEN AND POSITION
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.9), LayoutParams.WRAP_CONTENT);
        // LAYOUT CANCEL WHEN NOT TOUCH OUT SIDE LAYOUT
        setFinishOnTouchOutside(false);

        imgIconApp = (ImageView) findViewById(R.id.img_icon_app);

        tvAppName = (TextView) findViewById(R.id.tv_title);
        tvAppName.setText(entry.getName());

        tvAppDes = (TextView) findViewById(R.id.tv_des);
        tvAppDes.setText(entry.getDes());

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_install).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Go to app market
                UtilFunction.gotoAppMarket(AdmodJalnotiaAppActivity.this, entry.getStrpackage());
                finish();
            }
        });

        // Must run before the displayImage call below, because imageloader is only assigned inside
        // initImageLoader.
        initImageLoader(this);

        if (null != imageloader) {
            imageloader.displayImage(entry.getLinkIcon(), imgIconApp, optionsImage);
        }

        // The total counter is raised last, after the views are set up.
        ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this)+1);

    }

    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    public void finish() {
        super.finish();
    }

    //INIT IMAGE LOADER
    private void initImageLoader(Context context) {

        // Loader-wide defaults: reset the view before loading, a 500 ms fade-in after a 50 ms
        // delay, memory cache only, ARGB_8888 bitmaps, and a Handler bound to the calling thread
        // (the main thread from onCreate).
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(50)
                .cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler()).build();

        // 1024 * 1024 = 1,048,576 bytes, used both as the LRU cache limit and as the memory cache
        // size.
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
        // ImageLoader.getInstance() is a process-wide singleton that
        // JalnotiaAppActivity.initImageLoader also configures. The library keeps an existing
        // configuration on later init calls.
        ImageLoader.getInstance().init(config);
        imageloader = ImageLoader.getInstance();
    }
}
