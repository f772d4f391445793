/*
 * Gives each subclass a back action that simply finishes it, and a shared app-list fetch: when the
 * static DefJalnotiaApp.appList is null or empty, a JalnotiaAppController task runs on the thread
 * pool and its handler stores the returned data into that list.
 */
package com.jalnotia.speakfrench.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity{

	@Override
	public void onBackPressed() {

		this.finish();
	}

	/**
	 * get app list
	 */
	protected void getAppList(){
		// A non-empty cached list skips the request, so later activities reuse what the first
		// fetch stored.
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() <= 0){
			//get Jalnotia app list
			WebserviceMess webserviceMess = new WebserviceMess();
			webserviceMess.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
			JalnotiaAppController controller = new JalnotiaAppController(this, new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					WebserviceMess webserviceMess = (WebserviceMess) msg.obj;

					DefJalnotiaApp.appList = (ArrayList) webserviceMess.getData();

					return false;
				}
			}), webserviceMess);
			
			//execute task
			controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
	}
}
