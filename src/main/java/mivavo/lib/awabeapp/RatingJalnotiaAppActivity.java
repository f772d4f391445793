/*
 * Asks the user to rate this app, in a dialog-sized screen that ignores back presses and outside
 * taps. Rate marks the app as rated in preferences and opens the market page for this app's own
 * package. The Facebook button opens the fan page without marking the app rated. Cancel marks the
 * app rated without opening anything, and remind-later just closes the screen. Every button closes
 * the screen.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_rating_appawabe);

        // SIZE SCREEN AND POSITION
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.9),
                LayoutParams.WRAP_CONTENT);
        // LAYOUT CANCEL WHEN NOT TOUCH OUT SIDE LAYOUT
        setFinishOnTouchOutside(false);

        findViewById(R.id.tv_rating).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Stores the rated flag before leaving for the market, so it is saved even if the
                // market cannot be opened.
                ReferenceControl.setRatedApp(getBaseContext(), true);
                // Go to app market
                UtilFunction.gotoAppMarket(RatingJalnotiaAppActivity.this, getPackageName());

                finish();
            }
        });


        findViewById(R.id.tv_facebook).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UtilFunction.gotoJalnotiaFanpageFB(RatingJalnotiaAppActivity.this);

                finish();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cancel stores the same flag as Rate, while remind-later below stores nothing.
                ReferenceControl.setRatedApp(getBaseContext(), true);
                finish();
            }
        });

        findViewById(R.id.tv_remind_later).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    public void finish() {
        super.finish();
    }

}
