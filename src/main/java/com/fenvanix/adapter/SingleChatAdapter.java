/*
 * Binds a list of ChatMessageBean objects into the rows of a chat message ListView, one row per
 * bean. getView inflates lay_single_chat_row_item only when no recycled row is offered, keeps its
 * child views in a ViewHolder, and then picks a bubble by sender. Beans from a sender other than
 * "0" or the current user are bound into the lcTableLay bubble when the friend list holds that
 * sender. All other beans go into the rcRel bubble. Each bubble shows either decrypted text or a
 * media item (read from the image loader's disk cache with Picasso, or downloaded through
 * MECommonImageLoader), plus a caption, a time line and a background picked from urgent and
 * flagged status. Per-row state lives on the beans (selection, balloon and start animations,
 * remote wipe, upload and fail flags); getView reads that state and clears parts of it. Wiped rows
 * are removed by calling back into MESingleChatActivity.
 */
package com.fenvanix.adapter;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.cache.MECache;
import com.fenvanix.customview.StandardBoldCustomTextView;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.RetryImageButtonClickCallBack;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter keeps the list reference, the shared image loader and display options, the preloaded
 * bubble animations, and the shouldScrollList flag. getView reads all of them on the UI thread.
 * Only the timer tasks started by a remote wipe run elsewhere, and they hand their work back to
 * the UI thread.
 */
