/*
 * Builds a smart-banner AdView inside the given container and starts loading it with a PG
 * content-rating extra. Returns the view, or null when the container is null or the device is
 * offline.
 */
package mivavo.lib.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.mivavo.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdsUtil {

    public static AdView addAdMod(Activity activity, ViewGroup adViewContainer) {
        if (adViewContainer == null)
            return null;

        // Offline, the container's parent is hidden, not just the container, so the whole ad area
        // takes no space; the container must have a ViewGroup parent.
        if (!UtilFunction.isOnline(activity)) {
            ((ViewGroup) adViewContainer.getParent())
                    .setVisibility(View.GONE);
            return null;
        } else
            adViewContainer.removeAllViews();

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getString(R.string.admod_id_banner));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        adViewContainer.addView(adView);
        AdRequest adRequest = null;
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG"); //PG : Appropriate for most audiences

        adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(false)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        return adView;
    }

}
