/*
 * Carries one person's profile entry from the ConnectFriendBean list as public fields, plus an
 * isDownloaded flag read and written through getDownloaded and setDownloaded.
 */
package com.fenvanix.bean;

import java.io.Serializable;

public class ConnectFriendBeanList  implements  Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    public String userId;
    public String firstName;

    public String lastName;

    public String profileImageUrl;

    public String friendStatus;

    public String employer;

    public String lastSeen;

    public String city;

    public String title;
    public String field;

    public String state;


    public String workEmail;

    public String country;


    public boolean isDownloaded=false;

    public boolean getDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
