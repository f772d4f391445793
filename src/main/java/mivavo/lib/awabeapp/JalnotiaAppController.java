/*
 * Runs one request, selected by its message id, on a background thread. The copy request makes
 * sure the app database file exists in a storage folder, copying it from assets if needed. The
 * list request does that copy and then reads the app list through JalnotiaAppDB. onPostExecute
 * sends the result to the caller's Handler as a Message whose what is the request id and whose obj
 * is the result. An optional progress dialog is set with setProgressBar before execution and
 * dismissed after the result is posted.
 */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class JalnotiaAppController extends AsyncTask<Void, Void, Object> {
    protected static final String TAG = "JalnotiaAppController";
    private final Handler handler;
    private final Context context;
    private final WebserviceMess reqMessage;
    private ProgressDialog progress = null;
    private String progressTitle;
    private String progressContent;
    /**
     * Set to false in the constructor; only the setProgressBar overloads turn it on.
     */
    private Boolean showProgressBar;

    public JalnotiaAppController(Context context, Handler handler, WebserviceMess message) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = message;
        this.showProgressBar = false;
        System.gc();
    }

    /**
     * Must be called before execute, since onPreExecute reads these fields.
     */
    public void setProgressBar(String title, String content) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = content;
    }

    /**
     * Resolves the string resource right away, using the constructor's context.
     */
    public void setProgressBar(String title, int resContent) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = context.getString(resContent);
    }

    @Override
    protected void onPreExecute() {
        try {
            // The dialog is created even when it will not be shown. If construction throws, the
            // method returns and progress stays null, which dismissDialog tolerates.
            progress = new ProgressDialog(context);
        } catch (Exception e) {
            return;
        }

        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            // Not cancelable, so the back key does not close it. The cancel listener runs only if
            // the dialog is cancelled in code.
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled
                    // instead of onPostExecute, so no result message is sent.
                    JalnotiaAppController.this.cancel(true);
                    JalnotiaAppController.this.dismissDialog();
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
        // A cancelled task posts no message.
        if (isCancelled()) {
            return;
        }
        if (handler != null) {
            // what is set to the request's message id and obj carries the result.
            // JalnotiaAppActivity's handler reads only obj.
            Message message = handler.obtainMessage(reqMessage.getMessId());
            message.obj = result;
            message.sendToTarget();
        }
        // Dismissed after the message is queued. If the task was cancelled, the early return above
        // skips this.
        JalnotiaAppController.this.dismissDialog();
    }

    private void dismissDialog() {
        if (null != progress) {
            // Do not touch the dialog of a finishing activity
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // dismiss can throw once the dialog's window is gone; the error is swallowed.
            try {
                progress.dismiss();
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        // An unknown message id falls through and returns this empty WebserviceMess.
        Object result = new WebserviceMess();
        int messId = reqMessage.getMessId();
        switch (messId) {
            case DefJalnotiaApp.MESS_ID_HOME_COPY_JALNOTIA_APP_DB:
                result = homeCopyDB();
                break;
            case DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA:
                result = getListApp();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The copy's result is ignored. If it fails, JalnotiaAppDB falls back to the old file name or
     * ends with a null path, and the list comes back empty.
     */
    private WebserviceMess getListApp() {
        // COPY DB
        homeCopyDB();

        JalnotiaAppDB metaDB = new JalnotiaAppDB(context);
        WebserviceMess resultMess = new WebserviceMess();
        resultMess.setMessId(reqMessage.getMessId());
        resultMess.setData(metaDB.getListApp());
        return resultMess;
    }

    /**
     * The error code stays 200 whether the file already existed or was just copied. Only a missing
     * storage folder gives 300.
     */
    private WebserviceMess homeCopyDB() {
        WebserviceMess resultMess = new WebserviceMess();
        resultMess.setMessId(reqMessage.getMessId());
        resultMess.setErrorCode(DefJalnotiaApp.RST_CODE_OK);
        // Asks for a folder with at least 2 * 1024 * 1024 = 2,097,152 bytes free; the same figure
        // is used in JalnotiaAppDB.
        File fileFolder = UtilStorage.getStorageDirByMinFreeSpace(context, DefJalnotiaApp.SDCARD_FOLDER, 2 * 1024 * 1024L, true);
        if (null == fileFolder) {
            resultMess.setErrorCode(DefJalnotiaApp.RST_CODE_FAIL_SDCARD);
            return resultMess;
        }
        String path = fileFolder.getAbsolutePath();
        File fileDbNew = new File(path, context.getString(R.string.sdcard_jalnotia_db_new));
        // An existing file with the current resource name skips the copy. Only a new name in
        // R.string.sdcard_jalnotia_db_new makes the asset get copied again.
        if (null != fileDbNew && fileDbNew.exists()) {
            return resultMess;
        }
        UtilFunction.sleep(100);
        // create db
        UtilStorage.copyFileOrDir(context.getAssets(), context, context.getString(R.string.sdcard_jalnotia_db_new), fileFolder.getAbsolutePath());
        return resultMess;

    }
}
