package com.fenvanix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.fragments.GroupsListCallback;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.fragments.Singleton;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import java.util.List;

/**
 * Adapter that shows the group chats in a list view.
 */
public class GroupsAdapter extends BaseAdapter {
    List<GroupsListBean> groupArrayList;
    private LayoutInflater inflater;
    private HomeFragment fragment;
    private GroupsListCallback groupsListCallback;
    private ListView groupsList;
    boolean groupsListStatus; // Shows a single loading row instead of the groups
    private Typeface heleveticaUltraLite;
    private Typeface heleveticaStd;
    private Context context;

    public GroupsAdapter(HomeFragment fragment, Context context,
                         ListView groupsList, List<GroupsListBean> groupArrayList, boolean groupsListStatus, GroupsListCallback groupsListCallback) {
        this.context = context;
        this.fragment = fragment;
        this.groupArrayList = groupArrayList;
        this.groupsList = groupsList;
        this.groupsListCallback = groupsListCallback;
        heleveticaUltraLite = CustomFontStyle.setTextHelventaLite(context);
        heleveticaStd = CustomFontStyle.setTextHelventStd(context);
        this.groupsListStatus = groupsListStatus;
    }

    /**
     * Keeps the caller's list reference rather than copying it. getCurrentAdapterGroupList hands
     * back the same object.
     */
    public void notifyChanged(List<GroupsListBean> groupsArrayList) {
        this.groupArrayList = groupsArrayList;
        notifyDataSetChanged();
    }

    public List<GroupsListBean> getCurrentAdapterGroupList() {
        return groupArrayList;
    }

