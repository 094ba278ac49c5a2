/*
 * Gathers static helpers for the chat screens: it builds the JSON bodies sent to the server for
 * chat history, sharing, deletion, login and group lists, picks icons and popup layouts for
 * messages, and formats time stamps. Messages are grouped by day in maps keyed by "M/dd/yy"
 * strings. getMessageSet adds one message to its day bucket, upDateHasMapWithCurrentChatMessage
 * merges a batch into the shared MEApplication.messageSet, getSorteMap orders days newest first,
 * and getReceivedMessageList flattens days behind header beans. isSameDate and the navigation
 * helpers keep state in fields on the MEApplication instance, and user ids come from
 * MEDXSingltone.
 */
package com.fenvanix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.GetLoginResponseCallBack;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.RunningThread;
import com.fenvanix.socket.impliment.SocketCallBackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MEDXChatUtils {

	public static final String tag = MEDXChatUtils.class.getSimpleName();

	/**
	 * Splits on the literal pipe character, which is escaped because a bare | is regex
	 * alternation; the part before the first pipe becomes the file URL and the next part the
	 * caption, so "a.jpg|Hello" gives URL "a.jpg" and caption "Hello". Text after a second pipe is
	 * dropped, and input with no pipe (or ending in one, since trailing empty parts are removed)
	 * throws ArrayIndexOutOfBoundsException on data[1].
	 */
	public static ChatMessageBean getImageCaptionMsg(String msg) {
		ChatMessageBean chatMessageBean = new ChatMessageBean();
		String data[] = msg.split("\\|");
		String msgURL = data[0];
		String msgCaption = data[1];
		chatMessageBean.setMsgFileURl(msgURL);
		chatMessageBean.setCaption(msgCaption);
		return chatMessageBean;
	}

	public static void setImageDrawble(ChatMessageBean msg, int flag,
			ImageView iv) {
		// The flag is a file-type code; codes not listed here, such as 2 or 3, leave the view's
		// current image untouched, yet the scale type below is still set to CENTER_CROP.
		switch (flag) {
		case 10://doc
			iv.setImageResource(R.drawable.doc_icon);
			break;
		case 4:// word
			iv.setImageResource(R.drawable.word_icon);
			break;
		case 8:// pdf
			// For PDFs an IsEsign value of "1", in any case, picks the black PDF icon; "0", any
			// other value, a null value or a null message all fall back to the plain PDF icon.
			if (msg != null && msg.getIsEsign() != null) {
				if (msg.getIsEsign().equalsIgnoreCase("0")) {
					iv.setImageResource(R.drawable.pdf_icon);
				} else if (msg.getIsEsign().equalsIgnoreCase("1")) {
					iv.setImageResource(R.drawable.pdf_black_icon);
				} else {
					iv.setImageResource(R.drawable.pdf_icon);
				}
			} else {
				iv.setImageResource(R.drawable.pdf_icon);
			}
			break;
		case 5:// excel
			iv.setImageResource(R.drawable.excel_icon);
			break;
		case 6:// ppt
			iv.setImageResource(R.drawable.pawerpoint_icon);
			break;
		case 9:// audio
			iv.setImageResource(R.drawable.audio_icon);
			break;
		case 7:// text
			iv.setImageResource(R.drawable.text_icon);
			break;

		default:
			break;
		}
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public static String getAcronymName(GroupsListBean mGroupList) {
		String shortUSName=null;
		
		// Prefers the public name when it has any non-whitespace text, returning it untrimmed;
		// otherwise the group name is returned as is, which may itself be null.
		if(mGroupList.getGroupPublicName()!=null&&!mGroupList.getGroupPublicName().trim().isEmpty()){
            shortUSName=mGroupList.getGroupPublicName();
        }else{
            shortUSName=mGroupList.getGroupName();
        }
		
		return shortUSName;

	}

	/**
	 * this method used for create json chat send json request to server
	 * 
	 * @return
	 */
	public static JSONObject getChatJsonRequest(String groupId,
			String friendId, String msgSize, String startLimit) {
		JSONObject json = new JSONObject();
		try {
			// Every value is put as the string passed in, and a null argument makes JSONObject.put
			// drop that key instead of failing; on a JSONException the object keeps only the keys
			// set before it.
			json.put("groupId", groupId);
			json.put("size", msgSize);
			json.put("userId", MEDXSingltone.getInstance().getUserID());
			json.put("friendId", friendId);
			json.put("startLimit", startLimit);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("", "Json error");
		}
		Logger.i("refresh chat", "Pull to refresh");
		return json;
	}

	/**
	 * This method used for create share json request
	 * @param selectedCloudList
	 * @param selectFriendList
	 * @return
	 */
	public static JSONObject jsonRequestShareMyCloud(
			List<FriendListBean> selectFriendList,
			List<CloudMediaBean> selectedCloudList, int aLLMember, int aLLClient) {
		Logger.i("selectFriendList.size()",
				"MEDXChatUtils.jsonRequestShareMyCloud");
		JSONArray cloudJsonList = new JSONArray();
		String cloudType = "";
		String caption = "";
		Logger.e(tag, "^^Cloud data " + selectedCloudList);
		// Each item contributes its cloudId, or its id when cloudId is null or empty, in selection
		// order. cloudType and caption are overwritten on every pass, so only the last item's
		// values are sent, with a null or empty type becoming "1"; an empty list leaves both as
		// empty strings.
		for (CloudMediaBean cloudMediaBean : selectedCloudList) {
			cloudJsonList.put(((cloudMediaBean.cloudId != null && !cloudMediaBean.cloudId
					.isEmpty()) ? cloudMediaBean.cloudId : cloudMediaBean.id));
			cloudType = (cloudMediaBean.cloudType != null && !cloudMediaBean.cloudType
					.isEmpty()) ? cloudMediaBean.cloudType : "1";
			caption = cloudMediaBean.caption;
		}
		JSONArray jArr = new JSONArray();
		for (FriendListBean friendList : selectFriendList) {
			// Receiver ids keep selection order and duplicates are not removed.
			jArr.put(friendList.getId());
		}
		JSONObject json = new JSONObject();
		try {
			json.put("caption", caption == null ? "" : caption);
			json.put("receiverIds", jArr);
			json.put("cloudIds", cloudJsonList);
			json.put("cloudType", cloudType);
			json.put("userId", MEDXSingltone.getInstance().getUserID());
			json.put("aLLMember", aLLMember);
			json.put("aLLClient", aLLClient);
		} catch (JSONException e) {
		}
		return json;

	}

	/**
	 * Inflates the popup layout for a one-to-one chat message, depending on
	 * whether the current user sent it and whether it carries a file.
	 */
	public static View displayPopupWindow(Context ctx, View mainView,
			ChatMessageBean data) {
		LayoutInflater inflaterObj = LayoutInflater.from(ctx);
		View layoutView = null;
		try {
			// A sender id of 0 counts the same as the current user's id, so both get the
			// own-message layouts. A null or non-numeric sender id, or a non-numeric user id,
			// throws inside the try and the method returns null, so callers must handle a null
			// view.
			int SENDER_ID = Integer.valueOf(data.getSenderId());
			if (SENDER_ID == 0
					|| SENDER_ID == Integer.valueOf(MEDXSingltone.getInstance()
							.getUserID())) {
				// A non-empty file URL selects the document variant of the chosen layout.
				if (data.getMsgFileURl() != null
						&& !data.getMsgFileURl().isEmpty()) {
					// document
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_doc, null, false);

				} else {
					layoutView = inflaterObj.inflate(R.layout.popup_content,
							null, false);
				}

			} else {
				if (data.getMsgFileURl() != null
						&& !data.getMsgFileURl().isEmpty()) {
					// document
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_sender_doc, null, false);

				} else {
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_sender, null, false);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return layoutView;

	}

	/**
	 * Inflates the popup layout for a group chat message, depending on
	 * whether the current user sent it and whether it carries a file.
	 */
	public static View displayPopupWindowForGroup(Context ctx, View mainView,
			ChatMessageBean data) {
		LayoutInflater inflaterObj = LayoutInflater.from(ctx);
		View layoutView = null;
		try {
			// Same decision as displayPopupWindow, but own messages use the group layouts while
			// messages from others reuse the one-to-one sender layouts.
			int SENDER_ID = Integer.valueOf(data.getSenderId());
			if (SENDER_ID == 0
					|| SENDER_ID == Integer.valueOf(MEDXSingltone.getInstance()
							.getUserID())) {
				if (data.getMsgFileURl() != null
						&& !data.getMsgFileURl().isEmpty()) {
					// document
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_doc_group, null, false);
				} else {
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_group, null, false);
				}

			} else {
				if (data.getMsgFileURl() != null
						&& !data.getMsgFileURl().isEmpty()) {
					// document
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_sender_doc, null, false);

				} else {
					layoutView = inflaterObj.inflate(
							R.layout.popup_content_sender, null, false);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return layoutView;
	}

	/**
	 * This method Used for delete conversation json request
	 * 
	 * @return
	 */
	public static JSONObject getDeleteSelChatHistory(
			List<ChatMessageBean> mChatMessageList, String friendId,
			String groupId) {
		JSONObject json = null;
		JSONArray jArr = new JSONArray();
		// Only messages with isSelected set are listed; with none selected the request is still
		// built with an empty array. trashType "1" separates this request from
		// getDeleteAllChatHistory, which sends "2".
		for (ChatMessageBean chatMessage : mChatMessageList) {
			if (chatMessage.isSelected) {
				jArr.put(chatMessage.getMsgId());
			}
		}
		try {
			json = new JSONObject();
			json.put("friendId", friendId);
			json.put("groupId", groupId);
			json.put("trashType", "1");

			json.put("userId", MEDXSingltone.getInstance().getUserID());
			json.put("messageIdList", jArr);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(tag, " Delete chat json request ::" + json);
		return json;
	}

	/**
	 * This method Used for delete conversation json request
	 * 
	 * @return
	 */
	public static JSONObject getDeleteAllChatHistory(
			List<ChatMessageBean> mChatMessageList, String friendId,
			String groupId) {
		JSONObject json = null;
		JSONArray jArr = new JSONArray();
		for (ChatMessageBean chatMessage : mChatMessageList) {

			// Every message id is added regardless of selection, so the list passed in alone
			// decides what the request covers.
			jArr.put(chatMessage.getMsgId());

		}
		try {
			json = new JSONObject();
			json.put("friendId", friendId);
			json.put("groupId", groupId);
			json.put("trashType", "2");
			json.put("userId", MEDXSingltone.getInstance().getUserID());
			json.put("messageIdList", jArr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;

	}

	/**
	 * This method use for conver time stamp data into the date format like
	 * EEE, MMM d, yyyy e.g Sun, Jun 14, 2015
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String convertTimeStamp(String timeStamp) {
		Timestamp stamp = null;
		String finalDate = "";
		SimpleDateFormat sfd = new SimpleDateFormat("EEE, MMM d, yyyy");
		try {
			// The string is read as epoch milliseconds and shown in the default time zone and
			// locale; for example "1434240000000" is Sun, Jun 14, 2015 in UTC but Jun 13 in zones
			// west of UTC. A null or non-numeric value returns an empty string.
			stamp = new Timestamp(Long.parseLong(timeStamp));
			Date date = new Date(stamp.getTime());
			finalDate = sfd.format(date);
		} catch (Exception e) {

			e.printStackTrace();
			return "";
		}
		return finalDate.toString();
	}

	public static String formatToYesterdayOrToday(String date) {
		SimpleDateFormat format = new SimpleDateFormat("M/dd/yy");
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM d, yyyy");
		Date dateTime = null;
		try {
			// The input must be a day string such as "6/14/15" that parses as M/dd/yy, because the
			// parsed date is used below without a null check.
			dateTime = format.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// Yesterday is found by stepping today back one calendar day, so comparing year and
		// day-of-year still matches across New Year, e.g. 12/31/14 seen on 1/1/15.
		yesterday.add(Calendar.DATE, -1);
		if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == today
						.get(Calendar.DAY_OF_YEAR)) {

			// Today gives "Today, Jun 14, 2015", yesterday "Yesterday, Jun 13, 2015", and any
			// other day the weekday form from sdf.
			return "Today" + ", " + sdf1.format(dateTime);
		} else if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == yesterday
						.get(Calendar.DAY_OF_YEAR)) {
			return "Yesterday" + ", " + sdf1.format(dateTime);
		} else {
			return sdf.format(dateTime);
		}

	}

	public static String convertInToDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("M/dd/yy");
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
		Date dateTime = null;
		try {
			dateTime = format.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Reformats a day string, e.g. "6/14/15" to "Sun, Jun 14, 2015" under an English default
		// locale; the input must parse, since the result of parse is formatted without a null
		// check.
		return sdf.format(dateTime);

	}

	/**
	 * Returns true when the date of the given time stamp differs from the
	 * previously checked one, and remembers it for the next call.
	 */
	public static boolean isSameDate(String cDate) {

		try {
			// previousDate lives on the MEApplication instance, so successive calls over a message
			// list compare each time stamp with the one before it; the first call while it is null
			// returns true.
			if (MEApplication.getInstance().previousDate == null) {
				MEApplication.getInstance().previousDate = IN_DATE_FORMAT
						.parse(Utils.covertInDate(cDate));
				return true;
			} else {
				// Both branches store this message's day for the next call, so stamps on 6/14,
				// 6/14 and 6/15 return true, false, true. Any exception returns false and leaves
				// previousDate as it was, because the assignment happens only after parsing
				// succeeds.
				if (MEApplication.getInstance().previousDate.equals(IN_DATE_FORMAT
						.parse(Utils.covertInDate(cDate)))) {
					MEApplication.getInstance().previousDate = IN_DATE_FORMAT
							.parse(Utils.covertInDate(cDate));
					return false;
				} else {
					MEApplication.getInstance().previousDate = IN_DATE_FORMAT
							.parse(Utils.covertInDate(cDate));
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * this method used for Compare today's Date
	 * 
	 * @param todayDate
	 * @return
	 */
	public static boolean todayDate(String todayDate) {
		Date date1 = null;
		Date date2 = null;
		try {
			// Both the given stamp and Utils.getCurrentTime() go through convertTimeStr, which
			// needs epoch millisecond strings and cuts each to midnight of its day, so equal dates
			// mean the same calendar day.
			date1 = convertTimeStr(todayDate);

			// Current date
			date2 = convertTimeStr(Utils.getCurrentTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date2.equals(date1)) {
			return true;
		}
		return false;
	}

	/**
	 * Shared M/dd/yy parser that isSameDate uses to turn Utils.covertInDate output back into a
	 * Date at midnight for comparison.
	 */
	public static final DateFormat IN_DATE_FORMAT = new SimpleDateFormat(
			"M/dd/yy");

	/**
	 * Truncates an epoch millisecond string to the start of its day in the default time zone by
	 * formatting as M/dd/yy and parsing back, so a stamp at 15:30 on 6/14/15 becomes 6/14/15
	 * 00:00; non-numeric input returns null.
	 */
	private static Date convertTimeStr(String todayDate) {
		Date date = null;
		Timestamp stamp = null;
		String finalDate = "";
		SimpleDateFormat sfd = new SimpleDateFormat("M/dd/yy");
		try {
			stamp = new Timestamp(Long.parseLong(todayDate));
			Date date1 = new Date(stamp.getTime());
			finalDate = sfd.format(date1);
			date = sfd.parse(finalDate);
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
		return date;
	}

	public static String msgType(String mMsgFileURl) {

		// The code from Utils.fileType must not be null, since equals is called on it; "2", "3"
		// and "9" get their own preview labels and every other code gets "[Other]".
		String type = Utils.fileType(mMsgFileURl);
		if (type.equals("2")) {
			return "[Image]";
		} else if (type.equals("3")) {
			return "[Video]";
		} else if (type.equals("9")) {
			return "[Audio]";
		}
		return "[Other]";
	}

	public static Rect getLocationOnScreen(EditText chatMainMsg) {
		// Builds the view's bounds in screen coordinates from its top-left corner plus its current
		// width and height, e.g. a 300x80 view at (20, 500) gives left 20, top 500, right 320,
		// bottom 580.
		Rect mRect = new Rect();
		int[] location = new int[2];

		chatMainMsg.getLocationOnScreen(location);

		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = location[0] + chatMainMsg.getWidth();
		mRect.bottom = location[1] + chatMainMsg.getHeight();

		return mRect;
	}

	/**
	 * This method used for compare Message date
	 * 
	 * @param messageDate
	 * @return
	 */

	public static boolean compareTwoDate(String messageDate) {
		boolean flag = false;
		Date todayDate = new Date();
		Date myDate = null;

		// myDate is midnight of the message's day while todayDate carries the current time of day.
		myDate = convertTimeStr(messageDate);

		Logger.i(tag, "Date ::" + "My Date is" + myDate);
		Logger.i(tag, "Date ::" + "Today Date is" + todayDate);

		// flag is true whenever the two dates compare unequal, whichever one is later, and false
		// only when they are exactly equal.
		if (todayDate.compareTo(myDate) < 0) {
			flag = true;
			Logger.i(tag, "Date ::" + "Today Date is" + "Lesser than my Date");

		} else if (todayDate.compareTo(myDate) > 0) {
			flag = true;
			Logger.i(tag, "Date ::" + "Today Date is" + "Greater than my date");

		}
		return flag;

	}

	public static List<ChatMessageBean> getReceivedMessageList(
			Map<String, List<ChatMessageBean>> mMapSetMessage) {
		// Flattens the day map in its own iteration order: each day adds a header bean first,
		// holding the day key in its time stamp field, ids "0" and isVisibledate set, then that
		// day's messages, so days with 3 and 2 messages give 7 entries. A null map gives an empty
		// list.
		List<ChatMessageBean> tempList = new ArrayList<ChatMessageBean>();
		if (mMapSetMessage != null) {

			for (Map.Entry<String, List<ChatMessageBean>> entry : mMapSetMessage
					.entrySet()) {
				List<ChatMessageBean> temp = entry.getValue();
				ChatMessageBean ChatMessageBean = new ChatMessageBean();
				ChatMessageBean.setTimeStamp(entry.getKey().toString());
				ChatMessageBean.setMsgId("0");
				ChatMessageBean.setLocalMsgId("0");
				ChatMessageBean.isVisibledate = true;
				tempList.add(ChatMessageBean);
				tempList.addAll(temp);
			}
		}
		return tempList;

	}

	public static void updateKeysByDefaultValues(
			Map<String, List<ChatMessageBean>> messageSet) {
		// Replaces every day's list in the shared MEApplication.messageSet with null while keeping
		// its keys; setting the value of an existing key is not a structural change, so doing it
		// inside the entrySet loop is allowed.
		Map<String, List<ChatMessageBean>> mMapSetMessage = MEApplication
				.getInstance().messageSet

				;

		// iterate over all entries for given map
		for (Map.Entry<String, List<ChatMessageBean>> entry : mMapSetMessage
				.entrySet()) {
			// extract key-value pair
			String key = entry.getKey().toString();
			mMapSetMessage.put(key, null);
		}
		printMap(mMapSetMessage);
	}

	private static void printMap(Map<String, List<ChatMessageBean>> map) {
		for (Map.Entry<String, List<ChatMessageBean>> entry : map.entrySet()) {
		}
	}

	public static Map<String, List<ChatMessageBean>> upDateHasMapWithCurrentChatMessage(
			Map<String, List<ChatMessageBean>> mChatMap) {

		// Merges into the shared MEApplication.messageSet in place: for a day already present the
		// batch's messages go in front of the existing ones, and a new day gets a fresh list. A
		// null or empty batch leaves the shared map unchanged.
		Map<String, List<ChatMessageBean>> oldMsgMap = MEApplication
				.getInstance().messageSet;

		if (mChatMap != null && mChatMap.size() > 0) {
			for (Map.Entry<String, List<ChatMessageBean>> entry : mChatMap
					.entrySet()) {
				List<ChatMessageBean> oldList = oldMsgMap.get(entry.getKey());
				if (oldList != null) {
					oldList.addAll(0, entry.getValue());
				} else {
					oldList = new ArrayList<ChatMessageBean>();
					oldList.addAll(entry.getValue());
				}
				oldMsgMap.put(entry.getKey(), oldList);
			}

		}
		// Only the returned copy is sorted, oldest day first by parsing keys as MM/dd/yy, which
		// still reads one-digit months such as "6/14/15"; this is the reverse of getSorteMap, and
		// a key that fails to parse makes compare return -1.
		Map<String, List<ChatMessageBean>> mapFinalSet = new TreeMap<String, List<ChatMessageBean>>(
				new Comparator<String>() {
					@Override
					public int compare(String date1, String date2) {

						try {
							return (new SimpleDateFormat("MM/dd/yy",
									Locale.ENGLISH).parse(date1))
									.compareTo(new SimpleDateFormat("MM/dd/yy",
											Locale.ENGLISH).parse(date2));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return -1;
					}
				});
		mapFinalSet.putAll(oldMsgMap);

		return mapFinalSet;
	}

	public static Map<String, List<ChatMessageBean>> getMessageSet(
			Map<String, List<ChatMessageBean>> messageSet,
			ChatMessageBean chatData) {
		// A null message or null time stamp returns the map unchanged, which may itself still be
		// null.
		if (chatData == null) {
			return messageSet;
		}

		if (chatData.getTimeStamp() == null) {
			return messageSet;
		}

		// Utils.covertInDate gives the day key, so messages from one day share a list and are
		// appended in call order.
		String date = Utils.covertInDate(chatData.getTimeStamp());

		Logger.i(tag, "** Chat Message  date ::" + date);

		if (messageSet == null) {
			// A LinkedHashMap keeps days in the order their first message arrives.
			messageSet = new LinkedHashMap<String, List<ChatMessageBean>>();
		}

		List<ChatMessageBean> mChatMessageBeans = messageSet.get(date);

		// An existing empty list is swapped for a new one, which gives the same result as
		// appending to it.
		if (mChatMessageBeans != null && mChatMessageBeans.size() > 0) {
			mChatMessageBeans.add(chatData);
		} else {
			mChatMessageBeans = new ArrayList<ChatMessageBean>();
			mChatMessageBeans.add(chatData);
		}

		messageSet.put(date, mChatMessageBeans);

		return messageSet;

	}

	public static Map<String, List<ChatMessageBean>> getSorteMap(
			Map<String, List<ChatMessageBean>> messageSet) {
		// Returns a new map holding the same lists. Two keys for the same day, such as "6/14/15"
		// and "06/14/15", compare as equal, so putAll keeps the first key with the later list.
		Map<String, List<ChatMessageBean>> mapFinalSet = new TreeMap<String, List<ChatMessageBean>>(
				new Comparator<String>() {
					@Override
					public int compare(String date1, String date2) {
						// Keys are parsed as dates and ordered newest day first. Keys that do not
						// parse are compared as plain strings in descending order.
						try {
							SimpleDateFormat keyFormat = new SimpleDateFormat("M/dd/yy",
									Locale.ENGLISH);
							return keyFormat.parse(date2).compareTo(
									keyFormat.parse(date1));
						} catch (ParseException e) {
							return (date2).compareTo(date1);
						}
					}
				});

		// A null messageSet throws here rather than returning an empty map.
		mapFinalSet.putAll(messageSet);

		return mapFinalSet;
	}

	public static void homeButtonClick(final MEParentActivity mParentActivity) {
		// The home, drive, connect and camera helpers start the same METabFragmentActivity and
		// differ only in which MEApplication flag they set first, so the flag is what
		// distinguishes each request.
		MEApplication.getInstance().isHomeScreen = true;
		Intent intent = new Intent(mParentActivity, METabFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		mParentActivity.startActivity(intent);
	}

	public static void driveButtonClicked(MEParentActivity mParentActivity) {
		MEApplication.getInstance().isDriveScreen = true;
		Intent intent = new Intent(mParentActivity, METabFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		mParentActivity.startActivity(intent);
	}

	public static void connectButtonClicked(final MEParentActivity mParentActivity) {
		// Does nothing for a public account, where getPublicAccount is "1" in any case; the login
		// response and its public-account value must be non-null when this runs.
		if(!MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			Intent intent = new Intent(mParentActivity, METabFragmentActivity.class);
			MEApplication.getInstance().isCaptureScreen = true;
			intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			mParentActivity.startActivity(intent);
		}
	}

	public static void cameraButtonClicked(final MEParentActivity mParentActivity) {
		MEApplication.getInstance().isCameraScreen = true;
		Intent intent = new Intent(mParentActivity, METabFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		mParentActivity.startActivity(intent);
	}

	public static String getBitmapImageString(Bitmap b) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG drops any transparency, and Base64.DEFAULT breaks the output into lines of 76
		// characters, so the returned string contains line breaks.
		b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Method to connect socket for multi threading purpose
	 */
	public void connectToSocket(MEParentActivity mParentActivity) {

		// The half-second wait blocks the calling thread; an interruption or any other exception
		// skips starting the reader thread without a log.
		try {
			Thread.sleep(500);

			readMessageRunningThread(mParentActivity);

		} catch (Exception e) {
		}
	}

	private void readMessageRunningThread(MEParentActivity mParentActivity) {
		// Messages read by RunningThread are posted to a Handler whose callback is the
		// SocketCallBackImpl singleton; a Handler built without a Looper binds to the calling
		// thread's looper, so this must run on a thread that has one, such as the main thread.
		Handler readHandler = new Handler(SocketCallBackImpl.getInstance());
		new RunningThread(readHandler).start();

		String message = "1000#" + MEDXSingltone.getInstance().getUserID()
				+ "#" + MEDXSingltone.getInstance().getAuthToken() + "#"
				+ (char) 0x1C;

	}

	/**
	 * this method useful to write socket request data to sever like login
	 * chneage status , chat or send any request that time used this method.
	 */
	public static void writeDataToSocket(String message) {
		try {
			// Writes are skipped when no socket thread is set on MEApplication, and each message
			// is passed along with the fixed "101" argument.
			if (MEApplication.getInstance().threadSocketConnetion != null) {
				MEApplication.getInstance().threadSocketConnetion
				.writeToSocketThread(message, "101");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method used for play video any activity
	 * 
	 * @param activity
	 * @param videoFilePath
	 */
	public synchronized static void playVideo(MEParentActivity activity,
			String videoFilePath) {
		File file = null;
		try {
			// A null path makes new File throw, leaving file null so nothing is played.
			file = new File(videoFilePath);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (file != null) {
			// Paths containing ".mov" anywhere open only when one of two external player packages
			// is installed, otherwise a dialog offers to get one; every other path goes straight
			// to the system viewer.
			if (videoFilePath.contains(".mov")) {
				boolean vlc = Utils.appInstalledOrNot(activity,
						"org.videolan.vlc");
				boolean ffmpeg = Utils.appInstalledOrNot(activity,
						"com.mxtech.ffmpeg.v6");
				if (vlc || ffmpeg) {
					playVideo(activity, file);
				} else {
					confirmDialog(activity);
				}
			} else {
				playVideo(activity, file);
			}
		}

	}

	/**
	 * this method used for play video with other player
	 * 
	 * @param file
	 */
	private static void playVideo(MEParentActivity activity, File file) {
		try {
			// The MIME type is looked up from the URI's extension; when none is recognised
			// mimeType is null and the intent carries only the URI.
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri
					.fromFile(file).toString());
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);
			// isVideoPlayed is set before starting, so it stays true even if startActivity throws,
			// for example when no app handles the type.
			MEApplication.getInstance().isVideoPlayed = true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(tag, e.getMessage());
		}
	}

	/**
	 * used to download video player
	 * 
	 * @param activity
	 */
	private static void confirmDialog(final MEParentActivity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.layout_dialog);
		// A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
		// around the content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelDialog);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button okBtn = (Button) dialog.findViewById(R.id.okDialog);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store page through ACTION_VIEW, then closes the dialog and sets
				// isVideoPlayed just as the play path does.
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en");
				Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(gotoMarket);
				dialog.dismiss();
				MEApplication.getInstance().isVideoPlayed = true;
			}
		});
		dialog.show();
	}

	public static void createLoginRequest(final MEParentActivity activity) {
		// Runs only with a network connection and both stored credentials present; otherwise it
		// returns without sending anything or calling back.
		if (Utils.checkInternetConnection(activity)) {

			String userName = Utils.getValueFromSharePref(activity,
					SPkeyConstant.SHARED_PREF_NAME,
					SPkeyConstant.SHARED_KEY_EMAIL);
			String password = Utils.getValueFromSharePref(activity,
					SPkeyConstant.SHARED_PREF_NAME,
					SPkeyConstant.SHARED_KEY_PASS);
			if (userName != null && password != null) {
				// The stored password goes through Utils.encryptedData before it is sent;
				// autoLogin is always "0" and deviceType "android".
				String pass = Utils.encryptedData(password);

				// The preference key is read exactly as spelled; a missing token makes put drop
				// the deviceToken key.
				String deviceToken = Utils.getValueFromSharePref(activity,
						SPkeyConstant.SHARED_PREF_NAME,
						"deviceTokecn");
				JSONObject loginJSON = new JSONObject();

				try {
					loginJSON.put("workEmail", userName);
					loginJSON.put("password", pass);
					loginJSON.put("autoLogin", "0");
					loginJSON.put("deviceToken", deviceToken);
					loginJSON.put("deviceType", "android");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url = "https://portal.chatservice.example:8443/AppServices/rest/LoginService/login";

				// startService gets the JSON, the URL and a GetLoginResponseCallBack bound to this
				// activity, which receives the result.
				new RunningTask().startService(activity, loginJSON, url,
						Utils.Type.DEFAULT, new GetLoginResponseCallBack(activity));
			}
		}
	}

	// encode the message
	public static String encodeMessage(String message) {
		// Ampersands and plus signs become markers before Java escaping, e.g. "R&D + 1" becomes
		// "R:and:D :plus: 1" and a newline becomes the two characters backslash and n. Text that
		// already contains ":and:" or ":plus:" comes back from decodeMessage as & or +.
		message = message.replaceAll("&", ":and:");
		message = message.replaceAll("\\+", ":plus:");
		return StringEscapeUtils.escapeJava(message);
	}

	// decode the message

	public static String decodeMessage(String message) {
		// Restores the markers and then unescapes; escapeJava leaves colons and letters untouched,
		// so the markers pass through the escape unchanged.
		String newMessage = message.replaceAll(":and:", "&");
		newMessage = newMessage.replaceAll(":plus:", "+");
		return StringEscapeUtils.unescapeJava(newMessage);
	}

	/**
	 * This method used for Create json request for the group friend list
	 * 
	 * @return
	 */
	public static JSONObject groupFriendListJsonRequest() {
		JSONObject mJsonObject = null;
		LoginResponseBean mLoginResponse = null;

		// Returns null when no login response is stored, so callers must check before sending; the
		// user id here comes from the login response rather than MEDXSingltone.getUserID.
		mLoginResponse = MEDXSingltone.getInstance().getLoginResponse();

		if (mLoginResponse != null) {

			String userId = mLoginResponse.getId();
			Logger.i("Login Response ", "USer id" + userId);
			try {
				mJsonObject = new JSONObject();
				mJsonObject.put("userId", userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mJsonObject;
	}

	/* to get message type to send */
	public static String getMessageType(Context context,
			ChatMessageBean replyCHat) {

		// Groups file-type codes into reply categories: 2, 3 and 9 are "Media", 4 through 8 are
		// "Document", 10 and any other number "Other"; a non-numeric code throws
		// NumberFormatException.
		int value = Integer
				.parseInt(Utils.fileType(replyCHat.getMsgFileURl()));
		String replyType = "";
		switch (value) {

		case 2:
			replyType = "Media";
			break;

		case 3:
			replyType = "Media";

			break;
		case 4:
			replyType = "Document";
			break;
		case 5:
			replyType = "Document";
			break;
		case 6:
			replyType = "Document";
			break;
		case 8:
			replyType = "Document";
			break;
		case 7:
			replyType = "Document";
			break;
		case 9:
			replyType = "Media";
			break;
		case 10:
			replyType = "Other";
			break;
		default:
			replyType = "Other";
			break;

		}
		return replyType;
	}

}
