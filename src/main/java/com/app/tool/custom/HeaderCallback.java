/*
 * Subclasses must handle the headers; unless onFailure is overridden, a failure is only logged
 * under the tag HeaderCallback.
 */
package com.app.tool.custom;

import android.util.Log;

import org.apache.http.Header;

/**
 * Receives the headers of an answer to {@link HttpClient#get}, or its error.
 */
public abstract class HeaderCallback {

	public abstract void onHeaders(Header[] headers);

	public void onFailure(Throwable error) {
		Log.e("HeaderCallback", "request failed", error);
	}
}
