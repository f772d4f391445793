/*
 * A thin wrapper that passes listen and stop straight to one BaseVoiceRecognizer, built in the
 * constructor from the given context and listener.
 */
package com.jalnotia.speakfrench.voice;

import android.content.Context;

public class NoPopupVoiceRecognizer {
    private BaseVoiceRecognizer voiceRecognizer;

    public NoPopupVoiceRecognizer(Context context, final VoiceRecognitionListener listener) {
        voiceRecognizer = new BaseVoiceRecognizer(context, listener);
    }

    public void listen(String fullname) {
        voiceRecognizer.start(fullname);
    }

    public void stop() {
        voiceRecognizer.stop();
    }
}
