package com.jalnotia.speakfrench.object;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import mivavo.lib.common.UtilFunction;

/**
 * The microphone control of the practice screen: a round button that rises while listening and
 * grows with the sound level.
 */
public class Speaker {
    private static final int MOVE_UP_DIP = 48;
    private final View frSpeaker;
    private final float moveUpDistance;
    private boolean voicing = false;

    public Speaker(Activity activity, View frSpeaker) {
        this.frSpeaker = frSpeaker;
        // 48 dp in pixels, e.g. 96 px at density 2.
        this.moveUpDistance = MOVE_UP_DIP * activity.getResources().getDisplayMetrics().density;
    }

    public void setColorDefault(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        frSpeaker.setBackground(circle);
    }

    public void show() {
        frSpeaker.setVisibility(View.VISIBLE);
        UtilFunction.fadeInView(frSpeaker, 300);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    public void moveUp(int duration) {
        // The animation starts on its own, and a negative translation lifts the control above its
        // layout position. Each move starts from wherever the control is now, so a new call takes
        // over a running one.
        frSpeaker.animate().translationY(-moveUpDistance).setDuration(duration);
    }

    public void moveDown(int duration) {
        frSpeaker.animate().translationY(0).setDuration(duration);
    }

    /**
     * Grows the control with the sound level in dB: its own size at -2 or less, half as big again
     * at 10 or more.
     */
    public void update(double level) {
        // Example: level 4 gives 1 + 6/24 = 1.25.
        float scale = 1f + (float) Math.max(0, Math.min(12, level + 2)) / 24f;
        frSpeaker.setScaleX(scale);
        frSpeaker.setScaleY(scale);
    }

    /**
     * Ends the listening state and shows the control at rest.
     */
    public void stop() {
        voicing = false;
        // -2 gives scale 1. The position is left as it is, so lowering the control takes a
        // separate moveDown.
        update(-2);
    }
}
