/*
 * A callback contract for a session: start, ongoing rmsdB level, error message, and a result with
 * its compare score.
 */
package com.jalnotia.speakfrench.voice;

public interface VoiceRecognitionListener {
    void onStartOfSpeech();
    void onSpeeching(double rmsdB);
    void onErrorOfSpeech(String message);
    void onResultOfSpeech(double compareScore, String result);
}
