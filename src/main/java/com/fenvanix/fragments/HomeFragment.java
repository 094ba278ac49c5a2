/*
 * Shows the signed-in user's contacts and groups in two lists that read straight from the shared
 * MEDXSingltone lists, so replies, broadcasts and socket events edit those lists and then notify
 * the adapters. onCreateView starts the home request, whose reply replaces the friend list and
 * rebuilds the groups adapter. A tap fetches a chat's latest page and hands it, with the
 * remembered row, to the activity; a long press fetches group details before offering mute or
 * delete. Socket messages and closing chat screens update a row's last message and unread count,
 * and the lists are sized to their rows once a row height has been measured.
 */
package com.fenvanix.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenvanix.R;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.adapter.GroupsAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.FriendsGroupsListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MEGroupDetailBean;
import com.fenvanix.callbacks.GetChatHistoryCall;
import com.fenvanix.callbacks.GetDeleteMuteGroupCallback;
import com.fenvanix.callbacks.GetFriendInformation;
import com.fenvanix.callbacks.GetGroupDetailsCallback;
import com.fenvanix.callbacks.GetHomeCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.AppConstants;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.fenvanix.webserviceproperty.WebServiceURL;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Home tab: the user's contacts and groups with their last messages, loaded from
 * FriendManagementService/getFriendGroupList into MEDXSingltone. A row opens its chat once the
 * latest history has loaded; a long press on a group offers mute/unmute and delete. The header
 * shows the user's picture and leads to settings, a new group and the pending invites.
 */
