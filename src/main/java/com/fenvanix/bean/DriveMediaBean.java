package com.fenvanix.bean;

import java.util.List;

/**
 * Model class for shared Drive photos and video list
 */

public class DriveMediaBean {
	public List<CloudMediaBean> listPhoto;
	public List<CloudMediaBean> listVideo;

    /**
     * All four lists have no initializer and stay null until assigned.
     */
    public List<CloudMediaBean > listPhotoReceived;
    public List<CloudMediaBean> listVideoReceived;

}
