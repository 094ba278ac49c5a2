package com.fenvanix.bean;

import java.util.List;

/**
 * Model class for Find and Meet people list.
 */


public class ConnectFriendBean {


    public String successStatus;

    public String errorCode;

    /**
     * No initializer, so this stays null unless the response fills it.
     */
    public List<ConnectFriendBeanList> connectFriendBeanLists;

    public String errorMessage;



    // Used for pagination
    public String isMoreData;
}
