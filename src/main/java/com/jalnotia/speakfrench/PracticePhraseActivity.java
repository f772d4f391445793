/*
 * Lets the user step through a list of phrases one fragment at a time and scores a spoken attempt
 * at the shown phrase with one to five stars. The list comes from the launching intent or, failing
 * that, from a background fetch. indexCurrent and phraseCurrentEntry mark the shown phrase, and
 * every scoring path reads them. Tapping the speaker starts the in-app recognizer after a 500 ms
 * animation delay routed through handlerStartVoice. Once a speaker error flag has been stored, the
 * tap instead opens the system recognition screen, whose answer returns in onActivityResult. Both
 * paths turn similarity into stars, save the entry through BookMarkDB and update the fragment.
 */
package com.jalnotia.speakfrench;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.common.DefMessage;
import com.jalnotia.speakfrench.control.ServerDataController;
import com.jalnotia.speakfrench.database.BookMarkDB;
import com.jalnotia.speakfrench.entry.PhraseEntry;
import com.jalnotia.speakfrench.fragment.PracticePhraseFragment;
import com.jalnotia.speakfrench.object.Speaker;
import com.jalnotia.speakfrench.voice.BaseVoiceRecognizer;
import com.jalnotia.speakfrench.voice.NoPopupVoiceRecognizer;
import com.jalnotia.speakfrench.voice.VoiceRecognitionListener;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.DefColor;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PracticePhraseActivity extends BaseActivity {
    /**
     * Request code that links startSpeakerGoogle's startActivityForResult call to the matching
     * case in onActivityResult.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;
    PracticePhraseFragment curentFragment;
    Speaker speaker;
    NoPopupVoiceRecognizer voice;
    ArrayList<PhraseEntry> data = new ArrayList<>();
    PhraseEntry phraseCurrentEntry = new PhraseEntry();
    int indexCurrent = 0;
    /**
     * Last level passed to the speaker animation. onSpeeching steps it from here, and
     * onStartOfSpeech sets it back to this starting value for each attempt.
     */
    double levelsoundBefore = -2.5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        setContentView(R.layout.activity_practice_phrase);

        // The extra is cast without a type check. indexCurrent defaults to 0 and is used with
        // data.get without a range check, so a caller passing a list must also pass an index
        // inside it.
        data = (ArrayList<PhraseEntry>) getIntent().getSerializableExtra(DefMessage.EXTRA_PHRASE_LIST_DATA);
        indexCurrent = getIntent().getIntExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY, 0);

        // With no list in the intent, all phrases are fetched and the fragment is only shown once
        // they arrive. Until then, next and previous do nothing.
        if(data == null || data.size() == 0){
            getdata();
        }
        else {
            phraseCurrentEntry = data.get(indexCurrent);
            curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
            changeFragment(curentFragment);
        }

        //init speaker
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(DefColor.RED);
        speaker.show();

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });

        //next
        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {nextQuestion();}
        });

        //previous
        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {previousQuestion();}
        });

        //event click speaked
        findViewById(R.id.fr_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without microphone permission this tap only sends the request and returns, so
                // listening does not start on this tap.
                if(ActivityCompat.checkSelfPermission(PracticePhraseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(PracticePhraseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    return;
                }
                if(!UtilFunction.isOnline(PracticePhraseActivity.this)){
                    UtilToast.showMessage(R.string.no_internet_connect,PracticePhraseActivity.this);
                }
                else {
                    // The flag is set by the 5 s check in onStartOfSpeech. Once it is set, every
                    // later tap skips the in-app recognizer and opens the system recognition
                    // screen.
                    if(ReferenceControl.isSpeakerError(PracticePhraseActivity.this)){
                        startSpeakerGoogle();
                    }
                    else {
                        // A tap while already listening starts a new listen and counts as one
                        // retry toward the limit checked in onErrorOfSpeech.
                        if(speaker.isVoicing()){
                            if(voice != null){
                                voice.listen(getNameSpeech());
                                countSpeech++;
                            }
                        }
                        else {
                            // The speaker slides up over 500 ms while a toast shows the phrase.
                            // The Timer fires on its own thread, so it posts to handlerStartVoice,
                            // which starts recognition on the main thread.
                            speaker.moveUp(500);
                            Toast toast = Toast.makeText(PracticePhraseActivity.this,getString(R.string.start_speaking)+": "+phraseCurrentEntry.getTitle(),
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handlerStartVoice.sendEmptyMessage(0);
                                    // Cancelling the one-shot timer lets its background thread
                                    // end.
                                    timer.cancel();
                                }
                            }, 500);
                        }
                    }
                }
            }
        });

        //init ads
        initAds(true,true,true);
    }

    /**
     * Requests every phrase in the background. The Handler callback gets the reply as a
     * WebserviceMess. A null reply, or a null or empty list, leaves the screen with no fragment,
     * and next and previous stay inert.
     */
    private void getdata() {
        final WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefMessage.MESS_ID_GET_ALL_LIST_COMMUNICATE_PHRASE);

        ServerDataController controller = new ServerDataController(this,new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                WebserviceMess mes = (WebserviceMess) message.obj;
                if (mes == null) return false;

                data =  (ArrayList<PhraseEntry>) mes.getData();
                if(data != null && data.size() != 0){
                    // The whole list goes through BookMarkDB.setBookMark before the phrase at
                    // indexCurrent is displayed.
                    new BookMarkDB(PracticePhraseActivity.this).setBookMark(data);
                    phraseCurrentEntry = data.get(indexCurrent);
                    curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
                    changeFragment(curentFragment);
                }
                return false;
            }
        }),mess);
        // The thread-pool executor runs this task in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The fetched list can arrive after state is saved, so the commit allows state loss. An
     * exception from it, such as one thrown once the activity is destroyed, is swallowed.
     */
    protected void changeFragment(Fragment f) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.main_fragment, f, "fragment");
        try {
            ft.commitAllowingStateLoss();
        }catch (Exception ex){}
    }

    /**
     * Animated replace used when stepping. With isGotoRight the new fragment slides in from the
     * right and the old one leaves to the left; otherwise the directions are mirrored. Unlike the
     * overload above, it uses commit(), and any exception thrown is swallowed, which leaves the
     * current fragment in place.
     */
    private void changeFragment(Fragment f,boolean isGotoRight){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(isGotoRight) {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
        } else {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        }
        ft.replace(R.id.main_fragment, f, "fragment");
        try {
            ft.commit();
        }catch (Exception ex){}
    }

    /**
     * Wraps around: with three phrases, next from index 2 goes back to index 0.
     */
    private void nextQuestion(){
        if(data == null || data.size() == 0) return;
        indexCurrent ++;
        if(indexCurrent >= data.size()){
            indexCurrent = 0;
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment,true);
    }

    /**
     * Wraps around: with three phrases, previous from index 0 goes to index 2.
     */
    private void previousQuestion() {
        if(data == null || data.size() == 0) return;
        indexCurrent --;
        if(indexCurrent < 0){
            indexCurrent = data.size() - 1;
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment,false);
    }

    /************************** speak ************************************/
    int countSpeech = 0;
    /**
     * Set by the first sound-level callback and never cleared here, so the 5 s check in
     * onStartOfSpeech can only trip before the activity's first level update.
     */
    boolean isSuccessVoice = false;
    /**
     * Builds the recognizer once and keeps it in voice for reuse. Every call starts a new listen
     * on the cleaned title of the current phrase. The listener drives the speaker animation,
     * scores results and retries on errors.
     */
    public void startVoice() {
        if (voice == null) {
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);

                    // If no sound level arrives within 5 s, the attempt is stopped and the speaker
                    // error preference is stored. From then on, taps use the system recognizer.
                    if(!isSuccessVoice)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isSuccessVoice){
                                Toast.makeText(PracticePhraseActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(PracticePhraseActivity.this,true);
                            }
                        }
                    },5000);
                }

                @Override
                public void onSpeeching(double levelsound) {
                    isSuccessVoice = true;
                    // Smooths the animation. The shown level rises by 0.9 when the input is louder
                    // than the last shown value and falls by 0.4 otherwise, whatever the size of
                    // the change. For example, -2.5 with input 3 gives -1.6, and input -5 then
                    // gives -2.0.
                    double levelSoundUpdate = levelsound > levelsoundBefore ? levelsoundBefore + 0.9 : levelsoundBefore - 0.4;
                    speaker.update(levelSoundUpdate);
                    levelsoundBefore = levelSoundUpdate;
                }

                @Override
                public void onResultOfSpeech(double similarity, String result) {
                    // Thresholds are strict. A similarity of exactly 0.92 gives 4 stars, 0.5 gives
                    // 2, and 0.4 or below gives 1.
                    int star = 1;
                    if(similarity > 0.92){
                        star = 5;
                    }
                    else if(similarity > 0.80){
                        star = 4;
                    }
                    else if(similarity > 0.6){
                        star = 3;
                    }
                    else if(similarity > 0.4){
                        star = 2;
                    }
                    // The star is stored on the entry, saved as a bookmark, and shown in the
                    // current fragment.
                    phraseCurrentEntry.setStar(star);
                    new BookMarkDB(PracticePhraseActivity.this).addBookmarkEntry(phraseCurrentEntry);
                    Toast.makeText(PracticePhraseActivity.this, star+" star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);

                    speaker.stop();
                    speaker.moveDown(600);
                    voice.stop();
                    // Resetting gives the next attempt the full set of retries.
                    countSpeech = 0;
                }

                @Override
                public void onErrorOfSpeech(String errorMessage) {
                    // retry a few times before giving up
                    if(countSpeech > 3){
                        if(speaker.isVoicing()){
                            Toast.makeText(PracticePhraseActivity.this, errorMessage+". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                    }
                    else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }
                }
            });
        }
        voice.listen(getNameSpeech());
    }

    /**
     * Removes ?, ', ., ',' and ! and trims the ends, keeping inner spaces. For example, " Bonjour,
     * ça va ? " becomes "Bonjour ça va". The same string is the recognizer target and the
     * reference in onActivityResult.
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getTitle()
                .trim().replace("?","").replace("'","")
                .trim().replace(".","").trim().replace(",","")
                .trim().replace("!","").trim();
    }

    /**
     * Created on the main thread, so the Timer's message runs here. It resets the retry count
     * before each fresh attempt.
     */
    final Handler handlerStartVoice = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            countSpeech = 0;
            startVoice();
            return false;
        }
    });


    /**
     * Start speaker french
     */
    private void startSpeakerGoogle(){
        // Asks the system recognizer for up to five free-form candidates in the learning language,
        // showing the phrase in the prompt, with a 20 s silence hint.
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
        //title speech
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:"
                +"\n"+phraseCurrentEntry.getTitle().trim());
        //language
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANGUAGE_CODE_LEARNING);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_LEARNING);
        //number choose
        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        i.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
        try {
            startActivityForResult(i, SPEECH_RECOGNITION_CODE);
        } catch(ActivityNotFoundException a) {
            new AlertDialog.Builder(this)
                    .setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google!")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UtilFunction.gotoAppMarket(PracticePhraseActivity.this,"com.google.android.googlequicksearchbox");
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data parameter here is the result intent, which shadows the phrase list field.
        switch(requestCode) {
            case SPEECH_RECOGNITION_CODE:
                if(resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Keeps the best similarity among the candidates. Starting at -1 means an
                    // empty candidate list gives 1 star.
                    double value = -1;
                    for (String strData :result){
                        double similarity = BaseVoiceRecognizer.similarity(getNameSpeech(),strData);
                        if(similarity > value){
                            value = similarity;
                        }
                    }
                    // Same strict thresholds as onResultOfSpeech, so both paths rate the same
                    // similarity alike.
                    int star = 1;
                    if(value > 0.92){
                        star = 5;
                    }
                    else if(value > 0.8){
                        star = 4;
                    }
                    else if(value > 0.6){
                        star = 3;
                    }
                    else if(value > 0.4){
                        star = 2;
                    }
                    phraseCurrentEntry.setStar(star);
                    new BookMarkDB(PracticePhraseActivity.this).addBookmarkEntry(phraseCurrentEntry);
                    Toast.makeText(PracticePhraseActivity.this, star+" star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(star);
                }
        }
    }
}
