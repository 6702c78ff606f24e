/*
 * Holds one channel as immutable strings that the constructor sets once and the getters only read;
 * id is stored but has no getter. Nothing here checks that url and streamType match the first
 * entry of the streams JSON, so whoever builds one must keep them in step.
 */
package com.app.tool.custom;

/**
 * One channel of the list: its area, its labels and logo, and its servers as
 * JSON with the first one's url and stream type.
 */
public final class ChannelInfo {

	private final String id, name, description, logo, streams, url, streamType, areaId, areaName;

	public ChannelInfo(String id, String name, String description, String logo, String streams, String url,
			String streamType, String areaId, String areaName) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.logo = logo;
		this.streams = streams;
		this.url = url;
		this.streamType = streamType;
		this.areaId = areaId;
		this.areaName = areaName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo() {
		return logo;
	}

	public String getStreams() {
		return streams;
	}

	public String getUrl() {
		return url;
	}

	public String getStreamType() {
		return streamType;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