    @Override
    public int getCount() {

        // In loading mode the list reports exactly one row whatever the list holds, so only
        // position 0 is ever bound there.
        if (groupsListStatus) {
            return 1;
        }
        return groupArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // In loading mode the item is the boxed position, not a GroupsListBean.
        if (groupsListStatus) {
            return position;
        }
        return groupArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View listView, ViewGroup parent) {
        View view = listView;
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolderItem viewHolderItem;
        // A new row is inflated without a parent, so the root's layout_* attributes are not
        // applied; the lint warning is suppressed above. The holder is kept in the view tag for
        // reuse.
        if (listView == null) {
            view = inflater.inflate(R.layout.basic_layout, null);
            viewHolderItem = new ViewHolderItem();

            viewHolderItem.txtChatUserName = (TextView) view.findViewById(R.id.txtChatUserName);
            viewHolderItem.txtChatMsg = (TextView) view.findViewById(R.id.txtChatMsg);
            viewHolderItem.imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
            viewHolderItem.txtMsgCount = (TextView) view.findViewById(R.id.txtMsgCount);
            viewHolderItem.txtDate = (TextView) view.findViewById(R.id.txtDate);
            viewHolderItem.imgRightArrow = (ImageView) view.findViewById(R.id.imgRightArrow);
            viewHolderItem.mShowImage = (ImageView) view.findViewById(R.id.spinnerImageView);
            viewHolderItem.mUrgentRelative = (RelativeLayout) view.findViewById(R.id.relative_front);
            viewHolderItem.mReadSentStatus = (TextView) view.findViewById(R.id.readSentStatus);
            view.setTag(viewHolderItem);

        } else {
            viewHolderItem = (ViewHolderItem) view.getTag();
        }
        final RelativeLayout fView = viewHolderItem.mUrgentRelative;

        if (groupsListStatus) {
            // Records whether the most recently bound row was the loading row.
            Singleton.getInstance().isNoDataInGroup = true;
            viewHolderItem.imgProfile.setVisibility(View.GONE);
            viewHolderItem.imgRightArrow.setVisibility(View.GONE);
            // Sizes and margins here are raw pixels: a 40 px tall name view with margins 15, 2, 0,
            // 0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
            layoutParams.setMargins(15, 2, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolderItem.txtChatUserName.setLayoutParams(layoutParams);
            viewHolderItem.txtMsgCount.setVisibility(View.GONE);
            if (position == 0) {
                viewHolderItem.txtChatUserName.setTextSize(10);
                viewHolderItem.txtChatUserName.setText("Loading encrypted groups…");
                viewHolderItem.txtChatUserName.setTextColor(Color.parseColor("#C0C0C0"));
                view.setBackgroundColor(Color.WHITE);
            } else {
                viewHolderItem.txtChatUserName.setTextSize(15);
                view.setBackgroundColor(Color.parseColor("#F4F4F4"));
                viewHolderItem.txtChatUserName.setText("");
            }
        } else {
            Singleton.getInstance().isNoDataInGroup = false;
            GroupsListBean mGroupsListBean = groupArrayList.get(position);
            ChatMessageBean chatMgs = mGroupsListBean.getChatMgs();
            MEDXSingltone.getInstance().getLoginResponse();

            // A non-blank public name wins. Otherwise the internal group name is shown.
            if (mGroupsListBean.getGroupPublicName() != null && !mGroupsListBean.getGroupPublicName().trim().isEmpty()) {
                viewHolderItem.txtChatUserName.setText(mGroupsListBean.getGroupPublicName());
            } else {
                viewHolderItem.txtChatUserName.setText(mGroupsListBean.getGroupName());
            }
            // -1 marks an unread count that is missing or unparseable. A parse failure is logged
            // and leaves -1.
            int unReadCount = -1;
            try {
                if (mGroupsListBean.getUnReadCount() != null && !TextUtils.isEmpty(mGroupsListBean.getUnReadCount()))
                    unReadCount = Integer.parseInt(mGroupsListBean.getUnReadCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatMgs != null) {
                // Counts each undelivered last message once. The global messageCount goes up and
                // the bean is marked "true", so rebinding the same bean does not count it again.
                // This only happens when the unread count parsed to zero or more.
                if (chatMgs.getMsgDeliveredStatus() != null && chatMgs.getMsgDeliveredStatus().equalsIgnoreCase("false") && mGroupsListBean.getUnReadCount() != null && unReadCount >= 0) {
                    MEDXSingltone.getInstance().messageCount = MEDXSingltone.getInstance().messageCount + 1;
                    chatMgs.setMsgDeliveredStatus("true");
                }

                // The read/sent status is shown only for the logged-in user's own messages, and
                // only when that status is non-empty.
                if (chatMgs.getSenderId() != null && chatMgs.getSenderId().equalsIgnoreCase(MEDXSingltone.getInstance().getLoginResponse().getId())) {
                    if (chatMgs.getGroupMessageReadStatus() != null && !chatMgs.getGroupMessageReadStatus().isEmpty()) {
                        viewHolderItem.mReadSentStatus.setVisibility(View.VISIBLE);
                        viewHolderItem.mReadSentStatus.setText(chatMgs.getGroupMessageReadStatus());
                    } else {
                        viewHolderItem.mReadSentStatus.setVisibility(View.GONE);
                    }
                } else {
                    viewHolderItem.mReadSentStatus.setVisibility(View.GONE);
                }
            } else {
                viewHolderItem.txtDate.setText("");
                viewHolderItem.mReadSentStatus.setVisibility(View.GONE);
            }

            // A second parse that defaults to 0 and writes the number back in normal form, e.g.
            // "007" becomes "7". A failed parse leaves 0 and the stored string as it was.
            int unRead = 0;
            try {
                if (mGroupsListBean.getUnReadCount() != null && !TextUtils.isEmpty(mGroupsListBean.getUnReadCount())) {
                    unRead = Integer.parseInt(mGroupsListBean.getUnReadCount());
                    mGroupsListBean.setUnReadCount(String.valueOf(unRead));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolderItem.imgProfile.setImageResource(R.drawable.profile_group);
            // To Check the Unread Count is greater than zero
            if (unRead > 0) {
                viewHolderItem.txtMsgCount.setVisibility(View.VISIBLE);
                viewHolderItem.txtMsgCount.setText(String.valueOf(unRead));
                // The old image is cleared so that getDrawable returns the new animation list. The
                // cast needs arrow_animation_list to be an animation-list drawable.
                viewHolderItem.imgRightArrow.setImageBitmap(null);
                viewHolderItem.imgRightArrow.setImageDrawable(null);
                viewHolderItem.imgRightArrow.setImageResource(R.drawable.arrow_animation_list);
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolderItem.imgRightArrow.getDrawable();
                animationDrawable.start();
            } else {
                viewHolderItem.imgRightArrow.setImageDrawable(null);
                viewHolderItem.imgRightArrow.setBackground(null);
                viewHolderItem.imgRightArrow.setImageResource(R.drawable.right_arrow);
                viewHolderItem.txtMsgCount.setVisibility(View.INVISIBLE);
            }
            // Cloud type "1" shows a label built from the file URL, "2" shows "[document]" and "3"
            // shows "[Other]". Otherwise the decrypted text is shown.
            if (chatMgs != null && chatMgs.getCloudType() != null && chatMgs.getCloudType().equals("1")) {
                viewHolderItem.txtChatMsg.setText(MEDXChatUtils.msgType(chatMgs.getMsgFileURl()));
                viewHolderItem.txtDate.setText(Utils.convertInTimeByCheckingToday(chatMgs.getTimeStamp()));
            } else if (chatMgs != null && chatMgs.getCloudType() != null && chatMgs.getCloudType().equals("2")) {
                viewHolderItem.txtChatMsg.setText("[document]");
                viewHolderItem.txtDate.setText(Utils.convertInTimeByCheckingToday(chatMgs.getTimeStamp()));
            } else if (chatMgs != null && chatMgs.getCloudType() != null && chatMgs.getCloudType().equals("3")) {
                viewHolderItem.txtChatMsg.setText("[Other]");
                viewHolderItem.txtDate.setText(Utils.convertInTimeByCheckingToday(chatMgs.getTimeStamp()));
            } else if (chatMgs != null && chatMgs.getMsg() != null && !chatMgs.getMsg().equals("")) {
                String lastMessage = Utils.decryptedData(chatMgs.getMsg());
                try {
                    // replace removes every "#Log:" in the text, not just the leading one, e.g.
                    // "#Log:joined" becomes "joined".
                    if (lastMessage.startsWith("#Log:")) {
                        viewHolderItem.txtChatMsg.setText(lastMessage.replace("#Log:", ""));
                    } else {
                        viewHolderItem.txtChatMsg.setText(lastMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolderItem.txtDate.setText(Utils.convertInTimeByCheckingToday(chatMgs.getTimeStamp()));
            } else {
                viewHolderItem.txtChatMsg.setText("");
            }

            // Spinner shown while the group is in progress
            if (mGroupsListBean.isProgressShow()) {
                viewHolderItem.mShowImage.setVisibility(View.VISIBLE);
                // The cast needs the spinner's background to be an animation-list drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) viewHolderItem.mShowImage.getBackground();
                animationDrawable.start();
            } else {
                viewHolderItem.mShowImage.setVisibility(View.GONE);
            }

            // The mute colour is applied after the urgent colour, so a muted group never shows the
            // urgent red.
            viewHolderItem.mUrgentRelative.setBackgroundColor(mGroupsListBean.isUrgentShow() ? context.getResources().getColor(R.color.medx_color_red_transparent_urgent) : Color.WHITE);
            if (mGroupsListBean.getMuteGroupStatus().equalsIgnoreCase("1")) {
                viewHolderItem.mUrgentRelative.setBackgroundColor(context.getResources().getColor(R.color.mute_grp_row));
            }
        }
        viewHolderItem.txtDate.setTypeface(heleveticaStd);
        viewHolderItem.txtMsgCount.setTypeface(heleveticaStd);
        viewHolderItem.txtChatUserName.setTypeface(heleveticaStd);
        viewHolderItem.txtChatMsg.setTypeface(heleveticaStd, Typeface.BOLD);

        // Store the row height once, from the first measured row
        Singleton singleton = Singleton.getInstance();
        // A freshly inflated row has not been measured and reports 0. Only a row that has already
        // been laid out supplies the height, and methodCalled makes the callback fire once for the
        // singleton's lifetime.
        int rowHeight = view.getMeasuredHeight();
        int dividerHeight = groupsList.getDividerHeight();
        if (!singleton.methodCalled && rowHeight > 0) {
            singleton.rowHeight = rowHeight;
            singleton.dividerHeight = dividerHeight;
            singleton.methodCalled = true;
            groupsListCallback.setGroupsListUI("true");
        }


        // Returns false, so the long press is not consumed and the click listener below can still
        // run when the finger lifts.
        viewHolderItem.mUrgentRelative.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                fView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_cell));
                fragment.setLongGroupList(position, fView);
                return false;
            }
        });

        viewHolderItem.mUrgentRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grey highlight stays for 100 ms before white is restored and the group
                // opens.
                fView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_cell));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        fragment.setClickGroup(position);
                    }
                }, 100);


            }
        });
        return view;
    }


    /**
     * Does the same as notifyChanged: it swaps in the caller's list and refreshes.
     */
    public void setGroupData(List<GroupsListBean> groupArrayList) {
        this.groupArrayList = groupArrayList;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a single list row.
     */
    static class ViewHolderItem {
        private TextView txtChatUserName;
        private TextView txtChatMsg;
        private ImageView imgProfile;
        private TextView txtMsgCount;
        private TextView txtDate;
        private ImageView mShowImage;
        private ImageView imgRightArrow;
        private RelativeLayout mUrgentRelative;
        private TextView mReadSentStatus;
    }
}
