/*
 * Plain record of public fields with no behavior, holding download, dialog, device and version
 * values that other code reads and writes directly.
 */
package com.garretro.download;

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

	public long type;

	public int versionCode;

	public long phoneMode;

	public String followSite;

	public String dialogMsg;

	public String dialogPkg;

	public long dialogType;

	public long appVersion;

	public String agentStr;
	
}
