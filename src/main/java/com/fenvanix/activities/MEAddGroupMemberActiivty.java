/*
 * Shows the user's friends in an indexed, searchable list with current group members pre-checked,
 * lets the user tick more friends, and sends the new picks to a member-adding web service.
 * onCreate reads the group member list, friend list and group id from the intent extras.
 * setLayoutRef then marks friends already in the group as selected and builds the adapter. Row
 * clicks, select all and deselect all keep selectFriendList and each bean's selected flag in step,
 * and they enable the Add button while the selection is non-empty. On success the selection is
 * broadcast and the activity finishes; onDestroy unregisters from socket updates and clears every
 * friend's selected flag.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.AddGroupMemberAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.IndexableListView;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the network result of the add-member request through ResponseCallback, and receives
 * socket events through Observer, which it uses only to refresh the unread-chat badge.
 */
public class MEAddGroupMemberActiivty extends MEParentActivity implements ResponseCallback, Observer {

    /**
     * Red text selector applied to the Add button whenever enableSendButton runs;
     * disableSendButton swaps it for plain gray.
     */
    private ColorStateList colorStateList;
    private List<GroupUserInfoListBean> groupUserInfoListBeans = null;
    private List<FriendListBean> friendListBeans = null;
    /**
     * Friends who are already group members, filled in setLayoutRef. Select all and deselect all
     * skip them, and getRequestParameter strips them from the selection before sending.
     */
    private List<FriendListBean> addedMemberListBeans = null;
    /**
     * Current selection; it is also the list broadcast on success, after getRequestParameter has
     * removed existing members from it.
     */
    private ArrayList<FriendListBean> selectFriendList = new ArrayList<FriendListBean>();
    private IndexableListView mContactList;
    private DisplayMetrics mDisplayMatrix;
    private EditText mEditSearchContact;
    // UI Variables
    private TextView mHeaderText;
    private Button mBtnCamera, mBtnDrive, mBtnConnect, mBtnHome, mBtnSend;
    private BadgeView mBadgeView;
    /**
     * Last unread-chat count shown on the badge; seeded from the application counter only when
     * that counter is non-zero.
     */
    private int count;
    private Typeface helveticaStd;
    private Typeface helveticaLite;
    /**
     * Null until the first search. While it is non-empty, row click positions index into it
     * instead of friendListBeans.
     */
    private ArrayList<FriendListBean> filteredFriendList = null;
    private AddGroupMemberAdapter addGroupMemberAdapter = null;
    private LinearLayout mLinearLayoutFooterView;
    private Button btnSelectAllMembers = null;
    private Button btnDeselectAllMembers = null;
    private String groupId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_contacts_screen);
        colorStateList = Utils.selectorText(MEAddGroupMemberActiivty.this, this.getResources().getColor(R.color.medx_color_red), this.getResources().getColor(R.color.medx_faded_red_color));
        // Registration is paired with unRegisterObserver in onDestroy, so socket events stop
        // reaching a destroyed activity.
        SocketCallBackImpl.getInstance().registerObserver(this);
        Bundle bundle = getIntent().getExtras();
        // The member-matching loop in setLayoutRef iterates both lists, so the intent has to carry
        // them.
        if (bundle != null) {
            groupUserInfoListBeans = (List<GroupUserInfoListBean>) bundle.getSerializable(getString(R.string.group_bean));
            friendListBeans = (List<FriendListBean>) bundle.getSerializable(getString(R.string.friend_bean));
            groupId = bundle.getString(getString(R.string.group_id), null);
        }
        // Typefaces must load before setLayoutRef, which applies them to the footer buttons, badge
        // and search box.
        getTypeFace();
        setLayoutRef();
    }

    private void getTypeFace() {
        helveticaStd = CustomFontStyle.setTextHelventStd(this);
        helveticaLite = CustomFontStyle.setTextHelventaLite(this);
    }

    private void setLayoutRef() {
        // Get the display size
        mDisplayMatrix = this.getResources().getDisplayMetrics();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        mHeaderText = (TextView) findViewById(R.id.txtPaperClipLabel);
        mHeaderText.setVisibility(View.GONE);
        // List view
        mContactList = (IndexableListView) findViewById(R.id.lvShare);
        btnSelectAllMembers = (Button) findViewById(R.id.btnSelectAllMembers);
        btnDeselectAllMembers = (Button) findViewById(R.id.btnDeselectAllMembers);
        // Only select all starts visible; the two select buttons swap visibility each time one of
        // them is used.
        btnSelectAllMembers.setVisibility(View.VISIBLE);
        registerViewListener(btnSelectAllMembers);
        registerViewListener(btnDeselectAllMembers);
        //buttons in footer
        mBtnHome = (Button) findViewById(R.id.imgBtnHome);
        mBtnHome.setTypeface(helveticaLite);
        mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
        mBtnDrive.setTypeface(helveticaLite);
        mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
        mBtnConnect.setTypeface(helveticaLite);
        mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);
        mBtnCamera.setTypeface(helveticaLite);
        mBtnSend = (Button) findViewById(R.id.btnPaperClipSend);
        // The shared send button is relabeled for this screen, and its clicks go to the
        // btnPaperClipSend case of CustomCommonListener.
        mBtnSend.setText("Add");
        mBtnSend.setOnClickListener(new CustomCommonListener());
        //Handle footer in share screen for all devices
        mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
        double d = metrics.heightPixels;
        // Footer height is 8.8% of screen height, truncated to int; for example, 1920 px tall
        // gives 168.96, so 168 px.
        d = (d * 8.8) / 100;
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) d);
        // Side padding is 1% of height and top padding is 1.5% of height; on a 1920 px screen that
        // is 19 px and 28 px.
        mLinearLayoutFooterView.setPadding((1 * metrics.heightPixels / 100), (int) (1.5 * metrics.heightPixels / 100), (1 * metrics.heightPixels / 100), 0);
        mLinearLayoutFooterView.setLayoutParams(lparams);
        //Handle Footer for all devices ends
        registerViewListener(mBtnHome);
        registerViewListener(mBtnDrive);
        registerViewListener(mBtnCamera);
        registerViewListener(mBtnConnect);
        mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
        mBadgeView.setTypeface(helveticaStd);
        int chatCount = MEApplication.getInstance().chatCounter;
        // The badge is only touched when the shared counter is non-zero, so a zero count leaves
        // the badge in its layout state.
        if (chatCount != 0) {
            count = chatCount;
            enableBageCounter(count);
        }
        //Search
        mEditSearchContact = (EditText) findViewById(R.id.edtSeacrhContact);
        mEditSearchContact.addTextChangedListener(new SearchContactList());
        mEditSearchContact.setTypeface(helveticaStd);
        // The search box takes 95% of width and 5% of height, with a 28% left inset while
        // unfocused; a 1080x1920 screen gives 1026x96 with a 302 px inset.
        int width2 = (95 * mDisplayMatrix.widthPixels) / 100;
        int height2 = (5 * mDisplayMatrix.heightPixels) / 100;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width2, height2);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mEditSearchContact.setPadding((28 * mDisplayMatrix.widthPixels) / 100, 0, 0, 0);
        mEditSearchContact.setLayoutParams(params2);
        //Layout on focus change
        mEditSearchContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Gaining focus shrinks the inset to a fixed 20 px so typed text starts near the
                // edge, and it forces the soft keyboard up.
                if (hasFocus) {
                    int width2 = (95 * mDisplayMatrix.widthPixels) / 100;
                    int height2 = (5 * mDisplayMatrix.heightPixels) / 100;
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width2, height2);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mEditSearchContact.setPadding(20, 0, 0, 0);
                    mEditSearchContact.setLayoutParams(params2);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mEditSearchContact, InputMethodManager.SHOW_FORCED);
                } else { // do this when focus leaves
                    // Losing focus with non-blank text keeps the 20 px inset so the query stays
                    // readable. A blank box gets the wide 28% inset back.
                    if (!TextUtils.isEmpty(mEditSearchContact.getText().toString().trim()) && mEditSearchContact.getText().toString().trim().length() > 0) {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditSearchContact.getWindowToken(), 0);
                    } else {
                        int width2 = (95 * mDisplayMatrix.widthPixels) / 100;
                        int height2 = (5 * mDisplayMatrix.heightPixels) / 100;
                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width2, height2);
                        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mEditSearchContact.setPadding((28 * mDisplayMatrix.widthPixels) / 100, 0, 0, 0);
                        mEditSearchContact.setLayoutParams(params2);
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditSearchContact.getWindowToken(), 0);
                    }
                }
            }
        });
        //Main contact list
        mContactList = (IndexableListView) findViewById(R.id.lvShare);
        addedMemberListBeans = new ArrayList<FriendListBean>();
        // Marks every friend whose id matches a member's user id, compared case-insensitively, as
        // selected and records it as already added. The inner break stops at the first matching
        // friend for each member.
        for (GroupUserInfoListBean groupUserInfoListBean : groupUserInfoListBeans) {
            for (FriendListBean friendListBean : friendListBeans) {
                if (groupUserInfoListBean.getUserId().equalsIgnoreCase(friendListBean.getId())) {
                    friendListBean.setSelected(true);
                    addedMemberListBeans.add(friendListBean);
                    break;
                }
            }
        }
        // The adapter receives both the friend list and the member list.
        addGroupMemberAdapter = new AddGroupMemberAdapter(this, friendListBeans, groupUserInfoListBeans);
        mContactList.setFastScrollEnabled(true);
        mContactList.setAdapter(addGroupMemberAdapter);
        registerListViewListener(mContactList);
        // Installs the layout watcher that clears search focus when the keyboard closes, which
        // triggers the blur branch above.
        initKeyBoardListener();
        registerListViewListener(mContactList);
    }

    private void initKeyBoardListener() {
        final View decorView = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass to avoid allocating a Rect each time.
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);

                int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                // Keyboard hidden: the visible height grew by more than 150 px
                if (lastVisibleDecorViewHeight != 0) {
                    // Fires when the visible height grew by more than 150 px since the previous
                    // pass; for example, 1000 to 1200 fires, while 1000 to 1100 does not.
                    if (lastVisibleDecorViewHeight <= visibleDecorViewHeight + 150
                            && lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                        mEditSearchContact.clearFocus();
                    }
                }

                lastVisibleDecorViewHeight = visibleDecorViewHeight;

            }
        });

    }

    /**
     * Every registered view gets its own CustomCommonListener, which dispatches on the clicked
     * view's id.
     */
    private void registerViewListener(View composeWindowImageView) {
        composeWindowImageView.setOnClickListener(new CustomCommonListener());
    }

    private void setBtnSelectAllMembers() {
        // Drops every non-member, non-public entry from the selection first, so the re-add loop
        // below cannot leave duplicates when select all is used again.
        if (selectFriendList != null) {
            Iterator<FriendListBean> friendListBeanIterator = selectFriendList.iterator();
            while (friendListBeanIterator.hasNext()) {
                FriendListBean friendListBean = friendListBeanIterator.next();
                if (!addedMemberListBeans.contains(friendListBean) && !friendListBean.getPublicAccount().equalsIgnoreCase("1")) {
                    friendListBeanIterator.remove();
                }
            }
        }


        // Walks the full friend list, not the search result, so hidden rows are selected too.
        // Friends whose public-account value is "1" and existing members are never touched.
        ListIterator<FriendListBean> iter = friendListBeans.listIterator();
        while (iter.hasNext()) {
            FriendListBean friendListBean = iter.next();
            if (!addedMemberListBeans.contains(friendListBean) && !friendListBean.getPublicAccount().equalsIgnoreCase("1")) {
                friendListBean.setSelected(true);
                selectFriendList.add(friendListBean);


            }

        }
        addGroupMemberAdapter.notifyDataSetChanged();
        btnDeselectAllMembers.setVisibility(View.VISIBLE);
        btnSelectAllMembers.setVisibility(View.GONE);
        // Select all can add nothing, for example when every friend is a member or public; the Add
        // button then keeps its current state.
        if (selectFriendList.size() > 0) {
            enableSendButton();
        }
    }

    private void setBtnDeselectAllMembers() {
        // Mirrors select all over the same subset. ArrayList.remove(Object) drops only the first
        // equal entry.
        ListIterator<FriendListBean> iter = friendListBeans.listIterator();
        while (iter.hasNext()) {
            FriendListBean friendListBean = iter.next();
            if (!addedMemberListBeans.contains(friendListBean) && !friendListBean.getPublicAccount().equalsIgnoreCase("1")) {
                friendListBean.setSelected(false);
                selectFriendList.remove(friendListBean);


            }

        }


        addGroupMemberAdapter.notifyDataSetChanged();
        btnSelectAllMembers.setVisibility(View.VISIBLE);
        btnDeselectAllMembers.setVisibility(View.GONE);
        // Entries outside the skipped subset, such as existing members clicked by hand, can keep
        // the selection non-empty; the Add button then stays enabled.
        if (selectFriendList.size() == 0) {
            disableSendButton();
        }
    }

    /**
     * Toggles the tapped row's checkbox and mirrors the change in the bean's flag and in
     * selectFriendList. The position refers to the filtered list while a search result is showing,
     * otherwise to the full list.
     */
    private void registerListViewListener(IndexableListView lv) {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int pos, long id) {
                CheckBox chkTemp = (CheckBox) view.findViewById(R.id.chkContacList);
                if (!chkTemp.isChecked()) {
                    chkTemp.setChecked(true);
                    if (filteredFriendList != null && filteredFriendList.size() > 0) {
                        // Sets the public isSelected field directly, the same flag that
                        // setSelected writes elsewhere.
                        filteredFriendList.get(pos).isSelected = true;
                        selectFriendList.add(filteredFriendList.get(pos));
                    } else {
                        friendListBeans.get(pos).isSelected = true;
                        selectFriendList.add(friendListBeans.get(pos));
                    }
                    if (selectFriendList.size() > 0) {
                        enableSendButton();
                    }
                } else {
                    chkTemp.setChecked(false);
                    if (filteredFriendList != null && filteredFriendList.size() > 0) {
                        filteredFriendList.get(pos).isSelected = false;
                        selectFriendList.remove(filteredFriendList.get(pos));
                    } else {
                        friendListBeans.get(pos).isSelected = false;
                        selectFriendList.remove(friendListBeans.get(pos));
                    }
                    if (selectFriendList.size() == 0) {
                        disableSendButton();
                    }
                }
            }
        });
    }

    /**
     * The button's enabled state and color only change through this method and disableSendButton.
     */
    private void enableSendButton() {
        mBtnSend.setEnabled(true);
        mBtnSend.setTextColor(colorStateList);
    }

    private void disableSendButton() {
        mBtnSend.setEnabled(false);
        mBtnSend.setTextColor(getResources().getColor(R.color.gray_color));
    }

    /**
     * Writes the count back to the shared application counter. Zero or a negative count hides the
     * badge rather than showing it.
     */
    private void enableBageCounter(int count) {
        if (count > 0) {
            mBadgeView.setText("" + count);
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }
        MEApplication.getInstance().chatCounter = count;
    }

    @Override
    public void onSuccessResponse(Object object, Utils.Type reqType) {
        super.onSuccessResponse(object, reqType);
        Intent intent = new Intent("com.exampleclinic.addmembertogrp");
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_member_list", selectFriendList);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        super.onError(errorMessage);
        if (errorMessage != null) {
            if (errorMessage.errorMessage != null) {
                CustomToast.customPopupWindow(this, errorMessage.errorMessage);
            }
        }
        if (selectFriendList.size() > 0) {
            enableSendButton();
        }
    }

    /**
     * Without a connection, shows the protocol-error toast and restores the Add button. Otherwise
     * it starts the request with this activity as the callback, so onSuccessResponse or onError
     * follows.
     */
    private void addSelectedMembersToGrp() {
        if (Utils.checkInternetConnection(this)) {
            new RunningTask().startService(this, getRequestParameter(),
                    "https://portal.clinic-chat.example:8443/MEDXServices/rest/AddGroupMemberService/addMember",
                    Utils.Type.ADD_MEMBERS_TO_GROUP, this);
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
            if (selectFriendList.size() > 0) {
                enableSendButton();
            }
        }
    }

    private JSONObject getRequestParameter() {
        // Mutates the selection in place: existing members are removed for good, so later retries
        // and the success broadcast see only new friends.
        selectFriendList.removeAll(addedMemberListBeans);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("adminId", MEDXSingltone.getInstance().getUserID());
            String user_id = "";
            // Builds a comma-joined id string; ids 12 and 40 give "12,40," and then "12,40" after
            // the trim below. An empty selection leaves "".
            for (FriendListBean friendListBean : selectFriendList) {
                user_id += (friendListBean.getId() + ",");
            }
            // strip the trailing comma
            if (user_id.length() > 0) {
                user_id = user_id.substring(0, user_id.length() - 1);
            }
            Logger.i("aaaa", user_id);
            jsonObject.putOpt("userIds", user_id);
            // JSONObject.putOpt skips null values, so a missing group id leaves the groupId key
            // out of the request.
            jsonObject.putOpt("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. unSelectList then resets every bean's flag,
        // including those set for existing members in setLayoutRef.
        SocketCallBackImpl.getInstance().unRegisterObserver(this);
        unSelectList();
        super.onDestroy();
    }

    private void unSelectList() {
        for (FriendListBean friendListBean : friendListBeans) {
            if (friendListBean.isSelected()) {
                friendListBean.setSelected(false);
            }
        }
    }

    @Override
    public void update(SocketCallBackImpl.SocketType socketType) {
        enableBageCounter(MEApplication.getInstance().chatCounter);
    }

    @Override
    public void setSubject(Subject subject) {

    }

    private class CustomCommonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Disabling the Add button before the request blocks repeated taps. onError or a
            // connection failure re-enables it, and success finishes the activity.
            switch (v.getId()) {
                case R.id.imgBtnDrive:
                    MEDXChatUtils.driveButtonClicked(MEAddGroupMemberActiivty.this);
                    break;
                case R.id.imgBtnCamera:
                    MEDXChatUtils.cameraButtonClicked(MEAddGroupMemberActiivty.this);
                    break;
                case R.id.imgBtnConnect:
                    MEDXChatUtils.connectButtonClicked(MEAddGroupMemberActiivty.this);
                    break;
                case R.id.imgBtnHome:
                    MEDXChatUtils.homeButtonClick(MEAddGroupMemberActiivty.this);
                    break;
                case R.id.btnPaperClipSend:
                    disableSendButton();
                    addSelectedMembersToGrp();
                    break;
                case R.id.btnSelectAllMembers:
                    setBtnSelectAllMembers();
                    break;
                case R.id.btnDeselectAllMembers:
                    setBtnDeselectAllMembers();
                    break;
                default:
                    break;
            }
        }
    }

    private class SearchContactList implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newFilter;
            // Lowercases with Locale.ENGLISH, the same locale used on the compared fields, so
            // matching does not depend on the device locale.
            newFilter = mEditSearchContact.getText().toString().toLowerCase(Locale.ENGLISH);
            int level = newFilter.length();
            String strFilter = newFilter;
            // Only queries of one to three characters rebuild the filter; four or more characters
            // leave the previous result on screen. A friend matches when its first name, last
            // name, title or location contains the query, so "ann" matches "Joanne".
            if (level > 0 && level < 4) {
                mEditSearchContact.setTypeface(helveticaStd);
                // This is the same list object as friendListBeans, not a copy; only
                // filteredFriendList is new.
                List<FriendListBean> filteredList = friendListBeans;
                filteredFriendList = new ArrayList<FriendListBean>();
                if (filteredList != null && filteredList.size() > 0) {
                    for (int i = 0; i < filteredList.size(); i++) {
                        String filterableString = filteredList.get(i).getFirstName().toLowerCase(Locale.ENGLISH);
                        String filterableStringLast = filteredList.get(i).getLastName().toLowerCase(Locale.ENGLISH);
                        String filterableStringTitle = filteredList.get(i).getTitle().toLowerCase(Locale.ENGLISH);
                        String filterableStringLocation = filteredList.get(i).getLocation().toLowerCase(Locale.ENGLISH);
                        if (strFilter != null) {
                            if (filterableString.contains(strFilter) || filterableStringLast.contains(strFilter) || filterableStringTitle.contains(strFilter) || filterableStringLocation.contains(strFilter)) {
                                FriendListBean groupBean = filteredList.get(i);
                                filteredFriendList.add(groupBean);
                            }

                        }


                    }
                    // Re-applies the member check to the filtered beans, using the same
                    // case-insensitive id comparison as setLayoutRef.
                    for (GroupUserInfoListBean groupUserInfoListBean : groupUserInfoListBeans) {
                        for (FriendListBean friendListBean : filteredFriendList) {
                            if (groupUserInfoListBean.getUserId().equalsIgnoreCase(friendListBean.getId())) {
                                friendListBean.setSelected(true);
                                break;
                            }

                        }


                    }
                    // Nothing is pushed to the adapter when the friend list is empty, so the
                    // previous rows stay.
                    addGroupMemberAdapter.notifyAdapter(filteredFriendList);
                }
            }
            // An empty box restores the full list and empties the filtered one, which sends
            // row-click positions back to friendListBeans.
            if (level == 0) {
                addGroupMemberAdapter.notifyAdapter(friendListBeans);
                if (filteredFriendList != null) {
                    filteredFriendList.clear();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
