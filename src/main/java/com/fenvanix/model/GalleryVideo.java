/*
 * Serializable holder for one gallery video, with its date, path, size and thumbnail bytes set
 * once by the constructor and a bitmap field. Only the checked flag changes afterwards, through
 * setChecked. videoSize and isChecked are package-private, so classes in this package can also
 * change them directly.
 */
package com.fenvanix.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GalleryVideo implements Serializable {

	private static final long serialVersionUID = 8371105315326858676L;
	private String mVideoDate;
	private String mVideoPath;
	private byte[] videoThumbnail;
	long videoSize;
	boolean isChecked;
	private Bitmap mBitmap;

	public GalleryVideo(String date, String path, long videoSize,
			byte[] videoThumbnail) {
		mVideoDate = date;
		mVideoPath = path;
		this.videoSize = videoSize;
		this.videoThumbnail = videoThumbnail;
	}

	public String getmVideoDate() {
		return mVideoDate;
	}

	public String getmVideoPath() {
		return mVideoPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public byte[] getVideoThumbnail() {
		return videoThumbnail;
	}

}
