package com.fenvanix.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Gallery or cloud item. It orders newest date first by plain string comparison, and equality goes
 * by fileName only.
 */
public class AndroidGalleryBean implements Serializable, Comparable<AndroidGalleryBean>
{

    private static final long serialVersionUID = 1L;

    // For CloudBean as well.
    public String cloudBeanCloudId;
    public String cloudBeanSharedId;
    public String cloudBeanUrl;

    /* File Current Path */
    public String filePath;

    /* File Name With Extension */
    public String fileName;

    /* File Extension */
    public String fileExtension;

    /* Camera is from Front or Back */
    public String isFrontCameraOpened = "false";

    /* File Type */
    public String fileType;

    /* File Upload Status */
    public boolean isUploaded;

    /* For Activity isProfile or isGroup or isFriend */
    public String activityName;

    /* Caption */
    public String caption = "";

    /* CloudType */
    public String cloudType;

    /*
     * ImageFile path, size, date etc.
     */
    public String mFilePath;

    public long mFileSize;

    public byte[] mVideoThumbnail;

    public String mFileDate;

    public Bitmap mBitmap;

    public boolean isChecked;

    public byte[] mPreviewThumbnail;

    public String localMessageId;


    public AndroidGalleryBean()
    {

    }

    /**
     * Used for images and videos alike; fills only the m-prefixed file fields.
     */
    public AndroidGalleryBean(String date, String path, long size, byte[] videoTumbnail)
    {
        mFileDate = date;
        mFilePath = path;
        mFileSize = size;
        mVideoThumbnail = videoTumbnail;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public String getFilePath()
    {
        return mFilePath;
    }

    public String getFileDate()
    {
        return mFileDate;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public long getFileSize()
    {
        return mFileSize;
    }

    public byte[] getVideoThumbnail()
    {
        return mVideoThumbnail;
    }

    @Override
    public int compareTo(AndroidGalleryBean another)
    {
        // A null date sorts before any non-null date; two null dates are equal.
        if (this.mFileDate == null || another.mFileDate == null)
        {
            return this.mFileDate == another.mFileDate ? 0 : (this.mFileDate == null ? -1 : 1);
        }
        else
        {
            // Arguments are reversed for descending order; dates compare as strings, so their text
            // format decides the order.
            return another.mFileDate.compareTo(this.mFileDate);
        }
    }


    /*
     * Override for matching the File Name of two beans.
     */
    @Override
    public boolean equals(Object o)
    {
        // Anything other than an AndroidGalleryBean is unequal; a null fileName on the other side means unequal.
        if (!(o instanceof AndroidGalleryBean))
            return false;
        AndroidGalleryBean other = (AndroidGalleryBean) o;
        if (other.fileName != null)
            return other.fileName.equals(this.fileName);
        return false;
    }

    @Override
    public int hashCode()
    {
        return fileName == null ? 0 : fileName.hashCode();
    }



}
