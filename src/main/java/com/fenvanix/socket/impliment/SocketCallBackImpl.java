/*
 * Receives raw socket text from Android Message objects, splits it into packets, and routes each
 * packet by its leading numeric process id to a handler that parses '#'-separated fields into a
 * ChatMessageBean. Handlers pass the bean to the registered MEParentActivity, or update the shared
 * MEDXSingltone lists and flags, and many then tag the change with a SocketType for the registered
 * observers. The field mChatMessage holds the bean of the latest notifying handler, and observers
 * read it back through getUpdate(), so each handler stores the bean before calling notifyObserver.
 * registerCallback must run before any packet is handled, because almost every handler
 * dereferences the activity and several play sounds through the pool it creates. One shared
 * instance is obtained through getInstance().
 */
package com.fenvanix.socket.impliment;

import android.os.Message;
import android.util.Log;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.UtilitySoundPool;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocketCallBackImpl implements SocketCallback, Subject {
    /**
     * Volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference to an object that is not fully constructed.
     */
    private static volatile SocketCallBackImpl callBackImpSinglton = null;
    private String tag = SocketCallBackImpl.class.getSimpleName();
    private MEParentActivity activity;
    /**
     * Observers are notified in registration order, and registering the same observer twice (by
     * equals) has no effect.
     */
    public Set<Observer> mListObserver = new LinkedHashSet();
    public static int counter = 0;
    /**
     * Overwritten by each handler that notifies observers. Handlers such as typeMessage,
     * insertInDB and mark leave it untouched, so getUpdate can still return the bean of an earlier
     * packet.
     */
    private ChatMessageBean mChatMessage = null;
    /**
     * Null until registerCallback runs; urgent, urgentGroup, urgentReceiverGroup,
     * urgentNotification and friendRequest dereference it.
     */
    private UtilitySoundPool utilitySoundPool=null;
    /**
     * Tags passed to Observer.update so that each observer can tell which kind of packet produced
     * the bean that getUpdate returns.
     */
    public enum SocketType {
        SINGLETEXTMESSAGE, SINGLECLOUDMESSAGE, PENDINGINVITE, UPLOADMEDIA, GROUPTEXTMESSAGE, GROUPCLOUDMESSSAGE,
        GROUPCREATED,BLOCKUNBLOCK, PROFILEUPDATED, IMAGE_UPLOADED, SENT_READ, REMOTE_WIPE,
        RECEIVER_REMOTE_WIPE, DND_RECEIVER,RECEIVER_READ_MESSAGE,LOCATION_CHANGED,
        GROUP_DELETED_ADMIN,REMOVE_MEMBER_FROM_GROUP_ADMIN,OFFLINE,ONLINE,RECEIVER__GROUP_READ_MESSAGE
    }
    private SocketCallBackImpl() {
    }
    /**
     * The first check skips locking once the instance exists; the second check, under the class
     * lock, stops two racing threads from each creating an instance.
     */
    public static SocketCallBackImpl getInstance() {
        if (callBackImpSinglton == null) {
            synchronized (SocketCallBackImpl.class) {
                if (callBackImpSinglton == null) {
                    callBackImpSinglton = new SocketCallBackImpl();
                }
            }
        }
        return callBackImpSinglton;
    }
    /**
     * Replaces any previously registered activity and builds a new sound pool from it. All later
     * handler calls go to this activity.
     */
    public void registerCallback(MEParentActivity activity) {
        this.activity = activity;
        utilitySoundPool = new UtilitySoundPool(activity);
        Logger.i(tag,">>@@activity ref===="+this.activity.toString());
    }
    /**
     * Entry point for socket data. msg.obj must be non-null, because toString is called on it
     * directly. Returning false reports the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String message =  msg.obj.toString();
        Logger.e(tag,">>@ called hanlder .....");
        Log.e(tag, "Message received: "+message);
        filterDataOnProcessId(message);
        return false;
    }
    /**
     * Handles process id 1302. For "1302#a#S#M#H#hi#T" it sets sender S, message id M, chat
     * history id H, text "hi" and timestamp T. A '#' inside the text moves the timestamp index, so
     * the bean gets a cut text and the wrong timestamp. The activity is told first, then observers
     * get SINGLETEXTMESSAGE.
     */
    @Override
    public void sendMessage(String message) {
        try {
            ChatMessageBean messageBeanSingleSent = new ChatMessageBean();
            String[] messageArray = message.split("#");
            messageBeanSingleSent.setSenderId(messageArray[2]);
            messageBeanSingleSent.setMsgId(messageArray[3]);
            messageBeanSingleSent.setChatHistoryId(messageArray[4]);
            messageBeanSingleSent.setMsgFileURl("");
            messageBeanSingleSent.setMsg(messageArray[5]);
            messageBeanSingleSent.setTimeStamp(messageArray[6]);
            mChatMessage=messageBeanSingleSent;
            activity.onMessageRead(messageBeanSingleSent);
            notifyObserver(SocketType.SINGLETEXTMESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(tag,e.getLocalizedMessage());
        }
    }
    /**
     * Input without any '#' is ignored entirely. Input containing '#' is split on the FS character
     * and each packet is dispatched in turn.
     */
    private void filterDataOnProcessId(String message) {
        if(message!=null && message.contains("#")) {
            Log.e(tag, "@@@^Chat Messages.." + message);
            // Only the 1101 branch has its own catch. An exception that escapes any other handler
            // ends up in the outer catch, and the remaining packets of the batch are skipped.
            try {
                // Several packets can arrive together, separated by the FS control character
                String[] arrayMessages = message.split(String.valueOf('\u001c'));
                int arrayLength = arrayMessages.length;
                // Keeps the previous value when a process id cannot be parsed
                int processID = 0;
                for (int i = 0; i < arrayLength; i++) {
                    String singleMessage = arrayMessages[i];
                    String[] messageArray = singleMessage.split("#");
                    // split always returns at least one element, so index 0 exists even for an
                    // empty packet.
                    String processId = messageArray[0];

                    Log.d("Process Id:", processId);
                    try {
                        processID = Integer.parseInt(processId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ids with no matching case fall to default and are ignored.
                    switch (processID){
                        case 1101:
                            try {
                                typeMessage(singleMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1201:
                            checkOnlineStatus(singleMessage);
                            Logger.i(tag, "(@ Online status" + singleMessage);
                            break;
                        case 1202:
                            checkMultipleuserOnline(singleMessage);
                            Logger.i(tag, "(@ Online status chat array"
                            );
                            break;
                        case 1302:
                            Logger.i(tag, "Testing" + singleMessage);
                            sendMessage(singleMessage);
                            break;
                        case 2101:
                            blockUnBlockFriend(singleMessage);
                            break;
                        case 2102:
                            profileUpdateNotification(singleMessage);
                            break;
                        case 1303:
                            insertInDB(singleMessage);
                            break;
                        case 1304:
                            userReadMessage(singleMessage);
                            Log.e(tag, "When user will send data.");
                            break;
                        case 1305:

                            updateChatHistoty(singleMessage);
                            Logger.i(tag, "Receiver read  message..");
                            break;
                        case 1308:
                            mark(singleMessage);
                            break;
                        case 1309:
                            urgent(singleMessage);
                            break;
                        case 1312:
                            Logger.i(tag, "Receiver read  message..");
                            updateGroupChatHistory(singleMessage);
                            break;
                        case 1310:
                            remoteWipe(singleMessage);
                            break;
                        case 1401:
                            recRemoteWipe(singleMessage);
                            break;
                        case 1501:
                            onSingleMediaShare(singleMessage);
                            break;
                        case 1502:
                            onUploadMediaFile(singleMessage);
                            break;
                        case 2401:
                            handleDNDFriend(singleMessage);
                            break;
                        case 1601:
                            urgentNotification(singleMessage);
                            break;
                        case 1703:
                            insertDataInGpDB(singleMessage);
                            break;
                        case 1702:
                            onGroupChatMsg(singleMessage);
                            break;
                        case 1704:
                            onGroupMediaShare(singleMessage);
                            break;
                        case 3011:
                            // Reads fields 5 and 4 directly, in that order, as the two arguments.
                            // A packet with fewer than six fields throws into the outer catch and
                            // ends the batch.
                            activity.startTwilioVideoActivity(messageArray[5], messageArray[4]);
                            break;
                        case 1906:
                            urgentReceiverGroup(singleMessage);
                            break;
                        case 1907:
                            recGpRemoteWipe(singleMessage);
                            break;
                        case 1910:
                            groupMark(singleMessage);
                            break;
                        case 1911:
                            urgentGroup(singleMessage);
                            break;
                        case 1912:
                            gpRemoteWipe(singleMessage);
                            break;
                        case 1900:
                            groupCreated(singleMessage);
                            break;
                        case 1802:
                            friendRequest(singleMessage);
                            break;
                        case 2000:
                            pingResponse(singleMessage);
                            break;
                        case 1915:
                            removeFromAdminGroup(singleMessage);
                            break;
                        case 1917:
                            groupDeletedByAdmin(singleMessage);
                            break;
                        case 3000:
                            locationUpdated(singleMessage);
                            break;
                        // Cases 0 and 1 are reached by packets whose first field parses to 0 or 1,
                        // and also by an unparsable first packet as described above.
                        case 0:
                            offline(singleMessage);
                            break;
                        case 1:
                            online(singleMessage);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the process id goes into the bean. The activity is told before observers get OFFLINE.
     */
    private void offline(String singleMessage) {
        Logger.e(tag,singleMessage);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = singleMessage.split("#");
        try {
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            mChatMessage=messageBean;
            activity.offline(mChatMessage);
            notifyObserver(SocketType.OFFLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike offline, this does not call the activity. Only observers get ONLINE.
     */
    private void online(String singleMessage) {
        Logger.e(tag,singleMessage);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = singleMessage.split("#");
        try {
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            mChatMessage=messageBean;
            notifyObserver(SocketType.ONLINE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The packet body is only logged. Any 2000 packet marks the connection alive and connected in
     * the global singleton.
     */
    private void pingResponse(String singleMessage) {
        Logger.e(tag,singleMessage);
        MEDXSingltone.getInstance().isAlive=true;
        MEDXSingltone.getInstance().isSocketConnected=true;
    }

    /**
     * Field 1 is the sender and field 2 is the group. If parsing fails, the catch skips the
     * notification, so observers are not told.
     */
    private void removeFromAdminGroup(String singleMessage) {
        Logger.e("sbii",singleMessage);
        Logger.e(tag,singleMessage);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = singleMessage.split("#");
        try {
            messageBean.setSenderId(senderDetail[1]);
            messageBean.setGroupId(senderDetail[2]);
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            mChatMessage=messageBean;
            notifyObserver(SocketType.REMOVE_MEMBER_FROM_GROUP_ADMIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses exactly like removeFromAdminGroup and sends the same SocketType. Being public, it can
     * be called from outside the dispatcher.
     */
    public void removeFromGroup(String singleMessage) {
        Logger.e("sbii",singleMessage);
        Logger.e(tag,singleMessage);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = singleMessage.split("#");
        try {
            messageBean.setSenderId(senderDetail[1]);
            messageBean.setGroupId(senderDetail[2]);
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            mChatMessage=messageBean;
            notifyObserver(SocketType.REMOVE_MEMBER_FROM_GROUP_ADMIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group-deleted bean goes through the activity's ordinary group-message path before
     * observers get GROUP_DELETED_ADMIN.
     */
    private void groupDeletedByAdmin(String message) {
        Logger.e(tag,message);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = message.split("#");
        try {
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            messageBean.setSenderId(senderDetail[1]);
            messageBean.setGroupId(senderDetail[2]);
            mChatMessage=messageBean;
            activity.onGroupMessageRecieve(mChatMessage);
            notifyObserver(SocketType.GROUP_DELETED_ADMIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No process id is stored. Field 1 is the user and field 2 is the new location status, passed
     * as the raw string.
     */
    private void locationUpdated(String singleMessage) {
        Logger.e(tag,singleMessage);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = singleMessage.split("#");
        try {
            messageBean.setSenderId(senderDetail[1]);
            messageBean.locationStatusChanged = senderDetail[2];
            mChatMessage=messageBean;
            notifyObserver(SocketType.LOCATION_CHANGED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DND message is taken only when there are exactly four fields. "2401#U#1#busy" gives
     * "busy", while "2401#U#0" and "2401#U#1#" give "" (split drops the trailing empty field).
     * Text containing '#' makes more than four fields and also gives "".
     */
    private void handleDNDFriend(String message) {
        Logger.e(tag,message);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = message.split("#");
        try {
            messageBean.processID = Integer.parseInt(senderDetail[0]);
            messageBean.setSenderId(senderDetail[1]);
            messageBean.dndStatus = senderDetail[2];
            if(senderDetail.length==4){
                messageBean.dndMessage = senderDetail[3];
            }else{
                messageBean.dndMessage = "";
            }
            mChatMessage=messageBean;
            activity.dndHeaderInGroup(messageBean);
            notifyObserver(SocketType.DND_RECEIVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group read receipt: group at 3, message id at 4, type at 5. It shares
     * activity.updateChatHistory with the one-to-one path, and the uploaded flag is forced true
     * before the call.
     */
    private void updateGroupChatHistory(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = message.split("#");
        try {
                messageBean.setGroupId(senderDetail[3]);
                messageBean.setMsgId(senderDetail[4]);
                messageBean.setMsgType(senderDetail[5]);
                messageBean.setUploadedFlagForRealm(true);
                activity.updateChatHistory(messageBean);
            mChatMessage=messageBean;
            notifyObserver(SocketType.RECEIVER__GROUP_READ_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-to-one read receipt: field 2 names the other user and field 3 is the read state, stored
     * as given.
     */
    private void updateChatHistoty(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        String[] readMessage = message.split("#");
        try {
            msgBean.setSenderId(readMessage[2]);
            msgBean.setSentRead(readMessage[3]);
            activity.updateChatHistory(msgBean);
            mChatMessage=msgBean;
            notifyObserver(SocketType.RECEIVER_READ_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field 1 goes into serverId, field 2 is the user and field 3 is the block state. Only
     * observers are told.
     */
    private void blockUnBlockFriend(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = message.split("#");
        try {
            messageBean.serverId = senderDetail[1];
            messageBean.setSenderId(senderDetail[2]);
            messageBean.blockUnBlock = senderDetail[3];
            mChatMessage=messageBean;
            notifyObserver(SocketType.BLOCKUNBLOCK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Field 3 is skipped. Field 4 is stored as the file URL, and field 2 is stored in id.
     */
    private void profileUpdateNotification(String message) {
        Logger.e(tag,message);
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] senderDetail = message.split("#");
        try {
            messageBean.serverId = senderDetail[1];
            messageBean.id = senderDetail[2];
            messageBean.setMsgFileURl(senderDetail[4]);
            mChatMessage=messageBean;
            notifyObserver(SocketType.PROFILEUPDATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns field 2, for example "[a,b,c]", into {"a","b","c"} and replaces the singleton's array
     * wholesale. Spaces are kept, so "[a, b]" gives "a" and " b". "[]" gives a one-element array
     * holding an empty string.
     */
    private void checkMultipleuserOnline(String singleMessage) {
        String[] senderDetail = singleMessage.split("#");
        String[] onlineUserIds;
        try {
            String users=senderDetail[2];
            String pattern = "[\\[\\](){}]"; // strips brackets and braces around the id list
            String result = users.replaceAll(pattern, "");
            String[] userStatus = result.split(",");
            onlineUserIds = userStatus;

            MEDXSingltone.getInstance().multiUserOnline=onlineUserIds;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The activity is called outside the try block, so a short packet still reaches remoteWipe
     * with whatever fields were filled. Unlike remoteWipe, observers are not notified.
     */
    private void gpRemoteWipe(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setGroupId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setDeletedStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.remoteWipe(messageBean);
    }

    /**
     * Fields 5 and 6 are joined with '|' and re-split. The parts are then URL, caption, cloud id,
     * cloud type and, only for type "2", the e-sign flag. For example, "u|cap" and "c9|2|1" give
     * URL u, caption cap, cloud id c9, type 2, e-sign 1. A missing part throws, and nothing is
     * sent.
     */
    private void onUploadMediaFile(String message) {
        try {
            ChatMessageBean messageBean=new ChatMessageBean();
            String singleMessage = message.toString();
            String[] senderDetail = singleMessage.split("#");
            // Joining before splitting makes the part indexes independent of where the server
            // placed the boundary between fields 5 and 6.
            String[] capPart=(senderDetail[5]+"|"+senderDetail[6]).split("\\|");
            messageBean.setCaption(capPart[1]);
            messageBean.setCloudId(capPart[2]);
            messageBean.setCloudType(capPart[3]);
            messageBean.setMsgFileURl(capPart[0]);
            if(messageBean.getCloudType().equalsIgnoreCase("2")){
                messageBean.setIsEsign(capPart[4]);
            }
            messageBean.setReceiverId(senderDetail[2]);
            messageBean.setMsgId(senderDetail[3]);
            messageBean.setTimeStamp(senderDetail[7]);
            // The status comes from a string resource through the activity, so registerCallback
            // must already have run.
            messageBean.setSentRead(activity.getString(R.string.chat_message_sent));
            messageBean.setMsg("");
            mChatMessage=messageBean;
            activity.uploadMedia(messageBean);
            notifyObserver(SocketType.UPLOADMEDIA);
            Logger.e(tag, "@@ Media receive ::" + singleMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field 2 is the user id and field 3 the status. Only "1" (any case) counts as online; any
     * other value marks the friend offline.
     */
    private void checkOnlineStatus(String singleMessage) {
        Logger.i(tag,"@@User offline "+singleMessage);
        String[] senderDetail = singleMessage.split("#");
        try {
            String userId= senderDetail[2];
            String status= senderDetail[3];
            List<FriendListBean> listFriend=MEDXSingltone.getInstance().getListFriend();
            FriendListBean friend=new FriendListBean();
            friend.setId(userId);
            // The probe bean carries only an id, so a match depends on FriendListBean.equals
            // comparing ids. An unknown user leaves the list unchanged, but the activity is still
            // told.
            int position = listFriend.indexOf(friend);
            if(position>=0) {
                if (status.equalsIgnoreCase("1")) {
                    listFriend.get(position).setOnline(true);
                } else {
                    listFriend.get(position).setOnline(false);
                }
            }
            activity.onlineStatus(userId,status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The bean is keyed by group id. activity.mark runs even if parsing failed, with whatever
     * fields were set.
     */
    private void groupMark(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setGroupId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setFlaggedStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.mark(messageBean);
    }
    /**
     * The one-to-one twin of groupMark: field 2 becomes the receiver id instead of the group id.
     */
    private void mark(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setReceiverId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setFlaggedStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.mark(messageBean);
    }
    /**
     * The group id stays null here, so setDataIntoSingleton takes the friend-list branch using
     * field 2 as sender.
     */
    private void urgentNotification(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setSenderId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDataIntoSingleton(messageBean);
        activity.urgentNotification(messageBean);
        // getLoginResponse must be non-null here. A null DND status also means no sound.
        String dndStatus= MEDXSingltone.getInstance().getLoginResponse().getDndStatus();
        if(dndStatus!=null){
            // No sound while do-not-disturb is on
            if(!dndStatus.equalsIgnoreCase("1")){
                utilitySoundPool.playSound("telegraph");
            }
        }
    }

    /**
     * Group counterpart of recRemoteWipe. It only informs the activity, with no observer
     * notification.
     */
    private void recGpRemoteWipe(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setGroupId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.receiverRemoteWipe(messageBean);
    }

    /**
     * Plays the sound on every urgent packet. Unlike urgentNotification, it does not check the DND
     * status.
     */
    private void urgent(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setReceiverId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setUrgentStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
            activity.urgent(messageBean);
            utilitySoundPool.playSound("telegraph");
    }

    private void urgentGroup(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setGroupId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setUrgentStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.urgent(messageBean);
        utilitySoundPool.playSound("telegraph");
    }
    /**
     * mChatMessage is set and observers get PENDINGINVITE even if parsing failed, in which case
     * the bean holds only what was parsed before the error.
     */
    private void friendRequest(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.processID = Integer.parseInt(msgArray[0]);
            messageBean.setSenderId(msgArray[2]);
            messageBean.friendRequest = msgArray[3];
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChatMessage=messageBean;
        notifyObserver(SocketType.PENDINGINVITE);
        utilitySoundPool.playSound("chord");
    }
    /**
     * Observers are told only when field 3 parses to a positive number. Zero or a negative value
     * is silently ignored, and a non-number is caught.
     */
    private void groupCreated(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        try {
            String[] readMessage = message.split("#");
            msgBean.setGroupId(readMessage[2]);
            int status=Integer.parseInt(readMessage[3]);
           if(status>0){
               mChatMessage=msgBean;
               notifyObserver(SocketType.GROUPCREATED);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group id is set, so setDataIntoSingleton takes the group branch. The sound ignores DND.
     */
    private void urgentReceiverGroup(String singleMessage) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = singleMessage.split("#");
        try {
                messageBean.setGroupId(msgArray[2]);
                messageBean.setMsgId(msgArray[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDataIntoSingleton(messageBean);
        activity.urgentNotification(messageBean);
        utilitySoundPool.playSound("telegraph");
    }

    /**
     * The activity runs first, then the bean is published and observers get RECEIVER_REMOTE_WIPE.
     */
    private void recRemoteWipe(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setSenderId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.receiverRemoteWipe(messageBean);
        mChatMessage=messageBean;
        notifyObserver(SocketType.RECEIVER_REMOTE_WIPE);
    }

    /**
     * Field 4 is the deleted status. As in recRemoteWipe, the activity is called before the
     * observer notification, even if parsing failed.
     */
    private void remoteWipe(String message) {
        ChatMessageBean messageBean=new ChatMessageBean();
        String[] msgArray = message.split("#");
        try {
            messageBean.setSenderId(msgArray[2]);
            messageBean.setMsgId(msgArray[3]);
            messageBean.setDeletedStatus(msgArray[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.remoteWipe(messageBean);
        mChatMessage=messageBean;
        notifyObserver(SocketType.REMOTE_WIPE);
    }

    /**
     * Unlike most handlers, the sender is at index 1 and the receiver at 2. The typing text is at
     * 3. Observers are not notified.
     */
    @Override
    public void typeMessage(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        String[] readMessage = message.split("#");
        try {
            msgBean.setMsg(readMessage[3]);
            msgBean.setSenderId(readMessage[1]);
            msgBean.setReceiverId(readMessage[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.onTyping(msgBean);
    }

    /**
     * Handles 1303: receiver at 2, local id at 3, message id at 4, timestamp at 5. The activity is
     * called only if every field parsed.
     */
    @Override
    public void insertInDB(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        try {
            String[] readMessage = message.split("#");
            msgBean.setReceiverId(readMessage[2]);
            msgBean.setLocalMsgId(readMessage[3]);
            msgBean.setMsgId(readMessage[4]);
            msgBean.setTimeStamp(readMessage[5]);
            activity.insertDataInDB(msgBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Group form of insertInDB for 1703, with the group id at index 2 in place of the receiver.
     */
    public void insertDataInGpDB(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        try {
            String[] readMessage = message.split("#");
            msgBean.setGroupId(readMessage[2]);
            msgBean.setLocalMsgId(readMessage[3]);
            msgBean.setMsgId(readMessage[4]);
            msgBean.setTimeStamp(readMessage[5]);
            activity.insertGroupDataInDB(msgBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field 3 fills both the message id and the local id, so either can be used to find the
     * message.
     */
    @Override
    public void userReadMessage(String message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        try {
            String[] readMessage = message.split("#");
            msgBean.setSenderId(readMessage[2]);
            msgBean.setMsgId(readMessage[3]);
            msgBean.setLocalMsgId(readMessage[3]);
            activity.userReadMsg(msgBean);
            mChatMessage=msgBean;
            notifyObserver(SocketType.SENT_READ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The argument must be a String; anything else throws ClassCastException, which is caught.
     * Layout: sender 2, group 3, message id 4, history id 5, text 6, timestamp 7.
     */
    @Override
    public void onGroupChatMsg(Object message) {
        ChatMessageBean msgBean=new ChatMessageBean();
        try {
            String tmp = (String) message;
            String[] senderDetail = tmp.split("#");

            msgBean.setSenderId(senderDetail[2]);
            msgBean.setMsgId(senderDetail[4]);
            msgBean.setGroupId(senderDetail[3]);
            msgBean.setChatHistoryId(senderDetail[5]);
            msgBean.setMsg(senderDetail[6]);
            msgBean.setMsgFileURl("");
            msgBean.setTimeStamp(senderDetail[7]);
            mChatMessage=msgBean;
            activity.onGroupMessageRecieve(msgBean);
            notifyObserver(SocketType.GROUPTEXTMESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields sit one place later than in onSingleMediaShare because of the group id at 3. The
     * caption parts come from 6 and 7, and the timestamp from 8.
     */
    @Override
    public void onGroupMediaShare(Object message) {
            ChatMessageBean msgBean=new ChatMessageBean();
            try {
                String tmp = (String) message;
                String[] senderDetail = tmp.split("#");
                msgBean.setSenderId(senderDetail[2]);
                msgBean.setMsgId(senderDetail[4]);
                msgBean.setGroupId(senderDetail[3]);
                msgBean.setChatHistoryId(senderDetail[5]);
                msgBean.setMsg("");
                // The same joined-and-split parts layout as onUploadMediaFile: URL, caption, cloud
                // id, type, then the e-sign flag when the type is "2".
                String[] capPart=(senderDetail[6]+"|"+senderDetail[7]).split("\\|");
                msgBean.setCaption(capPart[1]);
                msgBean.setCloudId(capPart[2]);
                msgBean.setCloudType(capPart[3]);
                if(msgBean.getCloudType().equalsIgnoreCase("2")){
                    msgBean.setIsEsign(capPart[4]);
                }
                msgBean.setMsgFileURl(capPart[0]);
                msgBean.setTimeStamp(senderDetail[8]);

                mChatMessage=msgBean;
                activity.onGroupMediaMsg(msgBean);
                notifyObserver(SocketType.GROUPCLOUDMESSSAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Layout: sender 2, message id 3, caption parts from 5 and 6, timestamp 7. Media beans always
     * carry empty text.
     */
    @Override
    public void onSingleMediaShare(Object message) {
        try {
            ChatMessageBean msgBean=new ChatMessageBean();
            String tmp = message.toString();
            String[] senderDetail = tmp.split("#");
            String[] capPart=(senderDetail[5]+"|"+senderDetail[6]).split("\\|");
            msgBean.setCaption(capPart[1]);
            msgBean.setCloudId(capPart[2]);
            msgBean.setCloudType(capPart[3]);
            msgBean.setMsgFileURl(capPart[0]);
            if(msgBean.getCloudType().equalsIgnoreCase("2")){
                msgBean.setIsEsign(capPart[4]);
            }
            msgBean.setSenderId(senderDetail[2]);
            msgBean.setMsgId(senderDetail[3]);
            msgBean.setTimeStamp(senderDetail[7]);
            msgBean.setMsg("");
            mChatMessage=msgBean;
            activity.onSingleMediaMsg(msgBean);
            notifyObserver(SocketType.SINGLECLOUDMESSAGE);
            Logger.e(tag, "Media receive "+tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null group id selects the group list; otherwise the sender is looked up in the friend
     * list. The entry must already be present, because indexOf returns -1 otherwise and get(-1)
     * throws.
     */
    private void setDataIntoSingleton(ChatMessageBean msgBean) {
        if(msgBean.getGroupId()!=null){
            GroupsListBean groupBean=new GroupsListBean();
            groupBean.setGroupId(msgBean.getGroupId());
            int position = MEDXSingltone.getInstance().getListGroup().indexOf(groupBean);
            MEDXSingltone.getInstance().getListGroup().get(position).setUrgentShow(true);
            // This local variable shadows the field, so the published bean is not changed here.
            // The urgent status is set to "1" only when the urgent id matches the entry's stored
            // latest message.
            ChatMessageBean mChatMessage=MEDXSingltone.getInstance().getListGroup().get(position).getChatMgs();
            String msgId=mChatMessage.getMsgId();
            if(msgBean.getMsgId().equalsIgnoreCase(msgId)){
                mChatMessage.setUrgentStatus("1");
            }
            MEDXSingltone.getInstance().getListGroup().get(position).setChatMgs(mChatMessage);
        }else{
            FriendListBean friend=new FriendListBean();
            friend.setId(msgBean.getSenderId());
            int position = MEDXSingltone.getInstance().getListFriend().indexOf(friend);
            MEDXSingltone.getInstance().getListFriend().get(position).setUrgentShow(true);
            ChatMessageBean mChatMessage=MEDXSingltone.getInstance().getListFriend().get(position).getChatMessageBean();
            String msgId=mChatMessage.getMsgId();
            if(msgBean.getMsgId().equalsIgnoreCase(msgId)){
                mChatMessage.setUrgentStatus("1");
            }
            MEDXSingltone.getInstance().getListFriend().get(position).setChatMessageBean(mChatMessage);
        }

    }
    private void startVideocall() {

    }
    /**
     * Observers are held until unregistered, and each one receives every later notification.
     */
    @Override
    public void registerObserver(Observer observer) {
        mListObserver.add(observer);
    }

    /**
     * The set's iterator is fail-fast, so an observer must not register or unregister from inside
     * update.
     */
    @Override
    public void notifyObserver(SocketType api) {
        for (Observer observer : mListObserver)
            observer.update(api);
    }

    @Override
    public void unRegisterObserver(Observer observer) {
        mListObserver.remove(observer);
    }

    /**
     * Observers should read this during their update call, because the next notifying packet
     * replaces it.
     */
    @Override
    public Object getUpdate() {
        return mChatMessage;
    }

    @Override
    public void readMessage(String message) {

    }
}
