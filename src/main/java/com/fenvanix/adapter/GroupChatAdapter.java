/*
 * Shows a group chat as a list of message bubbles. getView puts one ChatMessageBean into a
 * recycled row. The current user's messages, and those with sender id "0", go in a right-hand
 * bubble; everyone else's go in a left-hand bubble with the sender's name. Flags on the bean
 * choose what the row shows: text, a media preview, a "#Log:" system line, a checkbox, an entry
 * animation or a remote-wipe animation. One-shot flags are cleared as they are used. The owning
 * MEGroupChatActivity scrolls the list and removes wiped messages, and the public notify methods
 * replace the list or update upload state.
 */
package com.fenvanix.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.cache.MECache;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every row is inflated from one layout that holds both bubbles. Each bind shows one side and
 * hides the other, so a visibility set in one branch stays on a recycled row until a later bind
 * changes it.
 */
public class GroupChatAdapter extends BaseAdapter {

    private MECache mCache;
    /** Current Context */
    private MEGroupChatActivity context;
    /** List of all message sent and received from current user */
    private List<ChatMessageBean> list;
    /** Message of the row currently being bound */
    private ChatMessageBean chatMessage;

    /**
     * Layout params for the divider under the sender name. The constructor creates them with zero
     * height. Each other-sender row's posted measuring runnable replaces them, and getView applies
     * whatever instance is current to every row's divider, so all rows share it.
     */
    LinearLayout.LayoutParams linLayoutParams;

    private String tag = SingleChatAdapter.class.getSimpleName();
    Typeface helveticaStd, helveticaUltra;
    Date globelDate = null;
    /**
     * Group members, used by Utils to turn a sender id into the name shown on the sender line and
     * into the padding length for short messages.
     */
    private List<GroupUserInfoListBean> groupUserInfoData;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Set true at construction. The deferred step in getView clears it the first time the last
     * position is bound, so the activity's select-last-row call happens once per adapter.
     */
    private boolean shouldScrollList = false;
    /**
     * The entry animations are loaded once and shared by all rows. Each remote wipe loads its own,
     * because setAnimationListener on a shared instance replaces the previous listener.
     */
    private Animation mAnimationLeftChat, mAnimationRightChat, mAnimationSenderRemoteWipe = null, mAnimationFromReceiverWipe = null;


    /**
     * Keeps the caller's message and member list objects by reference, so later edits to them show
     * after the next notify. Image options and the entry animations are built once here.
     */
    public GroupChatAdapter(final MEGroupChatActivity context,
                            final List<ChatMessageBean> list, String ToDaysDate,
                            List<GroupUserInfoListBean> groupUserInfoDataList) {
        this.context = context;
        this.groupUserInfoData = groupUserInfoDataList;
        this.list = list;
        mCache = Utils.prepareCache(this.context);
        // screenHeight * 0 / 100 is 0 on any screen (e.g. 1920 * 0 / 100 = 0). The first divider
        // params therefore have zero height until a measuring runnable replaces them.
        int height = MEApplication.getInstance().screenHeight * 0 / 100;
        linLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);

        helveticaStd = CustomFontStyle.setTextHelventStd(context);

        // Placeholder for stub, empty URI and failure. Disk caching matters here: getView asks
        // this loader's disk cache through DiskCacheUtils.findInCache whether Picasso can load a
        // local file or a download is needed.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_placeholder)
                .showStubImage(R.drawable.image_placeholder)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.image_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // Shared entry animations, started when a bean has isAnimationStart. The right one is used
        // for own bubbles and the left one for other senders' bubbles.
        mAnimationLeftChat = AnimationUtils.loadAnimation(this.context,
                R.anim.grow_from_topright_to_bottomleft);
        mAnimationRightChat = AnimationUtils.loadAnimation(this.context,
                R.anim.grow_from_bottomright_to_topleft);

        mAnimationSenderRemoteWipe = AnimationUtils.loadAnimation(this.context,
                R.anim.abc_shrink_fade_out_from_bottom);

        mAnimationFromReceiverWipe = AnimationUtils.loadAnimation(this.context, R.anim.shrink_from_topright_bottomleft);