public class HomeFragment extends Fragment implements METabFragmentActivity.Callbacks, ResponseCallback,
		GroupsListCallback, Observer {

	/** Messages asked for when a chat is opened. */
	private static final String CHAT_PAGE_SIZE = "10";
	/**
	 * Passed with the row position to the activity when a chat history arrives, telling it which
	 * shared list the position indexes.
	 */
	private static final String LIST_FRIENDS = "friends";
	private static final String LIST_GROUPS = "groups";

	/** Set when the user changes or deletes the profile picture; the header reloads it. */
	public static boolean isProfilePicChanged = false;

	private ImageView mProfileImage;
	private TextView mPendingCountText;
	private ListView mContactsList, mGroupsList;
	private ProgressBar mProgressBar;
	private FriendsAdapter mFriendsAdapter;
	private GroupsAdapter mGroupsAdapter;
	/**
	 * Loaded once in onCreate and applied to the headers and to every contact row.
	 */
	private Typeface helventStd;
	/**
	 * The socket source given in onCreate; update reads each event's payload from it.
	 */
	private Subject mSubject;

	/** The row whose chat or options were asked for, and its list ("friends"/"groups"). */
	private int mSelectedPosition;
	private String mSelectedListType;

	/** A chat screen closed: its last message ("chatMsg") becomes the row's last message. */
	private BroadcastReceiver homeRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is cast unchecked; a missing one arrives as null, which updateLastMessage
			// ignores.
			updateLastMessage((ChatMessageBean) intent.getSerializableExtra("chatMsg"));
		}
	};

	/** A message was wiped remotely: the last messages are loaded again. */
	private BroadcastReceiver remoteWipeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only while this instance has a view.
			remoteWipeCallBack();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helventStd = CustomFontStyle.setTextHelventStd(getActivity());
		// Both receivers are registered here and unregistered in onDestroy, so they live as long
		// as the fragment, not its view, and keep updating the shared lists while the view is
		// gone.
		ContextCompat.registerReceiver(getActivity(), homeRefreshReceiver, new IntentFilter("com.homerefresh"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(getActivity(), remoteWipeReceiver, new IntentFilter("com.registerRemoteWipe"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
		// Observer registration and setSubject are both needed, because update reads each payload
		// through mSubject.
		SocketCallBackImpl.getInstance().registerObserver(this);
		setSubject(SocketCallBackImpl.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Each time the view is created, the home request runs again.
		METabFragmentActivity.mTabHost.setVisibility(View.VISIBLE);
		setLayoutRef(view);
		callHomeService();
		return view;
	}

	private void setLayoutRef(View view) {
		mProfileImage = (ImageView) view.findViewById(R.id.homeProfileImage);
		mPendingCountText = (TextView) view.findViewById(R.id.homePendingInviteCount);
		mContactsList = (ListView) view.findViewById(R.id.homeContactsList);
		mGroupsList = (ListView) view.findViewById(R.id.homeGroupsList);
		mProgressBar = (ProgressBar) view.findViewById(R.id.homeProgressBar);
		TextView contactsHeader = (TextView) view.findViewById(R.id.homeContactsHeader);
		TextView groupsHeader = (TextView) view.findViewById(R.id.homeGroupsHeader);
		contactsHeader.setText(AppConstants.EXP_HEADER_FIRST_NAME);
		groupsHeader.setText(AppConstants.EXP_HEADER_SECOND_NAME);
		contactsHeader.setTypeface(helventStd);
		groupsHeader.setTypeface(helventStd);

		// One listener serves all three header buttons and switches on the view id.
		View.OnClickListener listener = new HeaderClickListener();
		view.findViewById(R.id.homeSettingButton).setOnClickListener(listener);
		view.findViewById(R.id.homeAddGroupButton).setOnClickListener(listener);
		view.findViewById(R.id.homePendingInviteRelative).setOnClickListener(listener);

		mFriendsAdapter = new FriendsAdapter();
		mContactsList.setAdapter(mFriendsAdapter);
		// Until the reply arrives the groups list shows its single loading row.
		mGroupsAdapter = new GroupsAdapter(this, getActivity(), mGroupsList,
				MEDXSingltone.getInstance().getListGroup(), true, this);
		mGroupsList.setAdapter(mGroupsAdapter);

		// The picture and the badge are filled from the shared state at once, before any reply
		// arrives.
		loadProfileImage();
		showPendingCount();
	}

	private class HeaderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.homeSettingButton:
				Intent setting = new Intent(getActivity(), MESettingActivity.class);
				// The extra tells the settings screen it was opened from home.
				setting.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
				startActivity(setting);
				// Utils.moveHead runs after each start, with the activity cast to
				// MEParentActivity, which this fragment expects as its host.
				Utils.moveHead((MEParentActivity) getActivity());
				break;
			case R.id.homeAddGroupButton:
				startActivity(new Intent(getActivity(), MEGroupAddActivity.class));
				Utils.moveHead((MEParentActivity) getActivity());
				break;
			case R.id.homePendingInviteRelative:
				// The count is zeroed and the badge hidden before the invites screen opens, so
				// returning shows no stale number.
				MEDXSingltone.getInstance().setPendingFrReqestCount(0);
				showPendingCount();
				startActivity(new Intent(getActivity(), MEPendingInviteActivity.class));
				Utils.moveHead((MEParentActivity) getActivity());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isProfilePicChanged) {
			// The flag is cleared before loading, so a later resume reloads only if another change
			// sets it again.
			isProfilePicChanged = false;
			loadProfileImage();
		}
		// Other screens change the shared beans (urgent flags, accepted invites) while this one
		// is hidden.
		mFriendsAdapter.notifyDataSetChanged();
		mGroupsAdapter.notifyDataSetChanged();
		// Heights follow row counts that may have changed meanwhile; nothing happens until a row
		// height is known.
		setListHeights();
		showPendingCount();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registrations made in onCreate; unregistering a receiver that is not
		// registered throws, so these calls must stay paired.
		SocketCallBackImpl.getInstance().unRegisterObserver(this);
		getActivity().unregisterReceiver(homeRefreshReceiver);
		getActivity().unregisterReceiver(remoteWipeReceiver);
	}

	/** The user's own picture, or the default one when there is none. */
	private void loadProfileImage() {
		LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();
		// A null login response or an empty URL falls back to the bundled picture; the shown URL
		// is the image base plus the stored path.
		if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getProfileImageUrl())) {
			ImageLoader.getInstance().displayImage(WebServiceURL.imageURL + loginResponse.getProfileImageUrl(),
					mProfileImage);
		} else {
			mProfileImage.setImageResource(R.drawable.profile);
		}
	}

	private void showPendingCount() {
		int count = MEDXSingltone.getInstance().getPendingFrReqestCount();
		// A count of zero or less hides the badge rather than showing 0.
		if (count > 0) {
			mPendingCountText.setText(String.valueOf(count));
			mPendingCountText.setVisibility(View.VISIBLE);
		} else {
			mPendingCountText.setVisibility(View.GONE);
		}
	}

	/* Requests */

	/** Loads contacts and groups (GetHomeCallback, which runs FriendsGroupsParser). */
	private void callHomeService() {
		// When offline, only a popup is shown and the progress bar stays as it was.
		if (Utils.checkInternetConnection(getActivity())) {
			// Hidden again by onSuccessResponse or onError.
			mProgressBar.setVisibility(View.VISIBLE);
			new RunningTask().startService((MEParentActivity) getActivity(),
					MEDXChatUtils.groupFriendListJsonRequest(), WebServiceURL.friendListServiceURL,
					Utils.Type.HOME_GROUP, new GetHomeCallback(this));
		} else {
			CustomToast.customPopupWindow(getActivity(), getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/** Loads the contacts only, after the friend list changed (GetFriendInformation). */
	private void callFriendInformation() {
		// Uses the same request and address as the home load, but with type ADD_FRIEND and another
		// callback; there is no connection check or progress bar here.
		new RunningTask().startService((MEParentActivity) getActivity(),
				MEDXChatUtils.groupFriendListJsonRequest(), WebServiceURL.friendListServiceURL,
				Utils.Type.ADD_FRIEND, new GetFriendInformation((MEParentActivity) getActivity(), this));
	}

	/** The latest page of a chat; the tab screen opens the chat when it arrives. */
	private void callChatHistory(String groupId, String friendId) {
		// Hidden when the history reply or an error comes back.
		mProgressBar.setVisibility(View.VISIBLE);
		// A group chat is requested with friend id "0" and a friend chat with group id "0", so "0"
		// marks the side that is not in use.
		new RunningTask().startService((MEParentActivity) getActivity(),
				MEDXChatUtils.getChatJsonRequest(groupId, friendId, CHAT_PAGE_SIZE, "0"),
				WebServiceURL.chatMessageService, Utils.Type.DEFAULT, new GetChatHistoryCall(this));
	}

	private JSONObject getGroupRequest(GroupsListBean group) {
		JSONObject request = new JSONObject();
		// A JSONException is only printed, so the request may go out with fewer fields.
		try {
			request.put("userId", MEDXSingltone.getInstance().getLoginResponse().getId());
			request.put("groupId", group.getGropuId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/** GroupChatService/getGroupDetail: {userId, groupId}. */
	private void callGroupDetails(GroupsListBean group) {
		new RunningTask().startService((MEParentActivity) getActivity(), getGroupRequest(group),
				WebServiceURL.GROUP_DETAILS, Utils.Type.DEFAULT, new GetGroupDetailsCallback(this));
	}

	/** MuteGroupService/getMuteGroupStatus: {userId, groupId, muteGroupStatus "1"|"0"}. */
	private void callMuteUnmuteGroup(GroupsListBean group, boolean mute) {
		JSONObject request = getGroupRequest(group);
		try {
			// Example: muting sends "1"; unmuting a group whose status is "1" sends "0".
			request.put("muteGroupStatus", mute ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RunningTask().startService((MEParentActivity) getActivity(), request,
				WebServiceURL.MUTE_UNMUTE_URL, Utils.Type.MUTE_UNMUTE, new GetDeleteMuteGroupCallback(this));
	}

	/** GroupChatService/deleteGroupConversation: {userId, groupId}. */
	private void callDeleteGroup(GroupsListBean group) {
		new RunningTask().startService((MEParentActivity) getActivity(), getGroupRequest(group),
				WebServiceURL.GETDELETEGROUP, Utils.Type.DELETE_GROUP, new GetDeleteMuteGroupCallback(this));
	}

	/* Row events */

	private void setClickFriend(int position) {
		// The position and list type are remembered for the history reply, which onSuccessResponse
		// forwards to the activity together with them.
		mSelectedPosition = position;
		mSelectedListType = LIST_FRIENDS;
		FriendListBean friend = MEDXSingltone.getInstance().getListFriend().get(position);
		callChatHistory("0", friend.getId());
	}

	/** A tap on a group row (GroupsAdapter). */
	public void setClickGroup(int position) {
		mSelectedPosition = position;
		mSelectedListType = LIST_GROUPS;
		GroupsListBean group = MEDXSingltone.getInstance().getListGroup().get(position);
		callChatHistory(group.getGropuId(), "0");
	}

	/** A long press on a group row (GroupsAdapter): its details, then the options. */
	public void setLongGroupList(int position, RelativeLayout row) {
		// The options dialog waits for the group-details reply, which finds the group again by
		// this remembered position.
		mSelectedPosition = position;
		mSelectedListType = LIST_GROUPS;
		callGroupDetails(MEDXSingltone.getInstance().getListGroup().get(position));
	}

	private void showGroupOptions(final GroupsListBean group) {
		// Any status other than "1" (case ignored), including null, counts as unmuted.
		final boolean muted = "1".equalsIgnoreCase(group.getMuteGroupStatus());
		// The public name wins when it is set; otherwise the plain group name is used.
		String name = !TextUtils.isEmpty(group.getGroupPublicName()) ? group.getGroupPublicName() : group.getGroupName();
		// The details reply fills the member list just before this, so the count normally shows;
		// without that list the title is the name alone.
		if (group.getGroupUserInfoList() != null) {
			name = name + " (" + group.getGroupUserInfoList().size() + " members)";
		}
		// Index 0 toggles mute, 1 deletes, and 2 (Cancel) falls through with no request; the
		// dialog then dismisses.
		String[] options = {muted ? "Unmute" : "Mute", "Delete conversation", "Cancel"};
		new AlertDialog.Builder(getActivity())
				.setTitle(name)
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: for a muted group, choosing the first item calls
						// callMuteUnmuteGroup with mute false.
						if (which == 0) {
							callMuteUnmuteGroup(group, !muted);
						} else if (which == 1) {
							callDeleteGroup(group);
						}
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the long-press highlight.
						mGroupsAdapter.notifyDataSetChanged();
					}
				})
				.show();
	}

	/* Replies */

	/** Contacts and groups (GetHomeCallback). */
	public void onSuccessResponse(Object response) {
		// A reply may arrive after the fragment has left its activity; in that case nothing is
		// touched.
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		FriendsGroupsListBean bean = (FriendsGroupsListBean) response;
		// A null contact list leaves the shared friends untouched.
		if (bean.getContactFriendListBean() != null) {
			setFriends(bean.getContactFriendListBean());
		}
		mFriendsAdapter.notifyDataSetChanged();
		// The groups adapter is rebuilt without its loading row, over the shared group list as it
		// now stands.
		mGroupsAdapter = new GroupsAdapter(this, getActivity(), mGroupsList,
				MEDXSingltone.getInstance().getListGroup(), false, this);
		mGroupsList.setAdapter(mGroupsAdapter);
		setListHeights();
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type type) {
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		// The reply's class picks the branch: chat history, group details, a mute/delete result or
		// a contact list.
		if (response instanceof ChatHistoryBean) {
			((MEParentActivity) getActivity()).onSuccessChatHistory(response, mSelectedListType, mSelectedPosition);
		} else if (response instanceof MEGroupDetailBean) {
			MEGroupDetailBean detail = (MEGroupDetailBean) response;
			// The group is looked up again at the position remembered from the long press.
			GroupsListBean group = MEDXSingltone.getInstance().getListGroup().get(mSelectedPosition);
			// Without a groupDetail the previous member list stays, possibly none, and the dialog
			// still opens.
			if (detail.groupDetail != null) {
				group.setGroupUserInfoList(detail.groupDetail.getGroupUserInfoList());
			}
			showGroupOptions(group);
		} else if (response instanceof CommonJsonResponse) {
			CommonJsonResponse groupResponse = (CommonJsonResponse) response;
			// Any successStatus other than "true" shows the server's message and leaves the lists
			// alone.
			if (!"true".equalsIgnoreCase(groupResponse.successStatus)) {
				CustomToast.customPopupWindow(getActivity(), groupResponse.errorMessage);
				return;
			}
			List<GroupsListBean> groups = MEDXSingltone.getInstance().getListGroup();
			// indexOf compares with equals, so a bean built from the reply's group id finds the
			// row when equals matches on that id; -1 means the group is no longer listed and only
			// a redraw follows.
			int index = groups.indexOf(new GroupsListBean(groupResponse.groupId));
			if (index >= 0) {
				// Example: a DELETE_GROUP reply for a listed group removes it and the list shrinks
				// by one row; any other type stores the reply's groupStatus instead.
				if (type == Utils.Type.DELETE_GROUP) {
					groups.remove(index);
				} else {
					groups.get(index).setMuteGroupStatus(groupResponse.groupStatus);
				}
			}
			mGroupsAdapter.notifyDataSetChanged();
			setListHeights();
		} else if (response instanceof FriendsGroupsListBean) {
			// Only the contacts are replaced here; the groups adapter is left as it is.
			FriendsGroupsListBean bean = (FriendsGroupsListBean) response;
			if (bean.getContactFriendListBean() != null) {
				setFriends(bean.getContactFriendListBean());
			}
			mFriendsAdapter.notifyDataSetChanged();
			setListHeights();
		}
	}

	/**
	 * The server lists every friend offline: a friend keeps the state the socket last gave him
	 * (1201), and one not listed before is online when the socket's join named him (1202).
	 */
	private void setFriends(List<FriendListBean> friends) {
		List<FriendListBean> shown = MEDXSingltone.getInstance().getListFriend();
		String[] online = MEDXSingltone.getInstance().multiUserOnline;
		for (FriendListBean friend : friends) {
			// indexOf relies on FriendListBean's equals to find the same friend in the list being
			// replaced.
			int index = shown.indexOf(friend);
			// Example: a friend shown online stays online; a new friend whose id is in
			// multiUserOnline starts online; a new one not in it, or with no join list at all,
			// starts offline.
			friend.setOnline(index >= 0 ? shown.get(index).isOnline()
					: online != null && Arrays.asList(online).contains(friend.getId()));
		}
		// The new list replaces the shared one, so friends missing from the reply disappear from
		// the rows.
		MEDXSingltone.getInstance().setListFriend(friends);
	}

	/** A friend came online or went away (1201, on the bean already): the rows show it. */
	public void onlineStatus() {
		// Socket events can arrive while the view is destroyed; the adapter is then left alone.
		if (getView() != null) {
			mFriendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		// Errors without text stay silent apart from hiding the progress bar.
		if (errorMessage != null && errorMessage.errorMessage != null) {
			CustomToast.customPopupWindow(getActivity(), errorMessage.errorMessage);
		}
	}

	/** The last message of a closed chat, into its group or friend row. */
	private void updateLastMessage(ChatMessageBean chatMessageBean) {
		// A broadcast without the extra changes nothing.
		if (chatMessageBean == null) {
			return;
		}
		String groupId = chatMessageBean.getGroupId();
		// An empty or "0" group id marks a one-to-one chat, matched by the message's receiver id,
		// while showArrivedMessage matches incoming messages by sender id.
		if (!TextUtils.isEmpty(groupId) && !groupId.equals("0")) {
			List<GroupsListBean> groups = MEDXSingltone.getInstance().getListGroup();
			int index = groups.indexOf(new GroupsListBean(groupId));
			if (index >= 0) {
				groups.get(index).setChatMgs(chatMessageBean);
				// The unread count is reset to "0" because the chat was just open.
				groups.get(index).setUnReadCount("0");
			}
		} else {
			FriendListBean key = new FriendListBean();
			key.setId(chatMessageBean.getReceiverId());
			List<FriendListBean> friends = MEDXSingltone.getInstance().getListFriend();
			int index = friends.indexOf(key);
			if (index >= 0) {
				friends.get(index).setChatMessageBean(chatMessageBean);
				friends.get(index).setUnReadChatCount("0");
			}
		}
		// The shared beans change even without a view; only the redraw needs one.
		if (getView() != null) {
			mFriendsAdapter.notifyDataSetChanged();
			mGroupsAdapter.notifyDataSetChanged();
		}
	}

	/* METabFragmentActivity.Callbacks */

	@Override
	public void remoteWipeCallBack() {
		// The tab screen calls this on an instance of its own that has no view; the shown one
		// reloads through the "com.registerRemoteWipe" broadcast.
		if (getView() != null) {
			callHomeService();
		}
	}

	/* GroupsListCallback */

	/** "true" once the adapter measured a row: the lists are sized to show every row. */
	@Override
	public void setGroupsListUI(String search_text) {
		// Any other text, null included, does nothing.
		if ("true".equalsIgnoreCase(search_text)) {
			setListHeights();
		}
	}

	/** Both lists sit in one scroll view, so each is made as tall as all of its rows. */
	private void setListHeights() {
		Singleton singleton = Singleton.getInstance();
		// Until a row height is measured every height would be zero, so sizing waits; without a
		// view there is nothing to size.
		if (!singleton.methodCalled || getView() == null) {
			return;
		}
		setListHeight(mContactsList, mFriendsAdapter.getCount(), singleton);
		setListHeight(mGroupsList, mGroupsAdapter.getCount(), singleton);
	}

	private void setListHeight(ListView listView, int rows, Singleton singleton) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 5 rows at 120 px with a 2 px divider give 610 px; 0 rows give a height of 0.
		params.height = rows * (singleton.rowHeight + singleton.dividerHeight);
		listView.setLayoutParams(params);
	}

	/* Observer */

	@Override
	public void update(SocketCallBackImpl.SocketType type) {
		// Message types redraw rows and return; PENDINGINVITE breaks out to the invite handling
		// below; every other type is ignored.
		switch (type) {
		case SINGLETEXTMESSAGE:
		case SINGLECLOUDMESSAGE:
		case GROUPTEXTMESSAGE:
		case GROUPCLOUDMESSSAGE:
			showArrivedMessage((ChatMessageBean) mSubject.getUpdate());
			return;
		case PENDINGINVITE:
			break;
		default:
			return;
		}
		ChatMessageBean chatMessageBean = (ChatMessageBean) mSubject.getUpdate();
		// Only "1", case ignored, raises the count; any other value, null included, goes to the
		// second branch.
		if ("1".equalsIgnoreCase(chatMessageBean.friendRequest)) {
			// A new invite.
			MEDXSingltone.getInstance().setPendingFrReqestCount(
					MEDXSingltone.getInstance().getPendingFrReqestCount() + 1);
			// The count grows even with no view, so the badge is right when the view returns.
			if (getView() != null) {
				showPendingCount();
			}
		} else if (getView() != null) {
			// An answered invite changes the contacts.
			callFriendInformation();
		}
	}

	/**
	 * A message that arrived on the socket becomes its row's last message; while its chat is
	 * closed it also counts as unread.
	 */
	private void showArrivedMessage(ChatMessageBean chatMessageBean) {
		// Example: group id "7" updates group 7's row; a null, empty or "0" id means a one-to-one
		// message keyed by sender.
		String groupId = chatMessageBean.getGroupId();
		if (!TextUtils.isEmpty(groupId) && !groupId.equals("0")) {
			List<GroupsListBean> groups = MEDXSingltone.getInstance().getListGroup();
			int index = groups.indexOf(new GroupsListBean(groupId));
			if (index >= 0) {
				GroupsListBean group = groups.get(index);
				group.setChatMgs(chatMessageBean);
				// Unread counts grow only when the matching chat screen is not the one showing the
				// message.
				if (!Utils.isGroupChatScreenOpened(chatMessageBean)) {
					// Example: an unread count of "3" becomes "4"; a null or non-numeric count
					// restarts at "1".
					group.setUnReadCount(String.valueOf(count(group.getUnReadCount()) + 1));
				}
			}
		} else {
			FriendListBean key = new FriendListBean();
			key.setId(chatMessageBean.getSenderId());
			List<FriendListBean> friends = MEDXSingltone.getInstance().getListFriend();
			int index = friends.indexOf(key);
			if (index >= 0) {
				FriendListBean friend = friends.get(index);
				friend.setChatMessageBean(chatMessageBean);
				if (!Utils.isFriendChatScreenOpened(chatMessageBean)) {
					friend.setUnReadChatCount(String.valueOf(count(friend.getUnReadChatCount()) + 1));
				}
			}
		}
		if (getView() != null) {
			mFriendsAdapter.notifyDataSetChanged();
			mGroupsAdapter.notifyDataSetChanged();
		}
	}

	private static int count(String value) {
		// Any parse failure, null included, counts as zero, so a bad stored value shows as no
		// unread messages.
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void setSubject(Subject sub) {
		// update casts this subject's getUpdate result, so the subject must be set before events
		// arrive.
		mSubject = sub;
	}

	/**
	 * Contact rows (layout basic_layout, as the group rows): name, last message and picture.
	 * Positions are those of MEDXSingltone's friend list.
	 */
	private class FriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared list on every call, so changes show after notifyDataSetChanged
			// without handing data to the adapter.
			return MEDXSingltone.getInstance().getListFriend().size();
		}

		@Override
		public Object getItem(int position) {
			return MEDXSingltone.getInstance().getListFriend().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a freshly inflated row gets the fixed setup; a reused row already has it.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.basic_layout, parent, false);
				view.findViewById(R.id.spinnerImageView).setVisibility(View.GONE);
				((ImageView) view.findViewById(R.id.imgRightArrow)).setImageResource(R.drawable.right_arrow);
			}
			// Every field below is set on each bind because reused rows still hold the previous
			// friend's values.
			FriendListBean friend = MEDXSingltone.getInstance().getListFriend().get(position);
			// Unread count as on the group rows; the online state under the last message.
			TextView countText = (TextView) view.findViewById(R.id.txtMsgCount);
			int unRead = count(friend.getUnReadChatCount());
			countText.setText(String.valueOf(unRead));
			// INVISIBLE rather than GONE keeps the badge's space in the row.
			countText.setVisibility(unRead > 0 ? View.VISIBLE : View.INVISIBLE);
			TextView onlineText = (TextView) view.findViewById(R.id.readSentStatus);
			onlineText.setText(getString(R.string.online));
			onlineText.setVisibility(friend.isOnline() ? View.VISIBLE : View.GONE);
			TextView nameText = (TextView) view.findViewById(R.id.txtChatUserName);
			TextView messageText = (TextView) view.findViewById(R.id.txtChatMsg);
			TextView dateText = (TextView) view.findViewById(R.id.txtDate);
			ImageView profileImage = (ImageView) view.findViewById(R.id.imgProfile);

			nameText.setText(friend.getFirstName() + " " + friend.getLastName() + " " + friend.getTitle());
			nameText.setTypeface(helventStd);
			messageText.setTypeface(helventStd, Typeface.BOLD);
			dateText.setTypeface(helventStd);

			ChatMessageBean lastMessage = friend.getChatMessageBean();
			if (lastMessage == null) {
				messageText.setText("");
				dateText.setText("");
			} else {
				// Cloud type "1" shows a label chosen from the file URL, and "2" and "3" show
				// fixed labels; otherwise the text is decrypted, and an empty text shows nothing.
				if ("1".equals(lastMessage.getCloudType())) {
					messageText.setText(MEDXChatUtils.msgType(lastMessage.getMsgFileURl()));
				} else if ("2".equals(lastMessage.getCloudType())) {
					messageText.setText("[document]");
				} else if ("3".equals(lastMessage.getCloudType())) {
					messageText.setText("[Other]");
				} else if (!TextUtils.isEmpty(lastMessage.getMsg())) {
					messageText.setText(Utils.decryptedData(lastMessage.getMsg()));
				} else {
					messageText.setText("");
				}
				// A missing time stamp shows no date.
				dateText.setText(TextUtils.isEmpty(lastMessage.getTimeStamp()) ? ""
						: Utils.convertInTimeByCheckingToday(lastMessage.getTimeStamp()));
			}

			if (!TextUtils.isEmpty(friend.getProfileImageUrl())) {
				ImageLoader.getInstance().displayImage(WebServiceURL.imageURL + friend.getProfileImageUrl(),
						profileImage);
			} else {
				profileImage.setImageResource(R.drawable.profile);
			}

			// The listener is replaced on every bind, so a reused row opens the friend now at its
			// position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickFriend(position);
				}
			});

			// Like the group rows: the first measured row gives the height the lists are sized
			// with.
			Singleton singleton = Singleton.getInstance();
			// A freshly inflated row measures 0, so the height comes from a reused row that has
			// been laid out; methodCalled limits this to once.
			if (!singleton.methodCalled && view.getMeasuredHeight() > 0) {
				singleton.rowHeight = view.getMeasuredHeight();
				singleton.dividerHeight = mContactsList.getDividerHeight();
				singleton.methodCalled = true;
				// Runs setListHeights now that both values are known.
				setGroupsListUI("true");
			}
			return view;
		}
	}
}
