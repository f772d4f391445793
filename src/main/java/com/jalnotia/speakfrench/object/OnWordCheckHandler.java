/*
 * Callback that passes one word string to an implementer's updateUI.
 */
package com.jalnotia.speakfrench.object;

public interface OnWordCheckHandler {
    void updateUI(String word);
}
