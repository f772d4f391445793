/*
 * Pairs an error flag with a result string; both fields are public and mutable.
 */
package com.jalnotia.speakfrench.voice;

public class ListenResult {
	public boolean isError = false;
	public String result = "";
	
	public ListenResult(boolean isError,String result) {
		this.isError = isError;
		this.result  = result;
	}
}
