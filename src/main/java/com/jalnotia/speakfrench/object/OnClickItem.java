/*
 * Callback that receives the integer of a clicked item.
 */
package com.jalnotia.speakfrench.object;

public interface OnClickItem {
    void startOnClickItem(int n);
}
