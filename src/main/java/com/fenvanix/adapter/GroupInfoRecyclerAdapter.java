/*
 * Adapter for a RecyclerView list with one row per member in a group message's status list,
 * showing each member's profile thumbnail, name, and whether the message was read or only sent,
 * with the matching time and date. Only the row at position 0 also shows a balloon holding the
 * message itself, filled in by setChatMessageOnChatBalloon from the single ChatMessageBean passed
 * to the constructor. The constructor sets that bean's isAnimationStart flag, and the first
 * balloon bind clears it, so the grow animation plays once per adapter rather than on every
 * rebind. Both image option sets are built once and shared by all rows.
 */
package com.fenvanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.MessageStatusInfoBean;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.imageLoader.ScalingUtilities;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class GroupInfoRecyclerAdapter extends RecyclerView.Adapter<GroupInfoRecyclerAdapter.CustomViewHolder> {

    /**
     * Kept by reference, not copied, so item count and row contents follow whatever the caller's
     * list holds at bind time.
     */
    List<MessageStatusInfoBean> listUserInfoList;
    Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions chatOPtions;
    /**
     * The message shown in the position 0 balloon; the constructor writes to its isAnimationStart
     * field, so it must not be null.
     */
    private ChatMessageBean mChatMessageBean;


    public GroupInfoRecyclerAdapter(Context context, List<MessageStatusInfoBean> listNotificationBean,ChatMessageBean mChatMessageBean) {
        this.context = context;
        this.listUserInfoList = listNotificationBean;
        this.mChatMessageBean = mChatMessageBean;
        // Arms the one-time balloon animation; setChatMessageOnChatBalloon sets the flag back to
        // false the first time it runs.
        this.mChatMessageBean.isAnimationStart = true;

        // Profile thumbnail options: the profile drawable stands in while loading, on failure and
        // for an empty URI, and each decoded bitmap is processed before display.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.profile).showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile).cacheInMemory().considerExifParams(true).preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bmp) {
                        // Crops to a 100 by 100 square, and the next line scales again to exactly
                        // 100 by 100, so every cached avatar has the same size whatever the source
                        // dimensions.
                        bmp = ScalingUtilities.createScaledBitmap(bmp, 100, 100, ScalingUtilities.ScalingLogic.CROP);
                        bmp = Bitmap.createScaledBitmap(bmp, 100, 100, false);
                        return bmp;
                    }
                })
                .build();

        // Options for the media in the balloon, with the image placeholder drawable shown on
        // failure or an empty URI and no resizing step.
        chatOPtions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_placeholder)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.image_placeholder).cacheInMemory(true)
                .cacheOnDisk(true).build();

    }

    @Override
    public GroupInfoRecyclerAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_info_list_items, parent, false);

        return new GroupInfoRecyclerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupInfoRecyclerAdapter.CustomViewHolder holder, int position) {

        // Hidden first on every bind because holders are recycled, so a view bound at position 0
        // and reused lower down does not keep showing the balloon.
        holder.chatMessageRelLayout.setVisibility(View.GONE);
        if (position == 0) {
            holder.chatMessageRelLayout.setVisibility(View.VISIBLE);
            setChatMessageOnChatBalloon(mChatMessageBean,holder);
        }
        // The thumbnail URL is the member's profile image path with "_thumb.jpeg" appended, placed
        // after a fixed service prefix.
        String imageUrl = "https://portal.example:8443/ChatServices/" + listUserInfoList.get(position).getProfileImageUrl() + "_thumb.jpeg";
        MECommonImageLoader.DownloadImageFromUrlAnimation(context, imageLoader, holder.lGroupInfoProfilePic, null, imageUrl, options);

        MessageStatusInfoBean mMessageStatusInfoBean = listUserInfoList.get(position);

        String name = mMessageStatusInfoBean.getUserName();

        // Only a status of "1" (case ignored) counts as read and uses the read timestamp; any
        // other value shows the sent label and the sent timestamp.
        if (mMessageStatusInfoBean.getMsgReadStatus().equalsIgnoreCase("1")) {
            holder.lChatSentReadStatus.setText(context.getString(R.string.chat_message_read));
            holder.lChatTime.setText(Utils.convertInTime(mMessageStatusInfoBean.getMsgReadTimeStamp()));
            holder.lChatDateTime.setText(Utils.covertInDate(mMessageStatusInfoBean.getMsgReadTimeStamp()));
        } else {
            holder.lChatSentReadStatus.setText(context.getString(R.string.chat_message_sent));
            holder.lChatTime.setText(Utils.convertInTime(mMessageStatusInfoBean.getMsgSentTimeStamp()));
            holder.lChatDateTime.setText(Utils.covertInDate(mMessageStatusInfoBean.getMsgSentTimeStamp()));
        }

        holder.lGroupUserName.setText(name);
    }

    @Override
    public int getItemCount() {
        // Row count equals the status list size, so an empty list shows no rows and the balloon at
        // position 0 is never drawn.
        return listUserInfoList.size();
    }


    /**
     * Inner, non-static holder that finds every view of one row once, including the balloon views
     * that only position 0 fills.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView lGroupInfoProfilePic;
        TextView lGroupUserName;
        TextView lChatSentReadStatus;
        TextView lChatDateTime;
        TextView lChatTime;
        RelativeLayout chatMessageRelLayout;
        TextView lPlainTextMessage;
        RelativeLayout lRelativeLayoutMediaMain;
        ImageView lGroupInfoMediaMsg;
        TextView lGroupCaptionMessage;
        ImageView lProgressBar;
        TextView lTextViewDateTime;
        RelativeLayout lRelLayoutMediaMsg;
        TableLayout tableLayout;
        ImageView playOverVideoButton;

        public CustomViewHolder(View view) {
            super(view);

            lGroupInfoProfilePic = (ImageView) view.findViewById(R.id.activityGroupInfoProfileImage);
            lGroupUserName = (TextView) view.findViewById(R.id.activityGroupInfoUserName);
            lChatSentReadStatus = (TextView) view.findViewById(R.id.activityGroupInfoSentRead);
            lChatDateTime = (TextView) view.findViewById(R.id.activityGroupInfoDate);
            lChatTime = (TextView) view.findViewById(R.id.activityGroupInfoTime);
            chatMessageRelLayout = (RelativeLayout) view.findViewById(R.id.activityGroupInfoChatLayout);
            lPlainTextMessage = (TextView) view.findViewById(R.id.rightTxtGroupInfo);
            lRelativeLayoutMediaMain = (RelativeLayout) view.findViewById(R.id.rightGpInfoImgMsg);
            lGroupInfoMediaMsg = (ImageView) view.findViewById(R.id.rcGpInfoChatImageMsg);
            lGroupInfoMediaMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lGroupCaptionMessage = (TextView) view.findViewById(R.id.txtRightGpInfoCaption);
            lProgressBar = (ImageView) view.findViewById(R.id.progressBarRcGroupInfo);
            lTextViewDateTime = (TextView) view.findViewById(R.id.txtMessageDate);
            lRelLayoutMediaMsg = (RelativeLayout) view.findViewById(R.id.relLayRightGpInfoImg);
            tableLayout = (TableLayout) view.findViewById(R.id.rightGroupInfoListRel);
            playOverVideoButton = (ImageView) view.findViewById(R.id.playOverLayGroupInfoRight);
            // Square side is 44 percent of the stored screen height, with integer division; for a
            // height of 1920 that is 84480 / 100 = 844 pixels.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MEApplication.getInstance().screenHeight * 44 / 100, MEApplication.getInstance().screenHeight * 44 / 100);
            // Padding is 1 percent on three sides and 2 percent on the right, giving 19 and 38
            // pixels for a height of 1920.
            lRelLayoutMediaMsg.setPadding(MEApplication.getInstance().screenHeight * 1 / 100, MEApplication.getInstance().screenHeight * 1 / 100, MEApplication.getInstance().screenHeight * 2 / 100, MEApplication.getInstance().screenHeight * 1 / 100);
            lRelLayoutMediaMsg.setLayoutParams(param);
        }
    }

    /**
     * Fills the balloon views from one message: text, media visibility, time with read status, the
     * media image or icon by file type, and the caption.
     */
    private void setChatMessageOnChatBalloon(ChatMessageBean messageDetail, final CustomViewHolder recyclerViewViewHolder) {

        // True only on the first balloon bind after construction, so scrolling row 0 out and back
        // in does not replay the animation.
        if (messageDetail.isAnimationStart) {
            final Animation mAnimationRightChat = AnimationUtils.loadAnimation(context, R.anim.grow_from_bottomright_to_topleft);
            messageDetail.isAnimationStart = false;
            // The 40 ms delay posts the animation to the table layout's queue so it starts after
            // the view has been attached and laid out.
            recyclerViewViewHolder.tableLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerViewViewHolder.tableLayout.startAnimation(mAnimationRightChat);
                }
            }, 40);
        }

        recyclerViewViewHolder.playOverVideoButton.setVisibility(View.GONE);
        // Text is hidden only for an empty string; otherwise it is shown with the decrypted
        // content set on the next line.
        recyclerViewViewHolder.lPlainTextMessage.setVisibility(messageDetail!=null && messageDetail.getMsg().equals("") ? View.GONE : View.VISIBLE);
        recyclerViewViewHolder.lPlainTextMessage.setText(Utils.decryptedData(messageDetail.getMsg()));
        recyclerViewViewHolder.lRelativeLayoutMediaMain.setVisibility(messageDetail!=null && (messageDetail.getMsgFileURl() == null || messageDetail.getMsgFileURl().equals("")) ? View.GONE : View.VISIBLE);
        recyclerViewViewHolder.lGroupInfoMediaMsg.setVisibility(messageDetail!=null && (messageDetail.getMsgFileURl() == null || messageDetail.getMsgFileURl().equals("")) ? View.GONE : View.VISIBLE);

        String textDisplay = context.getString(R.string.chat_message_sent);
        // Falls back to the sent label when the group read status is null or empty, so the line
        // reads as, for example, the time, then " | ", then the sent label.
        String readSentStatus = messageDetail!=null && messageDetail.getGroupMessageReadStatus()!=null && !messageDetail.getGroupMessageReadStatus().isEmpty() ? messageDetail.getGroupMessageReadStatus() : textDisplay;
        recyclerViewViewHolder.lTextViewDateTime.setText(Utils.convertInTime(messageDetail.getTimeStamp()) + " | " + readSentStatus);
        // Same 44 percent square used for the holder's media container, now applied to the image
        // view so both match.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MEApplication.getInstance().screenHeight * 44 / 100, MEApplication.getInstance().screenHeight * 44 / 100);
        recyclerViewViewHolder.lGroupInfoMediaMsg.setLayoutParams(param);
        // A null file URL leaves fileType null and skips the switch, so a text-only message loads
        // no media.
        String fileType = (messageDetail.getMsgFileURl() == null) ? null : Utils.fileType(messageDetail.getMsgFileURl().toLowerCase());
        if (fileType != null) switch (Integer.parseInt(fileType)) {

            case 2:
                MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,recyclerViewViewHolder.lGroupInfoMediaMsg, recyclerViewViewHolder.lProgressBar, "https://portal.example:8443/ChatServices/" +
                        messageDetail.getMsgFileURl(), chatOPtions);
                break;
            // This type also shows the play overlay and loads the "_thumb.jpeg" companion of the
            // file rather than the file itself.
            case 3:
                recyclerViewViewHolder.playOverVideoButton.setVisibility(View.VISIBLE);
                MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,recyclerViewViewHolder.lGroupInfoMediaMsg, recyclerViewViewHolder.lProgressBar, "https://portal.example:8443/ChatServices/" +
                        messageDetail.getMsgFileURl() + "_thumb.jpeg", chatOPtions);
                break;
            // Every other parsed type gets a drawable chosen by MEDXChatUtils; fileType must be
            // numeric text, or parseInt throws NumberFormatException.
            default:
                MEDXChatUtils.setImageDrawble(messageDetail, Integer.parseInt(fileType), recyclerViewViewHolder.lGroupInfoMediaMsg);
                break;
        }

        String caption = messageDetail.getCaption();

        // A null caption leaves the caption view as it was, with its visibility and text
        // unchanged.
        if (caption != null) {
            recyclerViewViewHolder.lGroupCaptionMessage.setVisibility(messageDetail.getCaption().equals("") ? View.GONE : View.VISIBLE);

            // A caption holding character code 27 has each such character turned into a newline
            // and is shown without decoding; otherwise a non-empty caption is decoded.
            if (caption.contains(String.valueOf((char) 27))) {
                recyclerViewViewHolder.lGroupCaptionMessage.setText(caption.replace(String.valueOf((char) 27), "\n"));
            } else if (!caption.equalsIgnoreCase("")) {
                String msg = MEDXChatUtils.decodeMessage(caption);
                recyclerViewViewHolder.lGroupCaptionMessage.setText(msg);
            }
        }

    }


}