public class SingleChatAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount and getView. notifyAdapter and setChatMessageList
     * replace the reference, so the adapter shows whichever list object was passed last.
     */
    private List<ChatMessageBean> list;
    private final String TAG = SingleChatAdapter.class.getSimpleName();
    private MESingleChatActivity context;
    private Typeface helveticaStd;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoaderConfiguration mConfig;
    private DisplayImageOptions mOptions;
    private DisplayMetrics mDisplayMetrics;
    private int mScreenWidth, mScreenHeight;
    private ImageLoader mImageLoader;
    private MECache mCache;
    private Animation mAnimationLeftChat, mAnimationRightChat, mAnimationSenderRemoteWipe, mAnimationFromReceiverWipe;
    String updateSplitDate = null, curentDataNumber = null, updateDateNumber = null;

    // Flag to scroll down the list
    private boolean shouldScrollList = false;

    int pos = 0;

    // ChatMessageBean instance
    private ChatMessageBean chatMessage;
    // RetryImageButtonClickCallBack callback
    private RetryImageButtonClickCallBack mRetryImageButtonClickCallBack;

    /**
     * Constructor
     *
     * @param context
     * @param list
     * @param lastReadMsgId
     * @param mRetryImageButtonClickCallBack
     */
    public SingleChatAdapter(MESingleChatActivity context, List<ChatMessageBean> list, String lastReadMsgId, RetryImageButtonClickCallBack mRetryImageButtonClickCallBack) {
        this.context = context;
        this.list = list;
        mCache = Utils.prepareCache(this.context);
        // The width wraps content and the height is a fixed 1 pixel. The field is declared further
        // down in the class and is assigned only here.
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // ImageLoader.getInstance returns the library singleton, so this field and the imageLoader
        // field refer to the same object. Its disk cache is the one getView searches before
        // deciding to download.
        mImageLoader = ImageLoader.getInstance();

        /*helvetical normal Typeface*/
        helveticaStd = CustomFontStyle.setTextHelventStd(this.context);

        // Screen size in pixels from the activity's resources. The media boxes in getView are
        // sized from MEApplication's screenWidth and screenHeight instead.
        mDisplayMetrics = this.context.getResources().getDisplayMetrics();
        mScreenHeight = mDisplayMetrics.heightPixels;
        mScreenWidth = mDisplayMetrics.widthPixels;

        this.mRetryImageButtonClickCallBack = mRetryImageButtonClickCallBack;

        // All three placeholder cases (failed load, loading stub, empty URI) use
        // image_placeholder. EXIF orientation is honoured. Because cacheOnDisk is set, an image
        // fetched with these options can later be found through DiskCacheUtils.findInCache and
        // loaded from the file.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_placeholder)
                .showStubImage(R.drawable.image_placeholder)
                .showImageForEmptyUri(R.drawable.image_placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        // One Animation instance of each kind is shared by all rows, except that each remote wipe
        // loads its own. setAnimationListener replaces the previous listener, so only the row that
        // set it last is notified.
        mAnimationLeftChat = AnimationUtils.loadAnimation(this.context, R.anim.grow_from_topright_to_bottomleft);
        mAnimationRightChat = AnimationUtils.loadAnimation(this.context, R.anim.grow_from_bottomright_to_topleft);
        mAnimationSenderRemoteWipe = AnimationUtils.loadAnimation(this.context, R.anim.abc_shrink_fade_out_from_bottom);
        mAnimationFromReceiverWipe = AnimationUtils.loadAnimation(this.context, R.anim.shrink_from_topright_bottomleft);
        // Starting true makes the first bind of the last position scroll the list once; the step
        // posted at the end of getView clears it.
        shouldScrollList = true;
    }


    @Override
    public int getCount() {

        // The list must be non-null here and in every later setter call, since the size is read
        // without a check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the bean at that position; getView reads
        // beans with list.get itself.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // The id equals the position, so a row's id changes when messages are inserted or removed
        // before it.
        return position;
    }

    LinearLayout.LayoutParams layoutParams;

    /**
     * Method to get view of each list_item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Binding runs in this order: recycle or inflate, reset per-row overlays, date header,
        // then the incoming or outgoing bubble, then typefaces and caption formatting, and finally
        // a posted step for scrolling and text sizes. The friend list is read from the singleton
        // on every call, so a sender added to it shows up on the next bind.
        List<FriendListBean> listFriend = MEDXSingltone.getInstance().getListFriend();

        final ViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with a null parent means the row root's layout_* attributes are ignored and
        // the ListView supplies default params. Each child view is looked up once here and then
        // reused through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.lay_single_chat_row_item, null);
            holder.mMediaNotSupportText = (TextView) convertView.findViewById(R.id.notSupportMediaText);
            holder.mRemoteWipeText = (TextView) convertView.findViewById(R.id.remoteWipeText);
            holder.mRemoteWipeTextReceiver = (TextView) convertView.findViewById(R.id.remoteWipeTextReceiver);
            holder.txtRightMsg = (TextView) convertView.findViewById(R.id.rcImage);
            holder.rcRel = (FrameLayout) convertView.findViewById(R.id.rcRel);
            holder.leftChatBalloonRelLayout = (RelativeLayout) convertView.findViewById(R.id.leftChatBallonRelLayout);
            holder.txtLeftMsg = (TextView) convertView.findViewById(R.id.lcImage);
            holder.lcTableLay = (FrameLayout) convertView
                    .findViewById(R.id.lcRel);
            holder.rightChatBallonRelLayout = (RelativeLayout) convertView.findViewById(R.id.rightChatBallonRelLayout);
            holder.tableLaySenderName = (LinearLayout) convertView
                    .findViewById(R.id.txtTableLayoutName);
            holder.txtSenderName = (TextView) convertView
                    .findViewById(R.id.txtSenderName);
            holder.linearView = convertView.findViewById(R.id.linearView);
            holder.txtLeftMsgDate = (TextView) convertView.findViewById(R.id.txtLeftMsgDate);
            holder.txtRightMsgDate = (TextView) convertView.findViewById(R.id.txtRightMsgDate);
            holder.rcImageMsg = (RoundedImageView) convertView.findViewById(R.id.rcImageMsg);
            holder.lcImageMsg = (RoundedImageView) convertView.findViewById(R.id.lcImageMsg);
            holder.progressBar = (ImageView) convertView.findViewById(R.id.progressBar);
            holder.progressBarRc = (ImageView) convertView.findViewById(R.id.progressBarRc);
            holder.leftImgMsg = (RelativeLayout) convertView.findViewById(R.id.leftRelLayImg);
            holder.rightImgMsg = (RelativeLayout) convertView.findViewById(R.id.rightImgMsg);
            holder.playOverlayRight = (ImageView) convertView.findViewById(R.id.playOverlayRight);
            holder.playOverlayLeft = (ImageView) convertView.findViewById(R.id.playOverlayLeft);
            holder.leftTxtCaption = (TextView) convertView.findViewById(R.id.txtLeftCaption);
            holder.rightTxtCaption = (TextView) convertView.findViewById(R.id.txtRightCaption);
            holder.txtChatHistoryDate = (StandardBoldCustomTextView) convertView.findViewById(R.id.txtchatHistoryDate);
            holder.relLayDate = (RelativeLayout) convertView.findViewById(R.id.relLayDate);
            holder.cbkBtnLeft = (CheckBox) convertView.findViewById(R.id.radioBtnLeft);
            holder.cbkBtnRight = (CheckBox) convertView.findViewById(R.id.radioBtnRight);
            holder.rcTranparentImg = (RoundedImageView) convertView.findViewById(R.id.rcTranparent);
            holder.iv01dp = (ImageView) convertView.findViewById(R.id.iv_01dp);
            holder.ivFail = (ImageView) convertView.findViewById(R.id.iv_fail);
            holder.rcImage_overlay_text = (TextView) convertView.findViewById(R.id.rcImage_overlay_text);

            // The holder rides on the row view, so a recycled row skips every findViewById call in
            // the branch above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // This field is overwritten on every getView call. Code that must keep a specific row's
        // bean after getView returns copies it into a final local first, as thumbMessage and
        // wipedMessage do.
        chatMessage = list.get(position);

        try {
            // Clears the balloon animation flag for the last three positions. With 10 messages
            // that is positions 9, 8 and 7. With 2 messages only positions 1 and 0 match, since
            // the third index is negative.
            if (list.size() - 1 == position || list.size() - 2 == position || list.size() - 3 == position) {
                chatMessage.setFlagForBalloonAnimation(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The overlay text and the not-supported label are reset first because a recycled row may
        // still show them from its previous message. Later branches turn them back on only for the
        // cases that use them.
        holder.rcImage_overlay_text.setText("");
        holder.rcImage_overlay_text.setVisibility(View.GONE);
        holder.mMediaNotSupportText.setVisibility(View.GONE);
        // A square box 44% of the screen height on each side. At a height of 1920 px that is 1920
        // * 44 / 100 = 844 px after integer division. A fresh params object is created per call,
        // and one branch below hands the same object to two views.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MEApplication.getInstance().screenHeight * 44 / 100, MEApplication.getInstance().screenHeight * 44 / 100);

        // fileType is null when the bean has no file URL. Otherwise it is computed from the
        // lower-cased URL, then compared as a string with "2" and "3" or parsed as an integer in
        // the fallback branches.
        String fileType = list.get(position).getMsgFileURl() == null ? null : Utils.fileType(list.get(position).getMsgFileURl().toLowerCase());


        String cloudFilePath = list.get(position).getMsgFileURl();
        String msg = list.get(position).getMsg();


        // Logs the previous and current message dates for positions 1 and up; the row itself is
        // not affected.
        if (position >= 1)
            try {
                Logger.e("list.get(position - 1)", "" + list.get(position - 1).getMsgDate());
                Logger.e("list.get(position)", "" + list.get(position).getMsgDate());
            } catch (Exception e) {
                e.printStackTrace();
            }


        // The date header above the bubble follows the bean's isVisibledate flag. When shown, its
        // text is the timestamp passed through MEDXChatUtils.formatToYesterdayOrToday.
        if (chatMessage.isVisibledate) {
            holder.relLayDate.setVisibility(View.VISIBLE);
            holder.txtChatHistoryDate.setText(MEDXChatUtils.formatToYesterdayOrToday(chatMessage.getTimeStamp()));
        } else {
            holder.relLayDate.setVisibility(View.GONE);
        }
        // The upload overlay image is hidden here. It is shown again only in outgoing media
        // branches whose bean is not yet marked uploaded.
        holder.rcTranparentImg.setVisibility(View.GONE);

        // A row body is bound only for a non-null message that has text or a file URL. Anything
        // else falls to the last else, which blanks both text views and hides both bubbles. When
        // msg is empty, cloudFilePath is dereferenced here, so it must be non-null in that case.
        if (msg != null && (!msg.equals("") || !cloudFilePath.equals(""))) {

            Logger.i(TAG, "(@Show date of chat history" + chatMessage.isVisibledate);

            // The bean's isChecked flag decides whether the selection checkboxes appear, and both
            // sides are switched together.
            if(chatMessage.isChecked) {
                holder.cbkBtnLeft.setVisibility(View.VISIBLE);
                holder.cbkBtnRight.setVisibility(View.VISIBLE);
            } else {
                holder.cbkBtnLeft.setVisibility(View.GONE);
                holder.cbkBtnRight.setVisibility(View.GONE);
            }

            // Both listeners are replaced on every bind and capture this call's position. A
            // recycled row therefore writes isSelected to the message it now shows, not to the
            // message it showed before.
            final ViewHolder holder1 = holder;
            holder.cbkBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(TAG, " )))Left bubble check box is checked");
                    if(holder1.cbkBtnLeft.isChecked()) {
                        list.get(position).isSelected = true;
                    } else {
                        list.get(position).isSelected = false; }
                }
            });

            holder.cbkBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder1.cbkBtnRight.isChecked()) {
                        list.get(position).isSelected = true;
                    } else {
                        list.get(position).isSelected = false; }
                }
            });

            // The checked state is restored from isSelected after the listeners are set.
            // setChecked does not fire an OnClickListener, so restoring the state does not write
            // back to the bean.
            if(list.get(position).isSelected) {
                holder.cbkBtnLeft.setChecked(true);
                holder.cbkBtnRight.setChecked(true);
            }
            else {
                holder.cbkBtnLeft.setChecked(false);
                holder.cbkBtnRight.setChecked(false);
            }

            // Sender id "0" and the current user's id both take the outgoing rcRel branch below;
            // any other sender id is handled in this branch.
            if (!chatMessage.getSenderId().equalsIgnoreCase("0") && !chatMessage.getSenderId().equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
                // A probe bean carrying only the sender id is looked up in the friend list, so the
                // match depends on FriendListBean.equals. When no entry matches, none of the
                // lcTableLay content below is rebound for this row.
                FriendListBean friendList = new FriendListBean();
                friendList.setId(chatMessage.getSenderId());

                if (listFriend.contains(friendList)) {

                    // Only the lcTableLay bubble and its rightChatBallonRelLayout container stay
                    // visible. The rcRel bubble and its container are hidden so that a recycled
                    // outgoing row does not show through.
                    holder.tableLaySenderName.setVisibility(View.GONE);
                    holder.lcTableLay.setVisibility(View.VISIBLE);
                    holder.rightChatBallonRelLayout.setVisibility(View.VISIBLE);
                    holder.rcRel.setVisibility(View.GONE);
                    holder.leftChatBalloonRelLayout.setVisibility(View.GONE);
                    holder.leftTxtCaption.setVisibility(View.GONE);

                    // Background priority: an urgent status that is non-null and not "0" wins,
                    // then a flagged status of "true", else the gray bubble. For example, urgent
                    // "1" with flagged "true" still gets red_flip.
                    if (chatMessage.getUrgentStatus() != null && !chatMessage.getUrgentStatus().equalsIgnoreCase("0")) {
                        holder.lcTableLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red_flip));
                    } else {
                        if (chatMessage.getFlaggedStatus() != null && chatMessage.getFlaggedStatus().equalsIgnoreCase("true")) {
                            holder.lcTableLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green_left));

                        } else {
                            holder.lcTableLay.setBackgroundResource(R.drawable.gray);
                        }
                    }
                    int chckCharCount;
                    // Media branch, taken when the text is empty and the file URL is not. The
                    // bottom margin depends on whether a caption exists. At a screen width of 1080
                    // px it is 1080 * 3 / 100 = 32 px with a caption, or 1080 * 5 / 100 = 54 px
                    // without one.
                    if (msg.equals("") && !cloudFilePath.equals("")) {
                        String strCount = chatMessage.getCaption();
                        if (strCount != null && strCount.length() > 0)
                            chckCharCount = 3;
                        else
                            chckCharCount = 5;
                        holder.txtLeftMsg.setVisibility(View.GONE);
                        holder.leftImgMsg.setVisibility(View.VISIBLE);
                        holder.leftTxtCaption.setVisibility(View.GONE);
                        // The download address is the fixed file-service base followed by the
                        // stored file URL, unchanged.
                        String imgUrl = "https://files.example:8443/ChatServices/" + chatMessage.getMsgFileURl();

                        // Branches are tested in order: fileType "3", then cloudType "3", then
                        // fileType "2", then anything else, so a bean matching the first never
                        // reaches the cloudType test. The left, top and right margins are 2%, 2%
                        // and 1% of screen width, which is 21, 21 and 10 px at 1080 px.
                        if ((fileType != null) && (fileType.equals("3"))) {


                            params
                                    .setMargins(
                                            MEApplication.getInstance().screenWidth * 2 / 100,
                                            MEApplication.getInstance().screenWidth * 2 / 100,
                                            MEApplication.getInstance().screenWidth * 1 / 100,
                                            MEApplication.getInstance().screenWidth * chckCharCount / 100);

                            holder.playOverlayLeft.setVisibility(View.VISIBLE);

                            // This branch loads a separate thumbnail, addressed as the media URL
                            // plus the "_thumb.jpeg" suffix, and shows the play overlay on top of
                            // it.
                            String thumbnail = imgUrl + "_thumb.jpeg";

                            holder.lcImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The bean is copied into a final local because the chatMessage field
                            // may point at another row by the time Picasso calls back. onSuccess
                            // then clears the balloon flag on the right message.
                            final ChatMessageBean thumbMessage = chatMessage;
                            // A copy found in the image loader's disk cache is loaded straight
                            // from the file with Picasso, fitted and center-cropped. Otherwise
                            // MECommonImageLoader fetches the URL with the shared options and this
                            // row's progress view.
                            File imgFile = DiskCacheUtils.findInCache(thumbnail, imageLoader.getDiskCache());
                            if (imgFile != null && imgFile.exists()) {
                                Picasso.get()
                                        .load(imgFile)
                                        .fit()
                                        .centerCrop()
                                        .into(holder.lcImageMsg, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                if (thumbMessage.isFlagForBalloonAnimation()) {
                                                    thumbMessage.setFlagForBalloonAnimation(false);
                                                }
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        });
                            } else {
                                MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,
                                        holder.lcImageMsg, holder.progressBar, thumbnail,
                                        options);
                            }

                            holder.lcImageMsg.setLayoutParams(params);
                        } else if (chatMessage.getCloudType() != null && chatMessage.getCloudType().equalsIgnoreCase("3")) {
                            params.setMargins(MEApplication.getInstance().screenWidth * 2 / 100, MEApplication.getInstance().screenWidth * 2 / 100, MEApplication.getInstance().screenWidth * 1 / 100, MEApplication.getInstance().screenWidth * chckCharCount / 100);
                            holder.playOverlayLeft.setVisibility(View.GONE);
                            holder.lcImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.lcImageMsg.setBackgroundColor(Color.WHITE);
                            holder.mMediaNotSupportText.setVisibility(View.VISIBLE);
                            holder.lcImageMsg.setLayoutParams(params);
                        } else if ((fileType != null) && (fileType.equals("2"))) {
                            params.setMargins(MEApplication.getInstance().screenWidth * 2 / 100,
                                    MEApplication.getInstance().screenWidth * 2 / 100,
                                    MEApplication.getInstance().screenWidth * 1 / 100,
                                    MEApplication.getInstance().screenWidth * chckCharCount / 100);

                            holder.playOverlayLeft.setVisibility(View.GONE);
                            holder.lcImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Same choice between the cached file and a download as the thumbnail
                            // branch, but for the full media URL itself and without the play
                            // overlay.
                            File imgFile = DiskCacheUtils.findInCache(imgUrl, imageLoader.getDiskCache());
                            if (imgFile != null && imgFile.exists()) {
                                Picasso.get()
                                        .load(imgFile)
                                        .fit()
                                        .centerCrop()
                                        .into(holder.lcImageMsg, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                chatMessage.isFlagForBalloonAnimation();
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        });
                            } else {
                                MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,
                                        holder.lcImageMsg, holder.progressBar, imgUrl,
                                        options);
                            }
                            holder.lcImageMsg.setLayoutParams(params);
                        } else {
                            params.setMargins(MEApplication.getInstance().screenWidth * 2 / 100,
                                    MEApplication.getInstance().screenWidth * 2 / 100,
                                    MEApplication.getInstance().screenWidth * 1 / 100,
                                    MEApplication.getInstance().screenWidth * chckCharCount / 100);
                            // The placeholder is set first so that a recycled row does not keep
                            // the previous message's picture when no further image is applied.
                            holder.lcImageMsg.setImageResource(R.drawable.image_placeholder);
                            holder.playOverlayLeft.setVisibility(View.GONE);

                            if (fileType != null) {
                                // Integer.valueOf throws NumberFormatException if fileType is not
                                // a decimal integer string, and nothing in getView catches it. The
                                // parsed value selects the image through
                                // MEDXChatUtils.setImageDrawble.
                                final int fileTypevalue = Integer.valueOf(fileType);

                                MEDXChatUtils.setImageDrawble(chatMessage, fileTypevalue, holder.lcImageMsg);
                                chatMessage.isFlagForBalloonAnimation();
                            }
                            holder.lcImageMsg.setLayoutParams(params);

                        }

                        // A caption containing the U+001B character has each one replaced by a
                        // newline and is shown as it is. Any other non-empty caption goes through
                        // MEDXChatUtils.decodeMessage. Both results are later escaped and padded
                        // in the caption step near the end of getView.
                        if (strCount != null && strCount.contains(String.valueOf('\u001b'))) {
                            holder.leftTxtCaption.setVisibility(View.VISIBLE);
                            String encodedMsg = strCount;
                            encodedMsg = encodedMsg.replace(String.valueOf('\u001b'), "\n");

                            holder.leftTxtCaption.setText(encodedMsg);
                        } else if (strCount != null && !strCount.equalsIgnoreCase("")) {
                            holder.leftTxtCaption.setVisibility(View.VISIBLE);
                            String decodedMsg = MEDXChatUtils.decodeMessage(strCount);
                            holder.leftTxtCaption.setText(decodedMsg);
                        }
                    } else if (!msg.equals("") && (cloudFilePath == null || cloudFilePath.equals(""))) {
                        holder.leftImgMsg.setVisibility(View.GONE);
                        holder.txtLeftMsg.setVisibility(View.VISIBLE);
                        // The text is decrypted, then HTML-escaped so message characters cannot
                        // become markup, and newlines become <br>. The trailing &#160; entities
                        // survive Html.fromHtml, where plain spaces would collapse, so they
                        // lengthen the last line of the bubble. This side adds 11 of them and the
                        // right side adds 18.
                        String encodedMsg = Utils.decryptedData(chatMessage.getMsg());
                        encodedMsg = TextUtils.htmlEncode(encodedMsg).replaceAll("\\n", "<br>")
                                + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
                        holder.txtLeftMsg.setText(Html.fromHtml(encodedMsg));
                    }

                    // A missing timestamp shows the chat_message_sent string instead of a
                    // converted time.
                    String date = chatMessage.getTimeStamp() == null ? context.getString(R.string.chat_message_sent) : Utils.convertInTime(chatMessage.getTimeStamp());
                    holder.txtLeftMsgDate.setText(date);
                }

                // isCircularImage replaces the background chosen above with the selected-balloon
                // drawable and switches the bean's checkbox display off for later binds.
                if (chatMessage.isCircularImage) {
                    chatMessage.isChecked = false;
                    holder.lcTableLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ballon_selected_left));
                }

                final ViewHolder holder2 = holder;
                // The flag is cleared before posting, so rebinding this row does not start the
                // wipe again. Posting lets the view be attached before the animation starts. When
                // it ends, the bubble hides, the wipe text shows, and after 2000 ms a Timer thread
                // hands the deletion back to the UI thread. The message is captured at bind time,
                // so the deletion targets it even if the list changes during the delay.
                if(chatMessage.isRemoteWiped) {
                    chatMessage.isRemoteWiped = false;
                    final ChatMessageBean wipedMessage = chatMessage;
                    holder.lcTableLay.post(new Runnable() {
                        @Override
                        public void run() {
                            final Animation wipeAnimation = AnimationUtils.loadAnimation(context, R.anim.shrink_from_topright_bottomleft);
                            wipeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    holder2.lcTableLay.setVisibility(View.GONE);
                                    holder2.mRemoteWipeTextReceiver.setVisibility(View.VISIBLE);
                                    holder2.mRemoteWipeTextReceiver.setText(context.getString(R.string.remote_wipe));
                                    // A non-daemon Timer runs the single delayed task on its own
                                    // thread. Cancelling it inside the task ends that thread once
                                    // the deletion has been handed to the UI thread.
                                    final Timer timer = new Timer(false);
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // The catch keeps a failed removal from throwing on
                                                        // the UI thread. The wipe label is hidden only if
                                                        // the removal returns normally.
                                                        context.deleteRemoteWipedFromList(wipedMessage);
                                                        holder2.mRemoteWipeTextReceiver.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }, (2000));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            holder2.lcTableLay.startAnimation(wipeAnimation);
                        }
                    });
                }
            } else {

                // Outgoing row: the rcRel bubble and its leftChatBalloonRelLayout container are
                // shown, and the incoming bubble and its container are hidden.
                holder.rcRel.setVisibility(View.VISIBLE);
                holder.leftChatBalloonRelLayout.setVisibility(View.VISIBLE);
                holder.lcTableLay.setVisibility(View.GONE);
                holder.rightChatBallonRelLayout.setVisibility(View.GONE);


                int chckCharCount;
                // Same media test and caption-based bottom margin as the incoming side, that is 3%
                // or 5% of screen width. The overlay, text, image and caption views are first set
                // to a known state before a branch is chosen.
                if (msg.equals("") && !cloudFilePath.equals("")) {
                    String strCount = chatMessage.getCaption();
                    if (strCount != null && strCount.length() > 0)
                        chckCharCount = 3;
                    else
                        chckCharCount = 5;

                    holder.playOverlayRight.setVisibility(View.GONE);
                    holder.txtRightMsg.setVisibility(View.GONE);
                    holder.rightImgMsg.setVisibility(View.VISIBLE);
                    holder.rightTxtCaption.setVisibility(View.GONE);
                    holder.rcImageMsg.setVisibility(View.VISIBLE);

                    // Every '|' is removed from the stored file URL before it is appended to the
                    // fixed base address. The cache lookup and the download both use the cleaned
                    // address.
                    String imgUrl = "https://files.example:8443/ChatServices/" + chatMessage.getMsgFileURl().replace("|","");

                    Logger.i("aqz",imgUrl);
                    if (fileType != null && fileType.equals("2")) {
                        // Zero left, top and right margins; only the bottom margin is set, for
                        // example 54 px at 1080 px width when there is no caption.
                        params.setMargins(MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * chckCharCount / 100);
                        holder.rcImageMsg.setLayoutParams(params);

                        // Until isUploaded is set, the picture view is made INVISIBLE rather than
                        // GONE so it keeps its size, and rcTranparentImg covers the same box using
                        // the same params object. The overlay text appears only when
                        // isAndroidMedia is true.
                        if (chatMessage.isUploaded) {
                            holder.rcImageMsg.setVisibility(View.VISIBLE);
                            holder.rcTranparentImg.setVisibility(View.GONE);
                            holder.rcImage_overlay_text.setText("");
                            holder.rcImage_overlay_text.setVisibility(View.GONE);
                        } else {
                            if (chatMessage.isAndroidMedia()) {
                                holder.rcImage_overlay_text.setText(context.getResources().getString(R.string.img_overlay_text));
                                holder.rcImage_overlay_text.setVisibility(View.VISIBLE);
                            }
                            holder.rcImageMsg.setVisibility(View.INVISIBLE);
                            holder.rcTranparentImg.setVisibility(View.VISIBLE);
                            holder.rcTranparentImg.setLayoutParams(params);
                        }

                        holder.rcImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Same choice as on the incoming side: the cached file is loaded through
                        // Picasso, otherwise the image is downloaded with the outgoing progress
                        // view progressBarRc.
                        File imgFile = DiskCacheUtils.findInCache(imgUrl, imageLoader.getDiskCache());
                        if (imgFile != null && imgFile.exists()) {
                            Picasso.get()
                                    .load(imgFile)
                                    .fit()
                                    .centerCrop()
                                    .into(holder.rcImageMsg, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            chatMessage.isFlagForBalloonAnimation();
                                        }

                                        @Override
                                        public void onError(Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    });
                        } else {
                            Log.e("TAG", "Image URL: " + imgUrl);
                            MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,
                                    holder.rcImageMsg, holder.progressBarRc, imgUrl,
                                    options);
                        }
                    } else if ((fileType != null) && (fileType.equals("3"))) {
                        params.setMargins(MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * chckCharCount / 100);
                        holder.rcImageMsg.setLayoutParams(params);

                        holder.playOverlayRight.setVisibility(View.VISIBLE);

                        // Same upload overlay rule as the branch above, with the other overlay
                        // string. Once the bean is uploaded, the overlay image and its text are
                        // cleared.
                        if (!chatMessage.isUploaded) {
                            holder.rcTranparentImg.setVisibility(View.VISIBLE);
                            holder.rcTranparentImg.setLayoutParams(params);
                            if (chatMessage.isAndroidMedia()) {
                                holder.rcImage_overlay_text.setText(context.getResources().getString(R.string.video_overlay_text));
                                holder.rcImage_overlay_text.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.rcTranparentImg.setVisibility(View.GONE);
                            holder.rcImage_overlay_text.setVisibility(View.GONE);
                            holder.rcImage_overlay_text.setText("");
                        }
                        holder.playOverlayLeft.setVisibility(View.VISIBLE);
                        // The thumbnail address is the cleaned media URL plus "_thumb.jpeg", and
                        // that address is also the key searched in the disk cache.
                        String thumbnail = imgUrl + "_thumb.jpeg";

                        holder.rcImageMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        File imgFile = DiskCacheUtils.findInCache(thumbnail, imageLoader.getDiskCache());
                        if (imgFile != null && imgFile.exists()) {
                            Picasso.get()
                                    .load(imgFile)
                                    .fit()
                                    .centerCrop()
                                    .into(holder.rcImageMsg, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            chatMessage.isFlagForBalloonAnimation();
                                        }

                                        @Override
                                        public void onError(Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    });
                        } else {
                            MECommonImageLoader.DownloadImageFromUrl(context, imageLoader,
                                    holder.rcImageMsg, holder.progressBarRc, thumbnail,
                                    options);
                        }

                        // This changes the params object already attached to rcImageMsg, and to
                        // rcTranparentImg when it is shown, so both get a 2% top margin (21 px at
                        // 1080 px width). Calling setLayoutParams again requests a new layout with
                        // it.
                        params.setMargins(MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 2 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * chckCharCount / 100);
                        holder.rcImageMsg.setLayoutParams(params);

                    } else {

                        // Any other type, or no type at all: 2% top margin, a picture chosen by
                        // MEDXChatUtils.setImageDrawble from the parsed type, and the upload
                        // overlay still following isUploaded.
                        params.setMargins(MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * 2 / 100,
                                MEApplication.getInstance().screenWidth * 0 / 100,
                                MEApplication.getInstance().screenWidth * chckCharCount / 100);

                        holder.playOverlayLeft.setVisibility(View.GONE);
                        if (chatMessage.isUploaded) {
                            holder.rcTranparentImg.setVisibility(View.GONE);
                        } else {
                            holder.rcTranparentImg.setVisibility(View.VISIBLE);
                            holder.rcTranparentImg.setLayoutParams(params);
                        }
                        if (fileType != null) {
                            // Same parse as on the incoming side; a fileType that is not a decimal
                            // integer string throws NumberFormatException here.
                            final int fileTypevalue = Integer.valueOf(fileType);
                            MEDXChatUtils.setImageDrawble(chatMessage, fileTypevalue, holder.rcImageMsg);
                            // The balloon animation flag is cleared right after the drawable is
                            // set.
                            if (chatMessage.isFlagForBalloonAnimation()) {
                                chatMessage.setFlagForBalloonAnimation(false);
                            }
                        }

                        holder.rcImageMsg.setLayoutParams(params);
                    }

                    // Same caption handling as the incoming side: U+001B becomes a newline, and
                    // other non-empty captions are decoded first.
                    if (strCount != null && strCount.contains(String.valueOf('\u001b'))) {
                        holder.rightTxtCaption.setVisibility(View.VISIBLE);
                        String encodedMsg = strCount;
                        encodedMsg = encodedMsg.replace(String.valueOf('\u001b'), "\n");

                        holder.rightTxtCaption.setText(encodedMsg);
                    } else if (strCount != null && !strCount.equalsIgnoreCase("")) {
                        holder.rightTxtCaption.setVisibility(View.VISIBLE);
                        String decodedMsg = MEDXChatUtils.decodeMessage(strCount);
                        holder.rightTxtCaption.setText(decodedMsg);
                    }

                    //msgdate
                    String date = chatMessage.getTimeStamp().contains("--") ? chatMessage.getTimeStamp() : Utils.convertInTime(list.get(position).getTimeStamp()) + " | " + list.get(position).sentRead;
                    holder.txtRightMsgDate.setText(date);

                } else if (!msg.equals("") && (cloudFilePath == null || cloudFilePath.equals(""))) {

                    // Text branch: only non-empty text with a null or empty file URL reaches it.
                    // The escaping and padding match the incoming text branch, and the upload
                    // overlay is hidden because a text row has no media.
                    holder.txtRightMsg.setVisibility(View.VISIBLE);
                    holder.rightImgMsg.setVisibility(View.GONE);
                    holder.rcTranparentImg.setVisibility(View.GONE);
                    String encodedMsg = Utils.decryptedData(chatMessage.getMsg());
                    holder.txtRightMsg.setText(Html.fromHtml(TextUtils.htmlEncode(encodedMsg)
                            .replaceAll("\\n", "<br>")
                            + " &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));
                    Logger.i("Text Message count", " message count " + encodedMsg.length());

                    Log.e("TAG", "SENTREAD 1: " + position + ": " + list.get(position).sentRead);

                    // Same time-line rule as for outgoing media: a timestamp with "--" is shown
                    // raw, otherwise the converted time plus " | " plus sentRead.
                    String date = chatMessage.getTimeStamp().contains("--") ? chatMessage.getTimeStamp() : Utils.convertInTime(list.get(position).getTimeStamp()) + " | " + list.get(position).sentRead;
                    holder.txtRightMsgDate.setText(date);
                }

                Logger.i(TAG, "@( Flag status ::" + chatMessage.getFlaggedStatus());
                // Same background priority as the incoming bubble (urgent, then flagged "true",
                // then plain), using the red, green and white outgoing drawables.
                if (chatMessage.getUrgentStatus() != null && !chatMessage.getUrgentStatus().equalsIgnoreCase("0")) {
                    holder.rcRel.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.red));
                } else {
                    if (chatMessage.getFlaggedStatus() != null && chatMessage.getFlaggedStatus().equalsIgnoreCase("true")) {
                        holder.rcRel.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.green));
                        Logger.i(TAG, "@( ( Flag status ::" + chatMessage.getFlaggedStatus());
                    } else {
                        holder.rcRel.setBackgroundResource(R.drawable.white);
                    }
                }

                final ViewHolder holder2 = holder;
                // Same wipe sequence as the lcTableLay bubble, applied to rcRel with its own
                // animation resource and the mRemoteWipeText label.
                if(chatMessage.isRemoteWiped) {
                    chatMessage.isRemoteWiped = false;
                    final ChatMessageBean wipedMessage = chatMessage;
                    holder.rcRel.post(new Runnable() {
                        @Override
                        public void run() {
                            final Animation wipeAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_shrink_fade_out_from_bottom);
                            wipeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    holder2.rcRel.setVisibility(View.GONE);
                                    holder2.mRemoteWipeText.setVisibility(View.VISIBLE);
                                    holder2.mRemoteWipeText.setText(context.getString(R.string.remote_wipe));
                                    final Timer timer = new Timer(false);
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel();
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        context.deleteRemoteWipedFromList(wipedMessage);
                                                        holder2.mRemoteWipeText.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }, (2000));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            holder2.rcRel.startAnimation(wipeAnimation);
                        }
                    });

                }

                // isAnimationStart is cleared before the animation starts so that a later rebind
                // does not replay it. mAnimationRightChat is the single instance loaded in the
                // constructor.
                if (chatMessage.isAnimationStart) {
                    chatMessage.isAnimationStart = false;
                    holder.rcRel.startAnimation(mAnimationRightChat);
                }

                // A failed send shows the fail icon, changes the time colour and hides the upload
                // overlay text; otherwise the time uses the blue colour. Both branches set the
                // colour because rows are recycled.
                if (chatMessage.isFail()) {
                    holder.ivFail.setVisibility(View.VISIBLE);
                    holder.txtRightMsgDate.setTextColor(context.getResources().getColor(R.color.bg_row_background));
                    holder.rcImage_overlay_text.setVisibility(View.GONE);
                } else {
                    holder.txtRightMsgDate.setTextColor(context.getResources().getColor(R.color.color_medx_blue));
                    holder.ivFail.setVisibility(View.GONE);
                }

            }
            // For outgoing rows this flag was already cleared above, so only incoming rows reach
            // this point with it set and get the mAnimationLeftChat growth on lcTableLay.
            if(chatMessage.isAnimationStart) {
                chatMessage.isAnimationStart = false;
                holder.lcTableLay.startAnimation(mAnimationLeftChat);
            }

        } else {
            // Rows without content clear both text views and hide both bubbles and their
            // containers. The date header keeps the visibility set earlier in this call.
            holder.txtRightMsg.setText("");
            holder.txtLeftMsg.setText("");
            holder.rcRel.setVisibility(View.GONE);
            holder.leftChatBalloonRelLayout.setVisibility(View.GONE);
            holder.lcTableLay.setVisibility(View.GONE);
            holder.rightChatBallonRelLayout.setVisibility(View.GONE);
        }

        // Both checkboxes carry the whole backing list as their tag, refreshed on every bind.
        holder.cbkBtnLeft.setTag(list);
        holder.cbkBtnRight.setTag(list);
        // Typefaces are applied after the branch code on every bind, to all six text views,
        // whichever bubble is showing.
        holder.txtRightMsg.setTypeface(helveticaStd);
        holder.txtLeftMsg.setTypeface(helveticaStd);
        holder.txtLeftMsgDate.setTypeface(helveticaStd);
        holder.txtRightMsgDate.setTypeface(helveticaStd);
        holder.leftTxtCaption.setTypeface(helveticaStd);
        holder.rightTxtCaption.setTypeface(helveticaStd);

        // A visible caption is read back from its view, HTML-escaped, and has its newlines turned
        // into <br> before Html.fromHtml renders it. The left side adds two spaces and 10 &#160;
        // entities; the right side adds three spaces and 15.
        if (holder.leftTxtCaption.getVisibility() == View.VISIBLE) {
            holder.leftTxtCaption.setText(Html
                    .fromHtml(TextUtils.htmlEncode(holder.leftTxtCaption.getText().toString()).replaceAll("\\n", "<br>") + "  &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));
        }

        if (holder.rightTxtCaption.getVisibility() == View.VISIBLE) {
            holder.rightTxtCaption.setText(Html.fromHtml(TextUtils.htmlEncode(holder.rightTxtCaption.getText().toString()).replaceAll("\\n", "<br>") + "   &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;"));
        }

        // Posting defers this step until after getView has returned. The scroll runs once: on the
        // bind of the last position while shouldScrollList is true, after which the flag stays
        // false until shouldScroolList sets it again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // To manage the chat screen scrolling.
                if ((list.size() - 1) == position && shouldScrollList) {
                    context.setSelectionOfList();
                    shouldScrollList = false;
                }

                // The message and caption text views are set to 15 sp on every bind, replacing any
                // size they had before.
                holder.txtRightMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.leftTxtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.rightTxtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txtLeftMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        });

        return convertView;
    }


    /**
     * setChatMessageList method
     */
    public void setChatMessageList(final List<ChatMessageBean> messageList) {

        // Replaces the list without notifying observers. getCount reports the new size at once,
        // but visible rows are not rebound until notifyDataSetChanged or notifyAdapter runs.
        list = messageList;
    }

    /**
     * unregisterDataSetObserver method
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        // Delegates straight to BaseAdapter.
        super.unregisterDataSetObserver(observer);
    }

    /**
     * notifyAdapter method to update adapter.
     *
     * @param messageList
     */
    public void notifyAdapter(final List<ChatMessageBean> messageList) {

        // Swaps the list and asks observers to rebind. The scroll flag is left alone, so the list
        // jumps to the end only if shouldScroolList(true) was called first.
        list = messageList;
        notifyDataSetChanged();
    }

    /**
     * method to enable disable auto message scrolling
     *
     * @param flag
     */
    public void shouldScroolList(final boolean flag) {

        // Set true before a refresh to make the next bind of the last position scroll to it; the
        // posted step in getView resets the flag to false.
        shouldScrollList = flag;
    }

    /**
     * ViewHolder class
     */
    static class ViewHolder {

        /**
         * Views of one inflated row. getView fills the holder once when the row is inflated and
         * then reuses it from the row's tag.
         */
        CheckBox cbkBtnLeft, cbkBtnRight;
        TextView txtRightMsg, txtLeftMsg, txtSenderName, leftTxtCaption,
                rightTxtCaption;
        /**
         * lcTableLay is the incoming bubble and rcRel the outgoing one; getView drives their
         * backgrounds, start animations and wipes separately.
         */
        FrameLayout lcTableLay, rcRel;
        ImageView lcImageMsg, rcImageMsg, iv01dp, ivFail;
        LinearLayout tableLaySenderName;
        RelativeLayout leftChatBalloonRelLayout,
                rightChatBallonRelLayout, customizedLinksRelLayout,
                leftImgMsg, rightImgMsg, relLayDate;
        TextView customizedLink, customizedLinkTitle, txtLeftMsgDate,
                txtRightMsgDate, mRemoteWipeText, mRemoteWipeTextReceiver, rcImage_overlay_text;
        View linearView;
        ImageView progressBar, progressBarRc;
        ImageView playOverlayRight, playOverlayLeft;
        TableRow tableRowTextMessageLay;
        LinearLayout tableRowDateLay;
        StandardBoldCustomTextView txtChatHistoryDate;
        /**
         * Overlay shown over an outgoing media item until its bean is marked uploaded.
         */
        ImageView rcTranparentImg;
        TextView mMediaNotSupportText;
    }

    /**
     * method to creae video thumbnail
     *
     * @param fullPath
     * @return
     */
    public Bitmap createVideoThumbNail(String fullPath, ChatMessageBean list) {

        // Builds a MINI_KIND thumbnail from a local file path; ThumbnailUtils returns null when no
        // frame can be read. The path is stored on the bean through setActualThummbnailImage
        // before returning, whether or not a bitmap was made.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fullPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        list.setActualThummbnailImage(fullPath);
        return bitmap;
    }
}
