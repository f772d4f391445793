/*
 * Control passes along a chain. onCreate and a granted permission result both enter startup, and a
 * delayed post reaches handlerHomeCopy. homeCopy then starts the data task, whose reply handler
 * opens MainActivity and finishes this screen. Refusing the permission finishes the activity, so
 * launch stops here. Ads and the language code are set up before the chain begins.
 */
package com.jalnotia.speakfrench;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.control.ServerDataController;
import com.google.android.gms.ads.MobileAds;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

/**
 * Entry screen. It asks for storage permission, waits 1 s, runs the data task's start-up database
 * check, then opens MainActivity.
 */
public class SplashActivity extends Activity {
    /**
     * Request code linking startup's permission request to onRequestPermissionsResult.
     */
    private static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 110;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(SplashActivity.this, getString(R.string.admob_app_id));
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia, this);
        setContentView(R.layout.activity_splash);
        UtilLanguage.setLanguageCode(SplashActivity.this);

        startup();
    }

    /**
     * Returns true for an empty array. An interrupted request delivers empty results, which sends
     * control back to startup, where the permission is checked again.
     */
    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE){
            if (hasAllPermissionsGranted(grantResults)) {
                startup();
            } else {
                finish();
            }
        }
    }

    private void startup(){
        // After a grant, onRequestPermissionsResult calls startup again, and this check then
        // passes.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            return;
        }
        // The 1 s delay goes through handlerHomeCopy, so homeCopy runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerHomeCopy.sendEmptyMessage(0);
            }
        },1000);
    }

    Handler handlerHomeCopy = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            homeCopy();
            return false;
        }
    });

    private void homeCopy() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefMessage.MESS_ID_CHECK_DB_ON_START_UP);

        // The reply's contents are not read, so any reply leads to MainActivity.
        ServerDataController controller = new ServerDataController(this,new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                startMainActivity();
                return false;
            }
        }),mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // The zoom transition is applied to the launch just made, and finish removes the splash
        // from the back stack.
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        finish();
    }
}
