/*
 * Runs one database or startup request off the main thread and hands the result back through a
 * Handler. The id of the request message picks the branch in doInBackground, and each branch
 * builds a new WebserviceMess with that id, filled from LearnEnglishDB or from the startup
 * database copy. A setProgressBar overload must be called before execute for onPreExecute to show
 * a dialog. onPostExecute sends the result as msg.obj with what set to the request id, then
 * dismisses the dialog.
 */
package com.jalnotia.speakfrench.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.common.Util;
import com.jalnotia.speakfrench.database.LearnEnglishDB;

import mivavo.lib.common.UnZipTask;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController  extends AsyncTask<Void, Void, Object> {
	protected static final String TAG = "ServerDataController";
	
	/**
	 * May be null, in which case onPostExecute sends no message.
	 */
	private final Handler handler;
	private final Context context;
	private final WebserviceMess reqMessage;
	private String progressTitle;
	private String progressContent;
	/**
	 * Stays false unless a setProgressBar overload runs, so the dialog is created but never shown.
	 */
	private Boolean showProgressBar;
	private ProgressDialog progress = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param handler
	 * @param reqMessage
	 */
	public ServerDataController(Context context, Handler handler,WebserviceMess reqMessage) {
		// save global variable
		this.context = context;
		this.handler = handler;
		this.reqMessage = reqMessage;
		this.showProgressBar = false;
		System.gc();
	}
	
	/**
	 * Set Properties of Progress Dialog before Show.
	 * 
	 * @param progressTitle progress dialog title
	 * @param progressContent progress dialog content
	 */
	public void setProgressBar(String progressTitle, String progressContent) {
		this.showProgressBar = true;
		this.progressTitle = progressTitle;
		this.progressContent = progressContent;
	}
	
	/**
	 * Set Properties of Progress Dialog before Show.
	 * 
	 * @param progressTitle progress dialog title
	 * @param progressContentId progress dialog content ID String in values/strings.xml
	 */
	public void setProgressBar(String progressTitle, int progressContentId) {
		this.showProgressBar = true;
		this.progressTitle = progressTitle;
		// The string is resolved at this call, so the context must already be usable here.
		this.progressContent = this.context.getString(progressContentId);
	}
	
	@Override
	protected void onPreExecute() {
		//showing progress
		try {
			// If the dialog cannot be built, the method returns early and progress stays null,
			// which dismissDialog allows for.
			progress = new ProgressDialog(context);
		} catch (Exception e) {
			return;
		}
		
		if (this.showProgressBar) {
			progress.setTitle(progressTitle);
			progress.setMessage(progressContent);
			progress.show();
			// With back-press cancel turned off, the listener below runs only if the dialog is
			// cancelled in code; it cancels the task and closes the dialog.
			progress.setCancelable(false);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {	
				@Override
				public void onCancel(DialogInterface dialog) {
					ServerDataController.this.cancel(true);
					dismissDialog();
				}
			});
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// A cancelled task sends no message.
		if (isCancelled()) {
			return;
		}
		
		if (handler != null) {
			// obtainMessage sets what to the request id, so the receiver can tell which request
			// msg.obj answers even when the result carries no id of its own.
			Message message = handler.obtainMessage(reqMessage.getMessId());
			message.obj = result;
			message.sendToTarget();
		}
		
		this.dismissDialog();
	}

	/////////////////////for loading animation///////////////////////////////// 
	
	private void dismissDialog() {
		if (progress != null) {
			// if context is an activity, check its status
			if ((context != null) && (context instanceof Activity)) {
				Activity activity = (Activity)context;
				if (activity.isFinishing()) {
					return;
				}
			}			
			try {
				progress.dismiss();
			} catch (Exception e) {
			}
		}
	}

	///////////////////////Asyn task to get data from data base/////////////////
	
	@Override
	protected Object doInBackground(Void... arg0) {
		WebserviceMess successMess = new WebserviceMess();
		
				
		int messId = reqMessage.getMessId();
		
		// Ids without a case fall to default and return the WebserviceMess created above, with no
		// id or data set.
		switch (messId) {
		case DefMessage.MESS_ID_GET_LIST_CATEGORY:{
				successMess = getListCategory();	
			break;
			}
		case DefMessage.MESS_ID_GET_LIST_PHRASE_COMMUNICATE:{
				successMess = getListPhraseCom();
			break;
			}
		case DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE:
				successMess = getAllPhraseCommunicate();
		break;
		case DefMessage.MESS_ID_CHECK_DB_ON_START_UP:
			successMess = homeCopyDB();
			break;
			
			
		
		default:
			break;
		}
				
		return successMess;
	}
	
	/**
	 * get list phrase from category
	 * @return
	 */
	private WebserviceMess getListPhraseCom(){
		WebserviceMess successMess = new WebserviceMess();
		successMess.setMessId(reqMessage.getMessId());		
		LearnEnglishDB learnEnglishDB = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);		
		// The request data must be an Integer, or the cast throws on the background thread.
		successMess.setData(learnEnglishDB.getListPhraseCommunicate((Integer)reqMessage.getData()));		
		
		return successMess;		
	}
	
	/**
	 * get all phrase communicate
	 * @return
	 */
	private WebserviceMess getAllPhraseCommunicate(){
		WebserviceMess successMess = new WebserviceMess();
		successMess.setMessId(reqMessage.getMessId());		
		
		LearnEnglishDB learnEnglishDB = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);		
		successMess.setData(learnEnglishDB.getAllPhraseCommunicate());		
		
		return successMess;
	}
	
	/**
	 * get list category 
	 * @return
	 */
	private WebserviceMess getListCategory(){
		WebserviceMess successMess = new WebserviceMess();
		successMess.setMessId(reqMessage.getMessId());
		LearnEnglishDB learnEnglishDB = new LearnEnglishDB(context, Def.TYPE_SDCARD_DB);
		successMess.setData(learnEnglishDB.getListCategory());
		return successMess;
	}
	
	
	private WebserviceMess homeCopyDB()
	{
		WebserviceMess successMess = new WebserviceMess();
		
		successMess.setMessId(reqMessage.getMessId());

		// Starts as OK; only the storage check below changes it, to RST_CODE_FAIL_SDCARD.
		successMess.setErrorCode(Def.RST_CODE_OK);
		// Needs 2 MB free, which is 2*1024*1024 = 2,097,152 bytes, the same as
		// Util.getDatabasePath asks for.
		File folderOnSdcard =  UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 2 * 1024 * 1024L, true);
		
		// Null means no storage directory with at least 2 MB free was found.
		if(folderOnSdcard == null) {
			successMess.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
			return successMess;
		}
						
		//get path parent on sdcard
		String path = folderOnSdcard.getAbsolutePath();
		
		
		//Delete old db
		File oldDB = new File(path, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_COMMUNICATE_TOPIC_DB_OLD);
		
		// The old v8 file is removed before the v9 check, so this runs on every startup request.
		if(oldDB.exists()){
			oldDB.delete();
		}
			
		File newDB = new File(path, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_COMMUNICATE_TOPIC_DB_NEW);
		
		//check if database is exist
		if (newDB.exists()) {
			// An existing v9 file ends the work here, so the asset copy and unzip run only when it
			// is missing.
			return successMess;
		} 
		
		Util.sleep(100);
		
		//copy db file
		UtilStorage.copyFileOrDir(context.getAssets(), context, Def.SDCARD_DATA_FOLDER, folderOnSdcard.getAbsolutePath());

		//get database file
		File fileDB = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_ZIP);

		//Unzip file
		UnZipTask unZipTask = new UnZipTask(context, fileDB.getAbsolutePath(), folderOnSdcard.getAbsolutePath()  + File.separator + Def.SDCARD_DATA_FOLDER);
		//unzip
		unZipTask.doUnzip();
		
		// Deletes the cached data.zip after it has been extracted into the data folder.
		fileDB.delete();
		
		return successMess;
	}
}
