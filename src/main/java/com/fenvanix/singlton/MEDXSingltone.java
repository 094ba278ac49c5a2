/*
 * Holds the app's session state in one shared object: the login response, auth token, user id,
 * friend and group lists with their counts, pending requests, chat messages, and the socket with
 * its input stream and listener. Callers reach it through getInstance and read or write values
 * through the accessors or, for the public fields, directly. Only getInstance is synchronized;
 * reading and writing fields takes no lock. RunningThread polls the input stream kept here.
 */
package com.fenvanix.singlton;

import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.FriendsGroupsListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.PendingRequestBean;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.websocket.SocketListenerImp;

import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class MEDXSingltone {
	/**
	 * Created lazily by getInstance and replaceable through setInstance; after setInstance(null)
	 * the next getInstance builds a fresh, empty holder.
	 */
	private static MEDXSingltone instance;
	private LoginResponseBean loginResponse;
	/**
	 * The friend and group lists start as empty lists, while friendGrouplist, pendingRequestBean
	 * and chatMessageList stay null until their setters run.
	 */
	private List<FriendListBean> listFriend = new ArrayList<>();
	private List<GroupsListBean> listGroup = new ArrayList<>();
	private List<FriendsGroupsListBean> friendGrouplist;
	private List<PendingRequestBean> pendingRequestBean;
	public List<ChatMessageBean> chatMessageList;
	private String muserID;
	/**
	 * Held as text starting at "0", unlike the other counters, which are ints starting at 0.
	 */
	private String totalUnReadMsgCount = "0";
	public String authToken;
	/**
	 * Backs both getsMsgCount/setsMsgCount and getMessageCount/setMessageCount, so either pair
	 * reads and writes the same count.
	 */
	public int messageCount = 0;
	public int pendingFrReqestCount;
	private int friendListCount;
	/**
	 * Returned by both getGroupListCount and getGroupLIstCount; only setGroupListCount writes it.
	 */
	private int groupLIstCount;
	/**
	 * Static, so it lives outside the instance and keeps its value when setInstance swaps the
	 * holder.
	 */
	public static RegistrationRequestBean requsestRegBean;
    public  Socket socket;
	public SocketListenerImp socketListImp;
    public String[] multiUserOnline;
    /**
     * RunningThread fetches this stream through getInputStream on every poll, so it must be set
     * before that thread starts; replacing it takes effect on the next poll.
     */
    public InputStream inputStream;
	public boolean isSocketConnected = false;
	public boolean isAlive = false;
	//constructor
	private MEDXSingltone(){

	}

/**
 * Synchronized so that threads racing on the first call still share one instance.
 */
public static synchronized MEDXSingltone getInstance(){
	if(instance ==null){
		instance = new MEDXSingltone();
	}
	return instance;
}
/**
 * @return the loginResponse
 */
public LoginResponseBean getLoginResponse() {
	return loginResponse;
}
/**
 * @param loginResponse the loginResponse to set
 */
public void setLoginResponse(LoginResponseBean loginResponse) {
	this.loginResponse = loginResponse;
}

/**
 * @return the authToken
 */
public String getAuthToken() {
	return authToken;
}
/**
 * @param authToken the authToken to set
 */
public void setAuthToken(String authToken) {
	this.authToken = authToken;
}
/**
 * @return the listFriend
 */
public List<FriendListBean> getListFriend() {
	return listFriend;
}
/**
 * @param listFriend2 the listFriend to set
 */
public void setListFriend(List<FriendListBean> listFriend2) {
	// Stores the caller's list itself, not a copy, so later changes to that list show through
	// getListFriend; the other list setters do the same.
	this.listFriend = listFriend2;
}
/**
 * @return the listGroup
 */
public List<GroupsListBean> getListGroup() {
	return listGroup;
}
/**
 * @param listGroup the listGroup to set
 */
public void setListGroup(List<GroupsListBean> listGroup) {
	this.listGroup = listGroup;
}
/**
 * @return the sMsgCount
 */
public int getsMsgCount() {
	return messageCount;
}
/**
 * @param messageCount the sMsgCount to set
 */
public void setsMsgCount(int messageCount) {
	this.messageCount = messageCount;
}

	/**
	 * @param inst the instance to set
	 */
	public static void setInstance(MEDXSingltone inst) {
		instance = inst;
	}
	/**
	 * @return the friendListCount
	 */
	public int getFriendListCount() {
		return friendListCount;
	}
	/**
	 * @param friendListCount the friendListCount to set
	 */
	public void setFriendListCount(int friendListCount) {
		this.friendListCount = friendListCount;
	}
	/**
	 * @return the groupCount
	 */
	public int getGroupListCount() {
		return groupLIstCount;
	}
	/**
	 * @param groupCount the groupCount to set
	 */
	public void setGroupListCount(int groupCount) {
		this.groupLIstCount = groupCount;
	}
	/**
	 * @return the totalUnReadMsgCount
	 */
	public String getTotalUnReadMsgCount() {
		return totalUnReadMsgCount;
	}
	/**
	 * @param totalUnReadMsgCount the totalUnReadMsgCount to set
	 */
	public void setTotalUnReadMsgCount(String totalUnReadMsgCount) {
		this.totalUnReadMsgCount = totalUnReadMsgCount;
	}

	public List<PendingRequestBean> getPendingRequestBean() {
		return pendingRequestBean;
	}

	public void setPendingRequestBean(List<PendingRequestBean> pendingRequestBean) {
		this.pendingRequestBean = pendingRequestBean;
	}

	public int getGroupLIstCount() {
		return groupLIstCount;
	}

	public List<FriendsGroupsListBean> getFriendGrouplist() {
		return friendGrouplist;
	}

	public void setFriendGrouplist(List<FriendsGroupsListBean> friendGrouplist) {
		this.friendGrouplist = friendGrouplist;
	}

	public static RegistrationRequestBean getRequsestRegBean() {
		return requsestRegBean;
	}

	public static void setRequsestRegBean(RegistrationRequestBean requsestRegBean) {
		MEDXSingltone.requsestRegBean = requsestRegBean;
	}



	public List<ChatMessageBean> getChatMessageList() {
		return chatMessageList;
	}

	public void setChatMessageList(List<ChatMessageBean> chatMessageList) {
		this.chatMessageList = chatMessageList;
	}

	public String getUserID() {
		return muserID;
	}

	public void setUserID(String muserID) {
		this.muserID = muserID;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}


	public int getPendingFrReqestCount() {
		return pendingFrReqestCount;
	}

	public void setPendingFrReqestCount(int pendingFrReqestCount) {
		this.pendingFrReqestCount = pendingFrReqestCount;
	}


	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}
  public InputStream getInputStream() {
		return inputStream;
	}
  public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public SocketListenerImp getSocketListImp() {
		return socketListImp;
	}

	public void setSocketListImp(SocketListenerImp socketListImp) {
		this.socketListImp = socketListImp;
	}
}
