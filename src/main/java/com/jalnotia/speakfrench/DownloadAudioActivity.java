/*
 * Downloads a category's audio zip into a cache file, unpacks it into a storage folder and then
 * deletes the zip, all inside a dialog-sized window. onCreate ends with RESULT_FIRST_USER when
 * there is no audio URL, and finishes when no cache file can be created. Otherwise it stores the
 * zip path in des and starts DownloadFile on the thread pool. DownloadFile streams the URL into
 * des and publishes percent progress, and it updates the shared fields total and fileLength that
 * onProgressUpdate turns into MB text. onPostExecute finishes with Def.RST_CODE_OK on success, or
 * shows an error dialog that ends with RESULT_FIRST_USER.
 */
package com.jalnotia.speakfrench;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.entry.CategoryEntry;

import mivavo.lib.common.UnZipTask;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Class DownloadAudioActivity.
 *
 */
public class DownloadAudioActivity extends Activity {

    /** The des. */
    String des;

    /** The progress bar. */
    ProgressBar progressBar;

    /** The file length. */
    int fileLength;

    /** The download. */
    DownloadFile download;

    /** The total. */
    long total = 0;
    
    TextView txtDownloadStatus; // download status
    
    CategoryEntry categoryEntry = new CategoryEntry();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UtilLanguage.updateLanguage(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_download_audio);
        
        // Keeps the screen on so the device does not sleep during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The width is 0.9 passed to getSreenWidth, and the height wraps its content.
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        // Along with the empty onBackPressed, this leaves tv_not_now or the end of the task as the
        // only ways to close the window.
        setFinishOnTouchOutside(false);
        
        categoryEntry = (CategoryEntry)getIntent().getSerializableExtra(DefMessage.EXTRA_CATEFORY_ENTRY);
        
        // Without an audio URL there is nothing to fetch; RESULT_FIRST_USER is returned at once.
        if (categoryEntry.getUrlAudio() == null ||  categoryEntry.getUrlAudio().equals("")) {
        	setResult(RESULT_FIRST_USER);
        	finish();
        	
        	return;
        }
        
        File fileAudio = UtilStorage.createCacheFile(this, 3145728L, Def.SDCARD_FOLDER, categoryEntry.getSdcardAudioFolder(), Def.AUDIO_ZIP_FILENAME, false);
        if (fileAudio == null) {
        	finish();
        	return;
        }
        
        des = fileAudio.getAbsolutePath();
        
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        txtDownloadStatus = (TextView) findViewById(R.id.txtDownloadStatus);// download status bar
        
       
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
        
        findViewById(R.id.tv_not_now).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker, and its loop stops at the next isCancelled
                // check and deletes the partial zip. No result is set, so the caller gets the
                // default RESULT_CANCELED.
                download.cancel(true);
                finish();
            }
        });
        
        // The click listener above uses download. It cannot fire before onCreate returns, so
        // download is already assigned by then.
        download = new DownloadFile();
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
    }

    @Override
    public void onBackPressed() {}

    /**
     * The Class DownloadFile.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The path is fixed in onCreate and read again here.
            String des = DownloadAudioActivity.this.des;
            File f = new File(des);
            // The parent folder must exist before FileOutputStream can create the zip.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            String error = null;
            InputStream input = null;
            try {
                String linkDowanload = categoryEntry.getUrlAudio();
                URL url = new URL(linkDowanload);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                fileLength = conection.getContentLength();

                // downlod the file
                input = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                error = getString(R.string.error_downloading);
            }
            // A null stream means connecting failed, which is reported as a download error.
            if (input != null) {
                OutputStream output = null;
                try {
                    output = new FileOutputStream(des);
                    
                    byte data[] = new byte[mivavo.lib.common.Def.DEFAULT_BUFFER_SIZE];
                    int count;
                    // The loop stops at end of stream or after cancellation, checking after each
                    // chunk.
                    while ((count = input.read(data)) != -1 && !isCancelled()) {
                        total += count;
                        // Percent done, e.g. 1572864 of 3145728 bytes gives 50; total is long so
                        // total * 100 cannot overflow int. Without a length the bar stays at 0.
                        publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
                        output.write(data, 0, count);
                    }
                    // These closes run only on the normal path; the catch block below closes both
                    // streams quietly.
                    output.flush();
                    output.close();
                    input.close();
                    
                    
                    // A cancelled download is not unpacked; its zip is deleted below.
                    if (!isCancelled()) {
                        // The zip is unpacked into this folder and then removed, so a successful
                        // run leaves only the extracted files.
                        File audioFolder = UtilStorage.getStorageDirByMinFreeSpace(DownloadAudioActivity.this, Def.SDCARD_FOLDER + File.separator + categoryEntry.getSdcardAudioFolder(), 5242880L, true);
                        // extract package
                        UnZipTask task = new UnZipTask(DownloadAudioActivity.this, des, audioFolder.getAbsolutePath());
                        task.doUnzip();
                        // delete audio zip file
                        f.delete();
                    }
                } catch (Exception e) {
                    error = getString(R.string.error_downloading);
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(input);
                }
            }
            // Removes a partial or failed zip. After a successful unzip the file is already gone.
            if(error != null || isCancelled()){
                f.delete();
            }
            return error;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String error) {
            // AsyncTask skips this callback after cancel, because the activity has already
            // finished.
            super.onPostExecute(error);
            // do stuff after downloading
            if (error != null) {
                /*
                 * Error occurred - display to user
                 */
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(DownloadAudioActivity.this) : new AlertDialog.Builder(DownloadAudioActivity.this, AlertDialog.THEME_HOLO_LIGHT))
                .setTitle(R.string.error_title)
                .setMessage(error)
                .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleanup
                        dialog.dismiss();
                        // The same code as the missing-URL exit.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                }).setCancelable(false).show();

            } else {
                // RST_CODE_OK marks a finished download and extraction.
                setResult(Def.RST_CODE_OK);
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Receives the percent passed to publishProgress in doInBackground.
            progressBar.setProgress(values[0]);
            
            // Hien thong bao dang download ...
          	float totalDownloadMB = total/(1024.0f*1024.0f);
          	// For example, a total of 1572864 bytes shows as 1.50.
          	String totalDownloadMBString = String.format("%.2f", totalDownloadMB);
          	String status = totalDownloadMBString + "MB / " + String.format("%.2f", fileLength/(1024.0f*1024.0f)) + "MB";
          	
          	// Download complete
            if (total == fileLength && txtDownloadStatus != null) {
          		// total reaches fileLength on the last chunk, just before unzipping begins. The
          		// status changes to extracting and not-now is hidden, so the user cannot leave
          		// during extraction.
          		txtDownloadStatus.setText(R.string.extracting);
          		
          		// an textview not now
          		findViewById(R.id.tv_not_now).setVisibility(View.INVISIBLE);
          	} else if (status != null && txtDownloadStatus != null) {
          		// Shows the bytes received against the full size, for example 1.50MB / 3.00MB.
          		txtDownloadStatus.setText(status);
          	}
        }

    }

}