        shouldScrollList = true;

    }

    /**
     * One row per bean, including beans that end up as empty rows.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the boxed position, not the bean, so callers of getItem receive an Integer.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds the bean at position into a row. The steps run in this order: get the holder, reset
     * shared views, show or hide the date header, take the own or other-sender branch, then run
     * the typeface and padding passes that read back text set earlier. Several steps are posted
     * and run after this call returns: the own-side wipe animation, width measuring, text sizing
     * and the one-time scroll.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        final ViewHolder holder;
        // A new row looks up each child once and stores the holder as the view tag. A recycled row
        // reuses that holder, so nothing below can assume fresh visibility or text.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout_ attributes on the XML root are not resolved against a
            // parent container at inflate time.
            convertView = inflater.inflate(R.layout.lay_group_chat_row_item,
                    null);
            holder.mMediaNotSupportText = (TextView) convertView.findViewById(R.id.notSupportMediaText);
            holder.mRemoteWipeText = (TextView) convertView.findViewById(R.id.remoteWipeText);
            holder.mRemoteWipeTextReceiver = (TextView) convertView.findViewById(R.id.remoteWipeTextReceiver);
            holder.textDeleteMemberTextReceiver = (TextView) convertView.findViewById(R.id.deleteMemberTextReceiver);
            holder.textDeletedByMeText = (TextView) convertView.findViewById(R.id.deletedByMeText);
            holder.txtRightGpChatMsg = (TextView) convertView.findViewById(R.id.rightTxtGroupChat);
            holder.mRightGroupChatRel = (FrameLayout) convertView
                    .findViewById(R.id.rightGroupChatRel);
            holder.txtLefGpChatMsg = (TextView) convertView.findViewById(R.id.leftTxtGroupChat);
            holder.mLeftGroupChatRelLay = (RelativeLayout) convertView
                    .findViewById(R.id.leftGroupChatRelLay);
            holder.tableLaySenderName = (LinearLayout) convertView
                    .findViewById(R.id.txtTableLayoutName);
            holder.txtGpChatSenderName = (TextView) convertView
                    .findViewById(R.id.txtGpChatSenderName);
            holder.GpChatLinearView = (View) convertView
                    .findViewById(R.id.linearView);
            holder.leftGpChatMsgDate = (TextView) convertView.findViewById(R.id.txtLeftMsgDate);
            holder.txtRightMsgDate = (TextView) convertView.findViewById(R.id.txtRightMsgDate);
            holder.rcGpChatImageMsg = (RoundedImageView) convertView.findViewById(R.id.rcGpChatImageMsg);
            holder.leftGpChatImageMsg = (RoundedImageView) convertView.findViewById(R.id.leftGpChatImageMsg);

            holder.playOverlayGRight = (ImageView) convertView.findViewById(R.id.playOverLayGroupRight);
            holder.playOverlayGLeft = (ImageView) convertView.findViewById(R.id.playOverLayGroupLeft);
            holder.progressBar = (ImageView) convertView.findViewById(R.id.progressBar);
            holder.progressRight = convertView.findViewById(R.id.progressBarRc);
            holder.iv01dp = convertView.findViewById(R.id.iv_01dp);
            holder.ivFail = convertView.findViewById(R.id.iv_fail);
            holder.relLayLeftImg = (RelativeLayout) convertView
                    .findViewById(R.id.leftImageGpMsg);
            holder.relLayRightImg = (RelativeLayout) convertView.findViewById(R.id.rightGpImgMsg);
            holder.txtLeftCaption = (TextView) convertView
                    .findViewById(R.id.txtLeftGpCaption);
            holder.textRightCaption = (TextView) convertView
                    .findViewById(R.id.txtRightGpCaption);
            holder.checkBoxLeft = (CheckBox) convertView
                    .findViewById(R.id.cbkChatLeft);
            holder.checkBoxRight = (CheckBox) convertView
                    .findViewById(R.id.cbkChatRight);
            holder.rellayRight = (RelativeLayout) convertView
                    .findViewById(R.id.rellayRight);
            holder.relLayLeft = (RelativeLayout) convertView
                    .findViewById(R.id.relLayLeft);
            holder.relLayGpDate = (RelativeLayout) convertView
                    .findViewById(R.id.relLayGpDate);
            holder.txtGpChatHistoryDate = (TextView) convertView
                    .findViewById(R.id.txtGpChatHistoryDate);
            holder.rcGpTransparentImage = (RoundedImageView) convertView.findViewById(R.id.rcGpTransparentImage);
            holder.rcImage_overlay_text_ = (TextView) convertView.findViewById(R.id.rcImage_overlay_text_);


            convertView.setTag(holder);

        } else {

            // reuse an existing view
            holder = (ViewHolder) convertView.getTag();

        }

        // Clears the balloon flag when position is one of the last three, e.g. positions 7, 8 or 9
        // in a 10-item list. It acts on the chatMessage field, which still holds the bean from the
        // previous getView call because it is only reassigned further down. On the first call the
        // field is null, and the exception is caught and printed.
        try {
            if (list.size() - 1 == position || list.size() - 2 == position || list.size() - 3 == position) {
                chatMessage.setFlagForBalloonAnimation(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets views that only some branches set, since a recycled row may still show values
        // from the message it held before.
        holder.rcImage_overlay_text_.setText("");
        holder.rcImage_overlay_text_.setVisibility(View.GONE);


        holder.txtGpChatSenderName.setText("");
        holder.textDeletedByMeText.setVisibility(View.GONE);
        holder.textDeleteMemberTextReceiver.setVisibility(View.GONE);

        // Square media box 44% of screen height on each side, e.g. 1920 * 44 / 100 = 844 px. One
        // instance is shared by this row's image, transparent image and overlay text, so a later
        // setMargins on it affects every view that already holds it.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((MEApplication.getInstance().screenHeight * 44) / 100, (MEApplication.getInstance().screenHeight * 44) / 100);
        String msgTxt = list.get(position).getMsg();
        String uPloadUrl = list.get(position).getMsgFileURl();
        // chatMessage is a field, not a local. Image callbacks that read it later see whichever
        // bean was bound last; the wipe code copies it into a final local first.
        chatMessage = list.get(position);
        // fileType stays null when there is no upload URL. The media branches test it for the
        // codes "2" and "3"; other codes are parsed as an integer.
        String fileType = null;
        if (uPloadUrl != null)
            fileType = Utils.fileType(uPloadUrl.toLowerCase());
        holder.relLayGpDate.setVisibility(View.GONE);
        // The date header is shown only for beans flagged isVisibledate, formatted relative to
        // today. For other-sender rows this text is overwritten further down with
        // convertTimeStamp.
        if (chatMessage.isVisibledate) {
            holder.relLayGpDate.setVisibility(View.VISIBLE);
            String formattedDate = MEDXChatUtils.formatToYesterdayOrToday(chatMessage.getTimeStamp());
            holder.txtGpChatHistoryDate.setText(formattedDate);
        } else {
            holder.relLayGpDate.setVisibility(View.GONE);
        }

        // A row is drawn only when msg is non-null and either msg or the upload URL is non-empty;
        // otherwise the final else hides both bubbles. Inside this block an empty msg therefore
        // implies a non-null, non-empty URL, which the media branches rely on when they call
        // uPloadUrl.equals.
        if (list != null
                && msgTxt != null
                && (!msgTxt.equals("") || (uPloadUrl != null && !uPloadUrl
                .equals("")))) {
            // Listeners are replaced on every bind, so a recycled checkbox writes isSelected to
            // the bean at the current position. Selection is kept in the bean and restored from it
            // below.
            holder.checkBoxLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.checkBoxLeft.isChecked()) {
                        list.get(position).isSelected = true;
                    } else {
                        list.get(position).isSelected = false;
                    }
                }
            });

            holder.checkBoxRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.checkBoxRight.isChecked()) {
                        list.get(position).isSelected = true;
                    } else {
                        list.get(position).isSelected = false;
                    }
                }
            });

            if (!TextUtils.isEmpty(list.get(position).getMsg())
                    || !TextUtils.isEmpty(uPloadUrl)) {
                // Decrypted text that starts with "#Log:" is a system line, and its checkboxes are
                // hidden. For other rows, isChecked turns selection mode on for both checkboxes,
                // and isSelected sets whether they are checked.
                if (Utils.decryptedData(list.get(position).getMsg())
                        .startsWith("#Log:")) {
                    holder.checkBoxLeft.setVisibility(View.GONE);
                    holder.checkBoxRight.setVisibility(View.GONE);
                } else {
                    if (list.get(position).isChecked) {
                        holder.checkBoxLeft.setVisibility(View.VISIBLE);
                        holder.checkBoxRight.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkBoxLeft.setVisibility(View.GONE);
                        holder.checkBoxRight.setVisibility(View.GONE);
                    }
                    if (list.get(position).isSelected) {
                        holder.checkBoxLeft.setChecked(true);
                        holder.checkBoxRight.setChecked(true);
                    } else {
                        holder.checkBoxLeft.setChecked(false);
                        holder.checkBoxRight.setChecked(false);
                    }
                }
            }
            // Own messages are those whose sender id is "0" or equals the current user id,
            // ignoring case. They go in the right bubble, after the caption, transparent image and
            // play overlay are reset.
            if (list.get(position).getSenderId().equalsIgnoreCase("0")
                    || list.get(position)
                    .getSenderId()
                    .equalsIgnoreCase(
                            MEDXSingltone.getInstance()
                                    .getUserID())) {

                Logger.i(tag, "Messages :" + list.get(position).getMsg());
                holder.mRightGroupChatRel.setVisibility(View.VISIBLE);
                holder.mLeftGroupChatRelLay.setVisibility(View.GONE);
                holder.playOverlayGRight.setVisibility(View.GONE);

                holder.rellayRight.setVisibility(View.VISIBLE);
                holder.relLayLeft.setVisibility(View.GONE);
                holder.textRightCaption.setVisibility(View.GONE);
                holder.rcGpTransparentImage.setVisibility(View.GONE);
                holder.textRightCaption.setVisibility(View.GONE);

                // The background is chosen in this order: a non-null urgent status other than "0"
                // gives red, then a flagged status of "true" gives green, then plain white. E.g.
                // urgent "1" with flagged "true" gives red.
                if (list.get(position).getUrgentStatus() != null && !list.get(position).getUrgentStatus().equalsIgnoreCase("0")) {
                    holder.mRightGroupChatRel.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red));
                } else if (list.get(position).getFlaggedStatus() != null && list.get(position).getFlaggedStatus().equalsIgnoreCase("true")) {
                    holder.mRightGroupChatRel.setBackgroundResource(R.drawable.green);
                } else {
                    holder.mRightGroupChatRel.setBackgroundResource(R.drawable.white);
                }

                if (msgTxt.equals("") && !uPloadUrl.equals("")) {
                    holder.txtRightGpChatMsg.setVisibility(View.GONE);
                    holder.rcGpChatImageMsg.setVisibility(View.VISIBLE);
                    holder.relLayRightImg.setVisibility(View.VISIBLE);
                    holder.textRightCaption.setVisibility(View.GONE);

                    // Full media URL: a fixed server base plus the stored file URL with every "|"
                    // removed, e.g. "ab|c.jpg" becomes "abc.jpg". The "3" branch appends
                    // "_thumb.jpeg" to this for its preview image.
                    String imageURL = "https://portal.chat.example:8443/ChatServices/" + list.get(position).getMsgFileURl().replace("|", "");
                    // Code "2". Margins come from screen width; for width 1080 they are left
                    // (int)(216.0)/100 = 2, top 10, right 21 and bottom 43 px.
                    if (fileType != null && fileType.equals("2")) {

                        params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.20) / 100, (MEApplication.getInstance().screenWidth * 1) / 100, (MEApplication.getInstance().screenWidth * 2) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                        // Once uploaded, the image itself is shown. If the file is already in the
                        // Universal Image Loader disk cache, Picasso loads it from disk with fit
                        // and centerCrop. Otherwise MECommonImageLoader downloads it and shows
                        // progressRight meanwhile.
                        if (list.get(position).isUploaded) {
                            holder.rcImage_overlay_text_.setText("");
                            holder.rcImage_overlay_text_.setVisibility(View.GONE);

                            holder.rcGpChatImageMsg.setVisibility(View.VISIBLE);
                            holder.rcGpTransparentImage.setVisibility(View.GONE);
                            holder.rcGpChatImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            File imageFile = DiskCacheUtils.findInCache(imageURL, imageLoader.getDiskCache());
                            if (imageFile != null && imageFile.exists()) {
                                Picasso.get()
                                        .load(imageFile)
                                        .fit().centerCrop()
                                        .into(holder.rcGpChatImageMsg, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                                chatMessage.isFlagForBalloonAnimation();
                                            }

                                            @Override
                                            public void onError(Exception e) {

                                                e.printStackTrace();
                                            }
                                        });
                            } else {
                                MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, holder.rcGpChatImageMsg, holder.progressRight, imageURL, options);
                            }
                        } else {
                            // Not uploaded yet. The image view is made INVISIBLE so it keeps its
                            // space, and the transparent image takes the same params. The overlay
                            // text appears only for beans with isAndroidMedia.
                            holder.rcGpChatImageMsg.setVisibility(View.INVISIBLE);
                            holder.rcGpTransparentImage.setVisibility(View.VISIBLE);
                            holder.rcGpTransparentImage.setLayoutParams(params);
                            if (chatMessage.isAndroidMedia()) {
                                holder.rcImage_overlay_text_.setText(context.getResources().getString(R.string.img_overlay_text));
                                holder.rcImage_overlay_text_.setVisibility(View.VISIBLE);

                            }
                        }
                        holder.rcGpChatImageMsg.setLayoutParams(params);
                        holder.rcImage_overlay_text_.setLayoutParams(params);
                    } else if (fileType != null && fileType.equals("3")) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.playOverlayGRight.setVisibility(View.VISIBLE);

                        Utils.decodeByteInBitmap(list.get(position).getThumbnailImage());
                        if (list.get(position).isUploaded) {
                            holder.rcGpTransparentImage.setVisibility(View.GONE);
                            holder.rcImage_overlay_text_.setText("");
                            holder.rcImage_overlay_text_.setVisibility(View.GONE);
                        } else {
                            holder.rcGpChatImageMsg.setVisibility(View.INVISIBLE);
                            holder.rcGpTransparentImage.setVisibility(View.VISIBLE);
                            holder.rcGpTransparentImage.setLayoutParams(params);
                            if (chatMessage.isAndroidMedia()) {
                                holder.rcImage_overlay_text_.setText(context.getResources().getString(R.string.video_overlay_text));
                                holder.rcImage_overlay_text_.setVisibility(View.VISIBLE);

                            }
                        }
                        holder.progressBar.setVisibility(View.GONE);

                        String videoThumbURL = imageURL + "_thumb.jpeg";

                        holder.rcGpChatImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        File videoImageFile = DiskCacheUtils.findInCache(videoThumbURL, imageLoader.getDiskCache());
                        if (videoImageFile != null && videoImageFile.exists()) {
                            Picasso.get()
                                    .load(videoImageFile)
                                    .fit().centerCrop()
                                    .into(holder.rcGpChatImageMsg, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                            chatMessage.isFlagForBalloonAnimation();
                                        }

                                        @Override
                                        public void onError(Exception e) {

                                            e.printStackTrace();
                                        }
                                    });
                        } else {
                            MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, holder.rcGpChatImageMsg, holder.progressRight, videoThumbURL, options);
                        }

                        params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.20) / 100, (MEApplication.getInstance().screenWidth * 1) / 100, (MEApplication.getInstance().screenWidth * 2) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                        holder.rcGpChatImageMsg.setLayoutParams(params);
                        holder.rcImage_overlay_text_.setLayoutParams(params);
                    } else {
                        // Any other code: no remote image is loaded. Once uploaded,
                        // setImageDrawble picks a drawable from the numeric file type.
                        // Integer.valueOf requires fileType to be a decimal string and throws
                        // NumberFormatException otherwise.
                        holder.rcGpTransparentImage.setVisibility(View.VISIBLE);
                        holder.rcGpTransparentImage.setLayoutParams(params);
                        if (chatMessage.isUploaded) {
                            holder.rcGpTransparentImage.setVisibility(View.GONE);
                            holder.rcGpChatImageMsg.setImageResource(R.drawable.image_placeholder);
                            holder.playOverlayGLeft.setVisibility(View.GONE);
                            int Imgtransfer = Integer.valueOf(fileType);
                            MEDXChatUtils.setImageDrawble(list.get(position), Imgtransfer, holder.rcGpChatImageMsg);
                            chatMessage.isFlagForBalloonAnimation();
                        }
                        params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.20) / 100, (MEApplication.getInstance().screenWidth * 1) / 100, (MEApplication.getInstance().screenWidth * 2) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                        holder.rcGpChatImageMsg.setLayoutParams(params);
                    }
                    if (null != chatMessage.getCaption()
                            && chatMessage.getCaption().contains(
                            String.valueOf('\u001b'))) {
                        holder.textRightCaption.setVisibility(View.VISIBLE);
                        final String CaptionMsgs = chatMessage.getCaption().replace(
                                String.valueOf('\u001b'), "\n");

                        holder.textRightCaption.setText(CaptionMsgs);
                    } else if (null != chatMessage.getCaption()
                            && !chatMessage.getCaption().equalsIgnoreCase("")) {
                        holder.textRightCaption.setVisibility(View.VISIBLE);
                        String captionss = MEDXChatUtils
                                .decodeMessage(chatMessage
                                        .getCaption());
                        holder.textRightCaption.setText(captionss);
                    }

                } else if (!msgTxt.equals("") && (uPloadUrl == null || uPloadUrl.equals(""))) {
                    holder.txtRightGpChatMsg.setVisibility(View.VISIBLE);
                    holder.rcGpChatImageMsg.setVisibility(View.GONE);
                    holder.rcGpTransparentImage.setVisibility(View.GONE);

                    String fileMsgs = Utils.decryptedData(list.get(position)
                            .getMsg()).replaceAll("\\n", "<br>");
                    // A "#Log:" line hides the bubble, shows the text without its prefix in the
                    // log view and marks the bean isMEMAddRemove. Ordinary text is HTML-encoded
                    // with <br> breaks, and the later pass turns it back into display text with
                    // Html.fromHtml.
                    if (fileMsgs.startsWith("#Log:")) {
                        holder.mRightGroupChatRel.setVisibility(View.GONE);
                        holder.textDeletedByMeText.setVisibility(View.VISIBLE);
                        list.get(position).isMEMAddRemove = true;
                        holder.textDeletedByMeText.setText(fileMsgs
                                .replace("#Log:", ""));
                    } else {
                        holder.textDeletedByMeText.setVisibility(View.GONE);
                        holder.mRightGroupChatRel.setVisibility(View.VISIBLE);
                        list.get(position).isMEMAddRemove = false;
                        holder.txtRightGpChatMsg.setText(TextUtils.htmlEncode(Utils.decryptedData(list.get(position).getMsg())).replaceAll("\\n", "<br>"));
                    }
                }

                // The status suffix is the chat_message_sent string, unless the bean carries a
                // non-empty group read status, which replaces it.
                String readFlag = context.getString(R.string.chat_message_sent);
                if (list.get(position).getGroupMessageReadStatus() != null
                        && !list.get(position).getGroupMessageReadStatus()
                        .isEmpty()) {
                    readFlag = list.get(position).getGroupMessageReadStatus();
                }

                // A timestamp containing "--" is shown as stored; any other goes through
                // convertInTime. Either way the line reads "<time> | <status>".
                if (list.get(position).getTimeStamp().contains("--")) {
                    holder.txtRightMsgDate.setText(list.get(position)
                            .getTimeStamp()
                            + " | "
                            + readFlag);
                } else {
                    holder.txtRightMsgDate.setText(Utils
                            .convertInTime(list.get(position).getTimeStamp())
                            + " | " + readFlag);
                }

                // Remote wipe on the own side. The flag is cleared first so rebinding this row
                // does not start the wipe again. The bean is captured in a final local because the
                // chatMessage field changes with later binds. The animation is started from a post
                // on the bubble, so it runs on the UI thread after this bind.
                if (chatMessage.isRemoteWiped) {
                    chatMessage.isRemoteWiped = false;
                    final ChatMessageBean wipedMessage = chatMessage;

                    holder.mRightGroupChatRel.post(new Runnable() {
                        @Override
                        public void run() {
                            final Animation senderWipeAnimation = AnimationUtils.loadAnimation(context,
                                    R.anim.abc_shrink_fade_out_from_bottom);
                            senderWipeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    holder.mRemoteWipeText.setVisibility(View.VISIBLE);
                                    holder.mRightGroupChatRel.setVisibility(View.GONE);
                                    holder.mRemoteWipeText.setText(context.getString(R.string.remote_wipe));
                                    // A non-daemon Timer. Cancelling it inside its own task ends
                                    // its thread after this single run.
                                    final Timer t = new Timer(false);
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            t.cancel();

                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        context.deleteRemoteWipedFromList(wipedMessage);
                                                        holder.mRemoteWipeText.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }, 2000);

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            holder.mRightGroupChatRel.startAnimation(senderWipeAnimation);
                        }
                    });

                }

                // One-shot entry animation for own bubbles. Clearing isAnimationStart here also
                // keeps the shared check at the end of the drawn-row branch from animating the
                // left layout for this row.
                if (chatMessage.isAnimationStart) {
                    holder.mRightGroupChatRel.startAnimation(mAnimationRightChat);
                    chatMessage.isAnimationStart = false;
                }

                // Failed send: the fail icon is shown, the date text is recolored and the overlay
                // text is hidden. Otherwise the blue date color is restored.
                if (chatMessage.isFail()) {
                    holder.ivFail.setVisibility(View.VISIBLE);
                    holder.txtRightMsgDate.setTextColor(context.getResources().getColor(R.color.bg_row_background));
                    holder.rcImage_overlay_text_.setVisibility(View.GONE);
                } else {
                    holder.txtRightMsgDate.setTextColor(context.getResources().getColor(R.color.color_medx_blue));
                    holder.ivFail.setVisibility(View.GONE);
                }

            } else {

                // Other senders' bubbles are drawn only when groupId is non-null and not "0". When
                // this block is skipped, the measuring runnable, date header, circular-image, wipe
                // and entry-animation steps below still run.
                if (list.get(position).getGroupId() != null && !list.get(position).getGroupId().equalsIgnoreCase("0")) {

                    holder.mLeftGroupChatRelLay.setVisibility(View.VISIBLE);
                    // Stops any animation a recycled row was still running before new content is
                    // bound into it.
                    holder.mLeftGroupChatRelLay.clearAnimation();
                    holder.mRightGroupChatRel.setVisibility(View.GONE);
                    holder.tableLaySenderName.setVisibility(View.VISIBLE);
                    holder.txtGpChatSenderName.setVisibility(View.VISIBLE);

                    holder.rellayRight.setVisibility(View.GONE);
                    holder.relLayLeft.setVisibility(View.VISIBLE);
                    holder.mMediaNotSupportText.setVisibility(View.GONE);
                    holder.txtLeftCaption.setVisibility(View.GONE);
                    if (list.get(position).getUrgentStatus() != null && !list.get(position).getUrgentStatus().equalsIgnoreCase("0")) {
                        holder.mLeftGroupChatRelLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_flip));
                        Logger.i(tag, "(@) Urgent message");
                    } else if (list.get(position).getFlaggedStatus() != null && list.get(position).getFlaggedStatus().equalsIgnoreCase("true")) {
                        Logger.i(tag, "(@) Mark message");
                        holder.mLeftGroupChatRelLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_left));
                    } else {
                        holder.mLeftGroupChatRelLay.setBackgroundResource(R.drawable.gray);
                    }

                    // Media from another sender. It uses the same cache-or-download pattern as own
                    // media, with the left progress view.
                    if (msgTxt.equals("") && !uPloadUrl.equals("")) {

                        holder.txtLefGpChatMsg.setVisibility(View.GONE);
                        holder.leftGpChatImageMsg.setVisibility(View.VISIBLE);
                        holder.relLayLeftImg.setVisibility(View.VISIBLE);
                        holder.playOverlayGLeft.setVisibility(View.GONE);
                        holder.txtLeftCaption.setVisibility(View.GONE);

                        final String imageURL = "https://portal.chat.example:8443/ChatServices/" + list.get(position).getMsgFileURl().replace("|", "");

                        {
                            if (fileType != null && fileType.equals("2")) {

                                holder.leftGpChatImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                File inputImage = DiskCacheUtils.findInCache(imageURL, imageLoader.getDiskCache());
                                if (inputImage != null && inputImage.exists()) {

                                    Picasso.get()
                                            .load(inputImage)
                                            .fit().centerCrop()
                                            .into(holder.leftGpChatImageMsg, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                    chatMessage.isFlagForBalloonAnimation();
                                                }

                                                @Override
                                                public void onError(Exception e) {

                                                    e.printStackTrace();
                                                }
                                            });
                                } else {
                                    MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, holder.leftGpChatImageMsg, holder.progressBar, imageURL, options);
                                }

                                // Left-side margins; for width 1080 they are left (int)(540.0)/100
                                // = 5, top 0, right (int)(2592.0)/100 = 25 and bottom 43 px.
                                params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.50) / 100, (MEApplication.getInstance().screenWidth * 0) / 100, (int) (MEApplication.getInstance().screenWidth * 2.40) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);

                                holder.leftGpChatImageMsg.setLayoutParams(params);

                            } else if (fileType != null && fileType.equals("3")) {
                                {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.playOverlayGLeft.setVisibility(View.VISIBLE);
                                    final String videoThumbURL = imageURL + "_thumb.jpeg";

                                    holder.leftGpChatImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    File videoFileName = DiskCacheUtils.findInCache(videoThumbURL, imageLoader.getDiskCache());
                                    if (videoFileName != null && videoFileName.exists()) {
                                        Picasso.get()
                                                .load(videoFileName)
                                                .fit().centerCrop()
                                                .into(holder.leftGpChatImageMsg, new Callback() {
                                                    @Override
                                                    public void onSuccess() {

                                                        chatMessage.isFlagForBalloonAnimation();
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {

                                                        e.printStackTrace();
                                                    }
                                                });
                                    } else {
                                        MECommonImageLoader.DownloadImageFromUrl(context, imageLoader, holder.leftGpChatImageMsg, holder.progressBar, videoThumbURL, options);
                                    }

                                    params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.50) / 100, (MEApplication.getInstance().screenWidth * 0) / 100, (int) (MEApplication.getInstance().screenWidth * 2.40) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                                    holder.leftGpChatImageMsg.setLayoutParams(params);
                                }
                            } else if (null != chatMessage
                                    && chatMessage.getCloudType().equalsIgnoreCase("3")) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.playOverlayGLeft.setVisibility(View.GONE);
                                holder.leftGpChatImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                holder.leftGpChatImageMsg.setBackgroundColor(0xFFFFFFFF);
                                holder.mMediaNotSupportText.setVisibility(View.VISIBLE);
                                params.setMargins((int) (MEApplication.getInstance().screenWidth * 1.5) / 100, (MEApplication.getInstance().screenWidth * 0) / 100, (int) (MEApplication.getInstance().screenWidth * 2.4) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                                holder.leftGpChatImageMsg.setLayoutParams(params);
                            } else {
                                // Any other code gets a drawable from setImageDrawble. If
                                // isFlagForBalloonAnimation is set, a freshly loaded grow
                                // animation plays once and the flag is cleared.
                                holder.playOverlayGLeft.setVisibility(View.GONE);
                                int Imgtransfer = Integer.valueOf(fileType);
                                MEDXChatUtils.setImageDrawble(list.get(position), Imgtransfer, holder.leftGpChatImageMsg);
                                if (chatMessage.isFlagForBalloonAnimation()) {
                                    Animation animation = AnimationUtils.loadAnimation(context,
                                            R.anim.grow_from_topright_to_bottomleft);
                                    holder.mLeftGroupChatRelLay.startAnimation(animation);
                                    chatMessage.setFlagForBalloonAnimation(false);
                                }
                                params.setMargins((int) (MEApplication.getInstance().screenWidth * 0.50) / 100, (MEApplication.getInstance().screenWidth * 0) / 100, (int) (MEApplication.getInstance().screenWidth * 2.40) / 100, (MEApplication.getInstance().screenWidth * 4) / 100);
                                holder.leftGpChatImageMsg.setLayoutParams(params);
                            }
                        }
                        if (null != list.get(position).getCaption()
                                && list.get(position).getCaption().contains(
                                String.valueOf('\u001b'))) {
                            holder.txtLeftCaption.setVisibility(View.VISIBLE);
                            final String CaptionMsgs = list.get(position).getCaption().replace(String.valueOf('\u001b'), "\n");

                            holder.txtLeftCaption.setText(CaptionMsgs);
                        } else if (null != list.get(position).getCaption() && !list.get(position).getCaption().equalsIgnoreCase("")) {
                            holder.txtLeftCaption.setVisibility(View.VISIBLE);
                            String captionss = MEDXChatUtils.decodeMessage(list.get(position).getCaption());
                            holder.txtLeftCaption.setText(captionss);
                        }
                    } else if (!msgTxt.equals("") && (uPloadUrl == null || uPloadUrl.equals(""))) {
                        holder.playOverlayGLeft.setVisibility(View.GONE);
                        holder.tableLaySenderName.setVisibility(View.VISIBLE);
                        holder.txtGpChatSenderName.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.leftGpChatImageMsg.setVisibility(View.GONE);
                        holder.txtLefGpChatMsg.setVisibility(View.VISIBLE);

                        // Text from another sender is decrypted; "#Log:" lines go to the
                        // member-change view, as on the own side.
                        String message = Utils.decryptedData(list.get(position).getMsg());

                        if (message.startsWith("#Log:")) {
                            holder.mLeftGroupChatRelLay.setVisibility(View.GONE);
                            holder.textDeleteMemberTextReceiver.setVisibility(View.VISIBLE);
                            list.get(position).isMEMAddRemove = true;
                            holder.textDeleteMemberTextReceiver.setText(message.replace("#Log:", ""));
                        } else {
                            holder.textDeleteMemberTextReceiver.setVisibility(View.GONE);
                            holder.mLeftGroupChatRelLay.setVisibility(View.VISIBLE);
                            list.get(position).isMEMAddRemove = false;
                            holder.txtLefGpChatMsg.setText(message);
                        }

                        // pad short messages so the bubble is at least as wide as the sender name
                        if (null != message && message.length() < (Utils.getFullNameHeaderList(list.get(position).getSenderId(), groupUserInfoData)).length()) {
                            // The padding count uses raw lengths, while the builder holds the
                            // encoded text. E.g. name "Ann Lee" (7) and message "Hi" (2) give 5
                            // non-breaking spaces, then one space and 8 more, so "Hi" is followed
                            // by 13 non-breaking spaces and one space.
                            StringBuilder builder = new StringBuilder(TextUtils.htmlEncode(message));
                            int num = Utils.getFullNameHeaderList(list.get(position).getSenderId(), groupUserInfoData).length() - message.length();
                            for (int i = 0; i < num; i++) {
                                builder.append("&#160;");
                            }
                            message = (builder.toString().replaceAll("\\n", "<br>") + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;");
                            holder.txtLefGpChatMsg.setText(Html.fromHtml(message));
                        } else {
                            // A message at least as long as the name is encoded, gets <br> breaks,
                            // then two spaces and 10 non-breaking spaces.
                            holder.txtLefGpChatMsg.setText(Html.fromHtml(TextUtils.htmlEncode(message).replaceAll("\\n", "<br>") + "  &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));
                        }
                    }

                    // The left time always goes through convertInTime; unlike the own side,
                    // timestamps containing "--" are not treated specially.
                    String rightDate = null;
                    rightDate = Utils.convertInTime(list.get(position).getTimeStamp());
                    holder.leftGpChatMsgDate.setText(rightDate);

                    holder.txtGpChatSenderName.setText(Utils.getFullNameHeaderList(list.get(position).getSenderId(), groupUserInfoData));
                }
                // An effectively final copy, so the posted runnable can read the file type.
                final String finalFileType = fileType;

                // Runs after this bind, once the name, message and date views hold their text, and
                // compares their measured widths. When the message is no wider than the sender
                // name, the name is rebuilt and the divider, name view and name row are sized from
                // its width. Codes "2" to "9" use the full header name; everything else uses first
                // and last name. Otherwise only the divider and the name view are sized.
                holder.txtLefGpChatMsg.post(new Runnable() {
                    @Override
                    public void run() {

                        Rect bounds = new Rect();
                        Paint textPaint = holder.txtGpChatSenderName.getPaint();
                        textPaint.getTextBounds(holder.txtGpChatSenderName.getText().toString(), 0, holder.txtGpChatSenderName.getText().toString().length(), bounds);

                        Rect bounds1 = new Rect();
                        holder.txtLefGpChatMsg.getPaint().getTextBounds(holder.txtLefGpChatMsg.getText().toString(), 0, holder.txtLefGpChatMsg.getText().toString().length(), bounds1);

                        Rect bound3 = new Rect();
                        holder.leftGpChatMsgDate.getPaint().getTextBounds(holder.leftGpChatMsgDate.getText().toString(), 0, holder.leftGpChatMsgDate.getText().toString().length(), bound3);

                        String groupName = null;
                        // Example: a name 120 px wide and a date 60 px wide give a divider of 140
                        // x 1, a name view of 160 and a name row of 120 + 30 + 60 = 210 px. When
                        // the message is wider, the divider is 130 and the name view 150.
                        if (bounds1.width() <= bounds.width()) {
                            if (null != finalFileType &&
                                    (finalFileType.equals("2") || finalFileType.equals("4") || finalFileType.equals("3")
                                            || finalFileType.equals("8") || finalFileType.equals("5") ||
                                            finalFileType.equals("6") || finalFileType.equals("7") || finalFileType.equals("9"))) {

                                groupName = Utils.getFullNameHeaderList(list.get(position).getSenderId(), groupUserInfoData);

                            } else {
                                groupName = Utils.getUserFirstLastName(list.get(position).getSenderId(), groupUserInfoData);
                            }
                            textPaint.getTextBounds(groupName, 0, groupName.length(), bounds);
                            int width = bounds.width() + 20;
                            // Assigns the shared field, so later binds of any row apply this
                            // divider size.
                            linLayoutParams = new LinearLayout.LayoutParams(width, 1);

                            linLayoutParams.setMargins((MEApplication.getInstance().screenWidth * 0) / 100, 4, 0, 2);

                            holder.GpChatLinearView.setLayoutParams(linLayoutParams);
                            holder.txtGpChatSenderName.setText(groupName);

                            int Lwidth = bounds.width() + 40;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Lwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.txtGpChatSenderName.setLayoutParams(layoutParams);
                            FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.txtLefGpChatMsg.setLayoutParams(chatParams);
                            int dateWidth = bounds.width() + 30 + bound3.width();
                            RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(dateWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            holder.tableLaySenderName.setLayoutParams(dateParams);
                        } else {
                            int width = bounds.width() + 10;
                            linLayoutParams = new LinearLayout.LayoutParams(width, 1);
                            linLayoutParams.setMargins((MEApplication.getInstance().screenWidth * 0) / 100, 4, 0, 2);
                            holder.GpChatLinearView.setLayoutParams(linLayoutParams);
                            int Lwidth = bounds.width() + 30;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Lwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.txtGpChatSenderName.setLayoutParams(layoutParams);
                            FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.txtLefGpChatMsg.setLayoutParams(chatParams);
                        }
                    }
                });

                // Other-sender rows set the date header again with convertTimeStamp, replacing the
                // relative text set near the top.
                if (list.get(position).isVisibledate) {
                    holder.relLayGpDate.setVisibility(View.VISIBLE);
                    String displayDate = MEDXChatUtils
                            .convertTimeStamp(list.get(position).getTimeStamp());
                    holder.txtGpChatHistoryDate.setText(displayDate);
                } else {
                    holder.relLayGpDate.setVisibility(View.GONE);
                }

                // isCircularImage forces the selected-left background over the urgent, flagged or
                // gray choice and turns off selection mode in the bean. The checkboxes keep the
                // visibility already set in this bind.
                if (chatMessage.isCircularImage) {
                    chatMessage.isChecked = false;
                    holder.mLeftGroupChatRelLay.setBackgroundDrawable(ContextCompat
                            .getDrawable(context, R.drawable.ballon_selected_left));
                }

                // The same flow as the own side: clear the flag, capture the bean, shrink, show
                // the notice for 2000 ms, then remove the bean through the activity. Here the
                // animation starts directly rather than through a post.
                if (chatMessage.isRemoteWiped) {
                    chatMessage.isRemoteWiped = false;
                    final ChatMessageBean wipedMessage = chatMessage;
                    final Animation receiverWipeAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.shrink_from_topright_bottomleft);
                    receiverWipeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            holder.mRemoteWipeTextReceiver.setVisibility(View.VISIBLE);
                            holder.mLeftGroupChatRelLay.setVisibility(View.GONE);
                            holder.mRemoteWipeTextReceiver.setText(context.getString(R.string.remote_wipe));
                            final Timer t = new Timer(false);
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    t.cancel();

                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                context.deleteRemoteWipedFromList(wipedMessage);
                                                holder.mRemoteWipeTextReceiver.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, 2000);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });


                    holder.mLeftGroupChatRelLay.startAnimation(receiverWipeAnimation);
                }
            }

            // Shared left entry animation. Own rows have already cleared isAnimationStart above,
            // so this plays only for other senders' rows.
            if (chatMessage.isAnimationStart) {
                holder.mLeftGroupChatRelLay.startAnimation(mAnimationLeftChat);
                chatMessage.isAnimationStart = false;
            }

        } else {

            // Empty message: both texts are cleared and both bubbles and sides hidden, leaving
            // only the date header when it is flagged.
            holder.txtRightGpChatMsg.setText("");
            holder.txtLefGpChatMsg.setText("");
            holder.mRightGroupChatRel.setVisibility(View.GONE);
            holder.mLeftGroupChatRelLay.setVisibility(View.GONE);
            holder.playOverlayGRight.setVisibility(View.GONE);

            holder.rellayRight.setVisibility(View.GONE);
            holder.relLayLeft.setVisibility(View.GONE);
        }

        // Applies the shared divider params: zero height from the constructor until a measuring
        // runnable has replaced them, then the most recent instance.
        holder.GpChatLinearView.setLayoutParams(linLayoutParams);

        // The same typeface is set on every text view on each bind.
        holder.txtRightGpChatMsg.setTypeface(helveticaStd);
        holder.txtLefGpChatMsg.setTypeface(helveticaStd);
        holder.leftGpChatMsgDate.setTypeface(helveticaStd);
        holder.txtRightMsgDate.setTypeface(helveticaStd);
        holder.textRightCaption.setTypeface(helveticaStd);
        holder.textDeleteMemberTextReceiver.setTypeface(helveticaStd);
        holder.txtLeftCaption.setTypeface(helveticaStd);
        holder.txtGpChatSenderName.setTypeface(helveticaStd);
        String rightMsg = null;
        // Runs for every row, whichever bubble is visible. It reads back the current text,
        // converts newlines to <br> and appends 19 non-breaking spaces. Own message text is
        // HTML-encoded when it is set, so it is not encoded again here.
        rightMsg = holder.txtRightGpChatMsg.getText().toString()
                .replaceAll("\\n", "<br>");
        rightMsg = (rightMsg + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"); //&#160; is used for corresponding spaces
        holder.txtRightGpChatMsg.setText(Html.fromHtml(rightMsg));
        // Captions were set as plain text, so they are encoded here before conversion. Right
        // captions get three spaces and 15 non-breaking spaces, left captions two spaces and 10.
        // Only visible captions are changed.
        if (holder.textRightCaption.getVisibility() == View.VISIBLE) {
            rightMsg = TextUtils.htmlEncode(holder.textRightCaption.getText().toString()).replaceAll("\\n", "<br>");
            rightMsg = (rightMsg + "   &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"); //&#160; is used for corresponding spaces
            holder.textRightCaption.setText(Html.fromHtml(rightMsg));
        }
        if (holder.txtLeftCaption.getVisibility() == View.VISIBLE) {
            rightMsg = TextUtils.htmlEncode(holder.txtLeftCaption.getText().toString()).replaceAll("\\n", "<br>");
            rightMsg = (rightMsg + "  &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"); //&#160; is used for corresponding spaces
            holder.txtLeftCaption.setText(Html.fromHtml(rightMsg));
        }
        // Posted to the looper of the thread running getView, so it runs after this bind. Text
        // sizes are fixed at 15 sp. The first time the last position is bound, the activity is
        // asked to select it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                holder.txtRightGpChatMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txtLeftCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.textRightCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txtLefGpChatMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                if (list.size() - 1 == position && shouldScrollList) {
                    context.setSelectionOfGrpList();
                    shouldScrollList = false;
                }


            }
        });


        return convertView;
    }

    /**
     * Swaps the backing list without notifying the view; the next notify or layout pass shows it.
     * Always returns null.
     */
    public String setChatMessageList(List<ChatMessageBean> messages) {
        this.list = messages;

        return null;
    }

    /**
     * Swaps the list and calls notifyDataSetInvalidated rather than notifyDataSetChanged.
     */
    public void notifyAdapter(List<ChatMessageBean> data) {
        this.list = data;
        this.notifyDataSetInvalidated();

    }

    /**
     * Records finished uploads. Each bean whose cloud id equals the update's, ignoring case, takes
     * its message and local ids and is marked uploaded. If a bean does not match and the update's
     * media type is "android", the first such bean with a file URL and cloud id "0" also takes the
     * cloud id and file URL. The loop stops there, so later beans are not checked.
     */
    public void notifyUpdatedData(ChatMessageBean data) {
        for (ChatMessageBean b : list) {
            if (b.getCloudId() != null && b.getCloudId().equalsIgnoreCase(data.getCloudId())) {
                b.setMsgId(data.getMsgId());
                b.setLocalMsgId(data.getLocalMsgId());
                b.isUploaded = true;
            } else if (data.getMediaType() != null && data.getMediaType().equalsIgnoreCase("android")) {
                if (b.getMsgFileURl() != null) {
                    if ("0".equalsIgnoreCase(b.getCloudId())) {
                        b.setMsgId(data.getMsgId());
                        b.setCloudId(data.getCloudId());
                        b.setLocalMsgId(data.getLocalMsgId());
                        b.setMsgFileURl(data.getMsgFileURl());
                        b.isUploaded = true;
                        break;
                    }
                }
            }

        }
        notifyDataSetChanged();
    }


    /**
     * Child views of one inflated row, found once and stored in the row's tag.
     */
    public class ViewHolder {
        TextView mRemoteWipeText, mRemoteWipeTextReceiver, textDeleteMemberTextReceiver, textDeletedByMeText,
                txtRightGpChatMsg, txtLefGpChatMsg, txtGpChatSenderName, leftGpChatMsgDate, txtRightMsgDate,
                txtLeftCaption, mMediaNotSupportText, textRightCaption, txtGpChatHistoryDate, rcImage_overlay_text_;
        LinearLayout tableLaySenderName;
        ImageView progressBar;
        ImageView progressRight, playOverlayGRight, playOverlayGLeft, leftGpChatImageMsg, rcGpTransparentImage;
        ImageView rcGpChatImageMsg;

        FrameLayout mRightGroupChatRel;
        RelativeLayout mLeftGroupChatRelLay, rellayRight, relLayLeft, relLayRightImg, relLayLeftImg, relLayGpDate;
        View GpChatLinearView;
        ImageView iv01dp, ivFail;
        CheckBox checkBoxLeft, checkBoxRight;
    }

    /**
     * Creates a thumbnail from the video at the given path and stores the
     * path in the message.
     *
     * @param videoPath  path of the video file
     * @param msgInstace message that receives the video path
     * @return {@link Bitmap} thumbnail of the video
     */
    public Bitmap createVideoThumbNail(String videoPath,
                                       ChatMessageBean msgInstace) {
        // ThumbnailUtils builds a MINI_KIND frame and returns null when it cannot. The path is
        // stored in the bean in either case.
        Bitmap VideoThumb = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        msgInstace.setActualThummbnailImage(videoPath);
        return VideoThumb;

    }
}
