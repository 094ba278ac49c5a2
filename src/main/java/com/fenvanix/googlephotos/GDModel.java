/*
 * Serializable record for one photo or file entry, so it can be passed in intents. GDController
 * fills the date, links and file name; the remaining public fields hold a local path, type, size,
 * checked state and thumbnail bytes, set directly by callers.
 */
package com.fenvanix.googlephotos;

import java.io.Serializable;

public class GDModel implements Serializable{

	/********* Variables ********/
	public String date;
	public String caption;

	public String thumbnailLink;
	public String fullImageLink;

	public String fileName;
	public String filePath;
	public String cloudType;
	public String fileType;
	public long mFileSize;
	public String localMessageId;
	public boolean isChecked;
	public String isFrontCameraOpened="false";
	public byte[] mVideoThumbnail;
	public  boolean isChecked() {
		return isChecked;
	}
	public  void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
