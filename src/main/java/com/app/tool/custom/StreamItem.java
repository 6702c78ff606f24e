/*
 * An immutable value set once by its constructor; streamUrl stays in its encoded form, is not
 * decoded here, and nothing checks any field for null.
 */
package com.app.tool.custom;

/**
 * One server of a channel: its encoded stream url, its label and its stream type.
 */
public final class StreamItem {

	private final String streamUrl, name, streamType;

	public StreamItem(String streamUrl, String name, String streamType) {
		this.streamUrl = streamUrl;
		this.name = name;
		this.streamType = streamType;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getName() {
		return name;
	}

	public String getStreamType() {
		return streamType;
	}
}
