/*
 * A French speech-practice recognizer. start(expected) stores the phrase, creates one
 * SpeechRecognizer on first use with this object as its listener, and starts listening. Ready,
 * sound-level and error callbacks go straight to the listener. Results are scored against the
 * stored phrase with similarity, and the closest candidate is reported. stop destroys the
 * recognizer, so the next start builds a new one.
 */
package com.jalnotia.speakfrench.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.jalnotia.speakfrench.common.Def;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens in French through the system SpeechRecognizer and reports to the listener: the start,
 * the sound level, an error text, or the recognized text closest to the expected phrase with its
 * similarity.
 */
public class BaseVoiceRecognizer implements RecognitionListener {
    private final Context context;
    private final VoiceRecognitionListener listener;
    private SpeechRecognizer recognizer;
    /**
     * Empty until start is called, so a result arriving earlier is scored against an empty phrase.
     */
    private String expected = "";

    public BaseVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(String expected) {
        this.expected = expected;
        // The recognizer is reused across starts and is only rebuilt after stop has nulled it.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_LEARNING);
        // Asking for up to five candidates lets onResults pick the one closest to the expected
        // phrase instead of the engine's top guess.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * 1 for the same words (case, punctuation and extra spaces aside), falling towards 0 with the
     * share of characters to change (Levenshtein distance over the longer text).
     */
    public static double similarity(String first, String second) {
        String a = normalize(first);
        String b = normalize(second);
        int longer = Math.max(a.length(), b.length());
        // If both texts are empty after normalizing, as with "!" and "?", the result is 1, which
        // also avoids dividing by zero below.
        if (longer == 0) {
            return 1;
        }
        // Two rolling rows of the edit-distance table: previous is row i-1 and current is row i,
        // so memory grows only with the length of b.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        // Row 0: turning an empty prefix of a into the first j characters of b takes j insertions.
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                // Each cell takes the cheapest of three moves: substitute or keep (diagonal),
                // delete (previous[j] + 1) or insert (current[j - 1] + 1).
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            // The rows are swapped, so after the loop previous holds the last row. If a is empty
            // the loop is skipped and previous[b.length()] equals b.length(), giving 0.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // Example: "bonjour" against "bonsoir" needs two substitutions (j/s, u/i), so the result
        // is 1 - 2/7 ≈ 0.71.
        return 1 - (double) previous[b.length()] / longer;
    }

    private static String normalize(String text) {
        // Example: "Bonjour, Marie!" becomes "bonjour marie". Accented letters count as letters
        // and are kept, so "café" and "cafe" differ by one.
        return text.toLowerCase(Locale.FRENCH).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static String getErrorText(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client side error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Insufficient permissions";
            case SpeechRecognizer.ERROR_NETWORK:
            // Both network codes share one text. Codes not listed get the generic text.
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognition service busy";
            case SpeechRecognizer.ERROR_SERVER:
                return "Error from server";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech input";
            default:
                return "Speech recognition error";
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onError(int error) {
        listener.onErrorOfSpeech(getErrorText(error));
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing or empty list goes through onError, so the listener receives "No match" rather
        // than a result.
        if (texts == null || texts.isEmpty()) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        String best = texts.get(0);
        // The distance never exceeds the longer length, so scores are at least 0 and the first
        // candidate always replaces -1. The strict > keeps the earlier candidate on ties.
        double bestScore = -1;
        for (String text : texts) {
            double score = similarity(expected, text);
            if (score > bestScore) {
                bestScore = score;
                best = text;
            }
        }
        listener.onResultOfSpeech(bestScore, best);
    }

    /**
     * The remaining callbacks have empty bodies because the interface requires them and nothing
     * uses them.
     */
    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
