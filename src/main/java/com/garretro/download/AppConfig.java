package com.garretro.download;

/**
 * Plain mutable record with no validation of any field.
 */
public class AppConfig {

	public String url;

	public String title;

	public String mimeType;

	public String filePath;

	public long downloadedBytes;

	public long duration;

	public long totalBytes;

	public long timestamp;

	public int state;
	
}
