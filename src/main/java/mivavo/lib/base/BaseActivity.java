/*
 * Base activity that places a banner, may load an interstitial, and on leaving either shows that
 * interstitial or promotes another app. onStart requests the shared app list into the static
 * DefJalnotiaApp.appList. A subclass calls initAds after setContentView, so the banner container
 * can be found and the interstitial starts loading early. finish then calls showAds, which reads
 * the flags initAds stored and the list onStart fetched. Without an initAds call both flags stay
 * false and no interstitial exists, so showAds does nothing.
 */
package mivavo.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.mivavo.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.Def;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseActivity extends Activity {

    protected InterstitialAd interstitial;

    protected boolean isShowFullAds = false;
    /**
     * Set only by initAds; when true, showAds falls back to the rating prompt or an app promotion
     * if no interstitial is ready.
     */
    protected boolean isShowAdApp = false;

    @Override
    protected void onStart() {
        // Runs on every start, but getAppList returns at once after the static list holds entries,
        // so only early starts issue a request.
        getAppList();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish so that leaving by back also reaches showAds.
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the interstitial or promotion activity opens as this screen
        // closes.
        showAds();
    }

    public void showAds() {
        if (!UtilFunction.isOnline(BaseActivity.this)) {
            return;
        }
        // A loaded interstitial takes priority. The promotion path runs only when none is ready,
        // for example when initAds skipped creating one or loading has not finished.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }else if(isShowAdApp)
        {
            AppEntry appEntryAdmod = getAppEntryAdmod(BaseActivity.this);
            // The rating prompt wins once the stored count exceeds Def.NUM_ADS_APP_TO_RATING (2),
            // so from 3 onward, as long as the app is not marked rated; otherwise the first
            // eligible list entry is promoted, if any.
            if (ReferenceControl.getNumAdsApp(BaseActivity.this) > Def.NUM_ADS_APP_TO_RATING
                    && !ReferenceControl.isRatedApp(BaseActivity.this))
                startActivity(new Intent(BaseActivity.this, RatingJalnotiaAppActivity.class));
            else if (appEntryAdmod != null) {
                Intent i = new Intent(
                        BaseActivity.this,
                        AdmodJalnotiaAppActivity.class);
                i.putExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY, appEntryAdmod);
                startActivity(i);
            }
        }
    }

    private void getAppList() {
        // Skips when an earlier start already filled the list; a null or empty list, from a
        // pending or failed fetch, triggers another request.
        if (DefJalnotiaApp.appList != null && DefJalnotiaApp.appList.size() > 0) {
            return;
        }
        WebserviceMess messData = new WebserviceMess();
        messData.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
        JalnotiaAppController controller = new JalnotiaAppController(this,
                new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        WebserviceMess mess = (WebserviceMess) msg.obj;
                        // Unchecked cast: this assumes the controller puts an ArrayList<AppEntry>
                        // into the message data.
                        DefJalnotiaApp.appList = (ArrayList<AppEntry>) mess.getData();
                        return false;
                    }
                }), messData);
        // Uses the thread pool executor, so the fetch is not queued behind other AsyncTasks on the
        // default serial executor.
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void initAds(boolean isShowAdmod, boolean isShowFullAds, boolean isShowAdApp) {
        this.isShowFullAds = isShowFullAds;
        this.isShowAdApp = isShowAdApp;
        if (isShowAdmod)
            AdsUtil.addAdMod(this, (ViewGroup) findViewById(R.id.lnAdmob));
        if(!isShowFullAds)
            return;

        // When UtilRandom.random(0, 9) returns less than 3, no interstitial is created and showAds
        // later takes the promotion path.
        int rd = UtilRandom.random(0, 9);
        if (rd < 3) {
            return;
        }

        interstitial = new InterstitialAd(BaseActivity.this);
        interstitial.setAdUnitId(getString(R.string.admod_id_full));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG"); //PG : Appropriate for most audiences
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(false)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice(Def.DEVICE_TEST_AD_ID)
                .build();
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
        interstitial.loadAd(adRequest);
    }
    /**
     * Returns the first list entry whose package is not installed and whose stored counter, keyed
     * by package name, is below 1; returns null for an empty list or when none qualify. Nothing
     * here raises the counter.
     */
    private AppEntry getAppEntryAdmod(Context context) {
        if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0)
            return null;
        for (AppEntry appEntry : DefJalnotiaApp.appList) {
            if (!UtilFunction.isAppInstall(context,
                    appEntry.getStrpackage())) {
                int numShowed = ReferenceControl.getIntValue(context, appEntry.getStrpackage());
                if (numShowed < 1)
                    return appEntry;
            }
        }
        return null;
    }
}
