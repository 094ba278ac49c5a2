/*
 * Shows the cloud media items passed in the launching intent as a swipeable pager, with a header
 * for the sender and date, a download progress bar, and buttons to caption, share or annotate the
 * page in view. onCreate reads the extras (and may send the item straight to the share screen and
 * finish), setLayoutRef wires the views, and driveMediaViewPager builds the pager from list and
 * position. Page changes update updatedPos, used by caption and share, and selectedMediaPosition,
 * used by the note dialog. A note goes out through confirmDialog and addNoteToMmediaService, and
 * its reply returns to onSuccessResponse tagged ADD_NOTE_TO_MEDIA; other non-login replies replace
 * list and rebuild the pager.
 */
package com.fenvanix.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MECaptionActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.fenvanix.viewpager.MediaViewPagerAdapter;
import com.fenvanix.viewpager.MediaViewerFragment;
import com.fenvanix.viewpager.MinFragmentPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised because the pager's touch listener reacts to touches without
 * calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class MEMediaViewerActivity extends MEParentActivity implements ResponseCallback {
    private final String mTag = MEMediaViewerActivity.class.getSimpleName();
    static final int MIN_DISTANCE = 150;
    private ViewPager mViewPager;
    private PagerAdapter mPageAdapter;
    private MediaViewPagerAdapter pagerAdapter;
    /**
     * activityName holds the "group" extra and is passed on as "group" to the caption and share
     * screens.
     */
    private String friendId, groupId, activityName;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as this activity.
     */
    private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();
    private LinearLayout bottom, top;
    /**
     * Static, so other code can reach the bar of the viewer on screen; onDestroy clears it only
     * when it still belongs to this instance.
     */
    public static ProgressBar mSeekBar;
    private TextView mTxtSharedUserName, mTxtSharedFileDate;
    /**
     * Index of the launching item within list, or -1 when indexOf does not find it; the pager
     * opens there.
     */
    private int position;
    private ImageButton mBtnSwipeBack;
    private MEDXCustomGridView mGridViewLayout;
    /**
     * Items shown by the pager; each non-login response replaces it, and the pager is then
     * rebuilt.
     */
    private List<CloudMediaBean> list;
    /**
     * Set true on finger down and false on any move, so only a touch with no movement toggles the
     * bars.
     */
    private boolean istouch = true;
    private Button mBtnCaption;
    private Button mBtnShare;
    private ImageButton ivMediaNotes;
    private RelativeLayout mMainLayoutMediaViewer;
    private LinearLayout mLinLaymediaViewerhead, mLinLaymediaViewerbottom;
    private Typeface helveticaLite, HelveticaStd;
    private MinFragmentPagerAdapter wrappedMinAdapter;
    private int SELECT_MEDIA_VIEWER = 22;
    /**
     * Registered in onResume and unregistered in onStop, so progress is shown only while the
     * screen is visible.
     */
    private UpdateProgressBroadCast updateProgressReceiver = new UpdateProgressBroadCast();
    private Fragment fragment = null;
    private Boolean mIsScrooled = false;
    /**
     * The item the viewer was opened on; it is located again with indexOf, which relies on equals,
     * each time a new list arrives.
     */
    private CloudMediaBean bean;
    private ArrayList<Float> pos = new ArrayList<>();

    /**
     * Index that the note dialog reads and the note response writes; only updateUIForNote changes
     * it.
     */
    private int selectedMediaPosition = 0;
    /**
     * The open note dialog, dismissed by a successful note reply or by an error that carries a
     * message.
     */
    private Dialog dialog;
    /**
     * Index that the caption and share buttons act on; page selection sets it, and so does a list
     * refresh that finds bean.
     */
    private int updatedPos;
    private int[] colours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fonts are loaded before setLayoutRef because it applies them, and getFriendId runs first
        // because the pager reads list and position.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_media_viewer);
        helveticaLite = CustomFontStyle.setTextHelventaLite(this);
        HelveticaStd = CustomFontStyle.setTextHelventStd(this);
        // May start the share screen and call finish, but the layout is still set up after it
        // returns.
        getFriendId();
        setLayoutRef();
        registerCloudReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterCloudReceiver();
        // The identity check keeps a newer viewer's progress bar from being cleared when an older
        // instance is destroyed.
        if (mSeekBar != null && mSeekBar.getContext() == this) {
            mSeekBar = null;
        }
    }

    /**
     * Fills list, ids and bean from the intent extras; with no extras, list stays empty and the
     * pager has no pages.
     */
    private void getFriendId() {
        Bundle extras = getIntent().getExtras();
        list = new ArrayList<>();
        if (extras != null) {
            friendId = extras.getString("friendId");
            groupId = extras.getString("groupId");
            // Replaces the empty default, so a missing "list" extra leaves list null.
            list = (List<CloudMediaBean>) extras.getSerializable("list");
            activityName = extras.getString("group");
            bean = (CloudMediaBean) extras.getSerializable("swipeGallery");
            // Gives -1 when the tapped item is not in the list, for example when the list was
            // rebuilt from other instances.
            position = list.indexOf(bean);
            String flag = extras.getString("to_do");
            // A non-empty "to_do" extra skips viewing and hands the item directly to the contact
            // share screen.
            if (flag != null && !flag.isEmpty()) {
                Intent intent = new Intent(this, MEMedxContactShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(getString(R.string.from_screen), getString(R.string.single_chat_flag));
                intent.putExtra("group", getString(R.string.single_chat_flag));
                CloudMediaBean cloudMediaBean = null;
                if (list != null) {
                    // Uses the list entry when bean was found and falls back to bean itself when
                    // position is -1.
                    cloudMediaBean = position >= 0 ? list.get(position) : bean;
                    cloudMediaBean.groupId = groupId;
                    // The caption is blanked so the shared item is sent without one.
                    cloudMediaBean.caption = "";
                }
                intent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMediaBean);
                startActivity(intent);
                Utils.moveHead(this);
                // Finishing removes the viewer, so back from the share screen does not return to
                // it.
                finish();
            }
        }
    }

    private JSONObject swipeGalleryRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cloudType", "1");
            jsonObject.put("userId", MEDXSingltone.getInstance().getUserID());
            if (friendId != null) {
                jsonObject.put("friendId", friendId);
            } else {
                jsonObject.put("groupId", groupId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Looks up views, applies fonts and listeners, and builds the pager as its last step.
     */
    private void setLayoutRef() {
        mLinLaymediaViewerhead = (LinearLayout) findViewById(R.id.linLaymediaViewerHead);
        mLinLaymediaViewerbottom = (LinearLayout) findViewById(R.id.linLaymediaViewerbottom);

        mSeekBar = (ProgressBar) findViewById(R.id.seekBar);
        mTxtSharedFileDate = (TextView) findViewById(R.id.txtSharedFileDate);
        mTxtSharedUserName = (TextView) findViewById(R.id.txtShareFileName);
        mTxtSharedFileDate.setTypeface(helveticaLite);
        mTxtSharedUserName.setTypeface(HelveticaStd);

        mBtnShare = (Button) findViewById(R.id.btnShare);
        mBtnShare.setTypeface(HelveticaStd);
        // Both buttons use ButtonClickListener, which tells them apart by view id.
        mBtnShare.setOnClickListener(new ButtonClickListener());

        mBtnCaption = (Button) findViewById(R.id.btnCaption);
        mBtnCaption.setOnClickListener(new ButtonClickListener());
        mBtnCaption.setTypeface(HelveticaStd);

        ivMediaNotes = (ImageButton) findViewById(R.id.iv_media_edit_notes);
        ivMediaNotes.setVisibility(View.VISIBLE);
        ivMediaNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog(MEMediaViewerActivity.this);
            }
        });

        top = (LinearLayout) findViewById(R.id.topLin);
        bottom = (LinearLayout) findViewById(R.id.bottomLin);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps the header text and both indexes in step with the page in view.
        mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        // Handles taps that show or hide the header and footer bars.
        mViewPager.setOnTouchListener(new PageTouchListner());
        // Runs last because it calls updateUserName and updateUIForNote, which need the text views
        // and notes button found above.
        driveMediaViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download flag is also cleared in onPause and onBackPressed, so each visit starts
        // with it false.
        MEApplication.getInstance().isDownloadComplete = false;
        // Routes service and socket replies for this screen to onSuccessResponse and onError.
        SocketCallBackImpl.getInstance().registerCallback(this);
        IntentFilter intentFilter = new IntentFilter("com.progress");
        // Not exported, so only broadcasts from inside this app can update the bar; onStop
        // unregisters it.
        ContextCompat.registerReceiver(this, updateProgressReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type TAG) {
        if (TAG == Utils.Type.ADD_NOTE_TO_MEDIA) {
            JSONObject objResponse = (JSONObject) response;
            Logger.i("added_note", objResponse.toString());
            // The status is compared as text, so "true" or "TRUE" count as success and a missing
            // field does not.
            if (objResponse.optString("successStatus").equalsIgnoreCase("true")) {
                String mediaId = objResponse.optString("mediaId");
                String addedText = objResponse.optString("mediaNote");
                // Only non-empty notes are decrypted; an empty note stays empty and is treated
                // below as removed.
                addedText = addedText.length() > 0 ? Utils.decryptedData(addedText) : addedText;
                // A non-blank note gets the note icon; a blank one clears the stored note and
                // shows the empty pencil.
                if (addedText != null && addedText.trim().length() > 0) {
                    list.get(selectedMediaPosition).note = addedText;
                    ivMediaNotes.setImageResource(R.drawable.pencil_note_sign);
                    CustomToast.customPopupWindow(this, getString(R.string.notes_added_successfully), getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                } else {
                    list.get(selectedMediaPosition).note = "";
                    ivMediaNotes.setImageResource(R.drawable.pencil_red_pressed);
                    CustomToast.customPopupWindow(this, getString(R.string.notes_removed), getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Tells the pager that list contents changed so its pages can pick up the new
                // note.
                mPageAdapter.notifyDataSetChanged();
            } else {
                CustomToast.customPopupWindow(this, getString(R.string.server_error_update_note));
            }
        } else {
            // The response object is cast to a list of CloudMediaBean, so any non-note, non-login
            // tag must deliver that type.
            if (!TAG.equals(Utils.Type.LOGIN)) {

                list = (List<CloudMediaBean>) response;
                if (list != null) {
                    position = list.indexOf(bean);
                    // When bean is not in the new list, updatedPos keeps its previous value.
                    if (position >= 0) {
                        updatedPos = position;
                    }
                    // Builds a fresh adapter chain over the new list and moves to position.
                    driveMediaViewPager();
                }
            }
        }
    }

    /**
     * Chooses the notes icon for the item at position and records that index as
     * selectedMediaPosition; if the lookup throws, for example on a null note, the exception is
     * caught and the index is left unchanged.
     */
    private void updateUIForNote(int position) {
        try {
            if (list.get(position).note.trim().length() > 0) {
                ivMediaNotes.setImageResource(R.drawable.pencil_note_sign);
            } else {
                ivMediaNotes.setImageResource(R.drawable.pencil_red_pressed);
            }
            selectedMediaPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the item's sender; a null senderId leaves the header as it was.
     */
    private void updateUserName(int pagerPosition) {
        String senderID = list.get(pagerPosition).senderId;
        String dateNTime = list.get(pagerPosition).formattedDateTime;
        if (senderID != null) {
            // A sender of "0" or the logged-in user's id is treated as the user's own media.
            if (senderID.equalsIgnoreCase("0") || senderID.equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
                LoginResponseBean loginbean = MEDXSingltone.getInstance().getLoginResponse();
                if (loginbean != null) {
                    // Shows "first last", or "first last title" unless the title is "Other".
                    if (loginbean.getTitle().equalsIgnoreCase("Other")) {
                        mTxtSharedUserName.setText(loginbean.getFirstName() + " " + loginbean.getLastName());
                    } else {
                        mTxtSharedUserName.setText(loginbean.getFirstName() + " " + loginbean.getLastName() + " " + loginbean.getTitle());
                    }
                    mTxtSharedFileDate.setText(Utils.convertInDateTime(dateNTime));
                }
            } else {
                List<FriendListBean> listFriend = MEDXSingltone.getInstance().getListFriend();
                // A probe bean carrying only the id is matched with indexOf, so the lookup relies
                // on FriendListBean equality by id.
                FriendListBean bean = new FriendListBean();
                bean.setId(senderID);
                int pos = listFriend.indexOf(bean);
                // An unknown sender leaves the header showing the previous item's name and date.
                if (pos >= 0) {
                    mTxtSharedUserName.setText(Utils.getUserFullName(senderID));
                    mTxtSharedFileDate.setText(Utils.convertInDateTime(dateNTime));
                    Logger.i(mTag, "Positoion" + listFriend.get(pos).getFirstName());
                }
            }
        }
    }

    @Override
    public void onError(ErrorMessage error) {
        // Only a non-empty message is shown, and only then is the note dialog closed; otherwise
        // the dialog stays open.
        if (error != null && error.errorMessage != null && !error.errorMessage.isEmpty()) {
            CustomToast.customPopupWindow(this, error.errorMessage,getResources().getColor(R.color.medx_color_red),getResources().getColor(R.color.white));
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A tap with no movement toggles the top and bottom bars, and any drag brings them back if
     * hidden.
     */
    private class PageTouchListner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer index, so multi-touch events still match the basic action
            // codes.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    istouch = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a touch with no move events since ACTION_DOWN counts as a tap.
                    if (istouch) {
                        if (top.getVisibility() == View.VISIBLE) {
                            // The top bar and progress bar leave with push_up_out and the bottom
                            // bar with push_down_out.
                            Animation pushDownOutAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_up_out);
                            Animation pushUpOutAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_down_out);
                            top.setAnimation(pushDownOutAnimation);
                            top.setVisibility(View.GONE);
                            bottom.startAnimation(pushUpOutAnimation);
                            mSeekBar.setAnimation(pushDownOutAnimation);
                            bottom.setVisibility(View.GONE);
                        } else {
                            Animation pushDownInAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_down_in);
                            Animation pushUpInAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_up_in);
                            mSeekBar.setAnimation(pushDownInAnimation);
                            top.setAnimation(pushDownInAnimation);
                            top.setVisibility(View.VISIBLE);
                            bottom.startAnimation(pushUpInAnimation);
                            bottom.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any drag cancels the pending tap and restores hidden bars so they are
                    // visible while swiping.
                    istouch = false;
                    if (top.getVisibility() == View.GONE) {
                        Animation pushDownInAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_down_in);
                        Animation pushUpInAnimation = AnimationUtils.loadAnimation(MEMediaViewerActivity.this, R.anim.push_up_in);
                        mSeekBar.setAnimation(pushDownInAnimation);
                        top.setAnimation(pushDownInAnimation);
                        top.setVisibility(View.VISIBLE);
                        bottom.startAnimation(pushUpInAnimation);
                        bottom.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Returning false leaves the event for the pager, so swiping still works.
            return false;
        }
    }

    private class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int cPosition = mViewPager.getCurrentItem();
            Logger.i("added_note", cPosition + " <- mViewPager.getCurrentItem()--- Page position-> " + position);
            // The size check skips the update when list is null or shorter than the index.
            if (list != null && list.size() > cPosition) {
                updatedPos = cPosition;
                updateUserName(updatedPos);
                updateUIForNote(updatedPos);
            } else {
                Logger.i("added_note", "Not got the position...");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver that onResume registered.
        if (updateProgressReceiver != null)
            unregisterReceiver(updateProgressReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MEApplication.getInstance().isDownloadComplete = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MEApplication.getInstance().isDownloadComplete = false;
    }

    /**
     * Builds a new adapter chain on each call: a FragmentPagerAdapter over list, wrapped in
     * MinFragmentPagerAdapter and then MediaViewPagerAdapter.
     */
    private void driveMediaViewPager() {
        FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int pos) {
                // Each page gets the whole list plus its own index under "identifier", so the
                // fragment picks its item itself.
                fragment = new MediaViewerFragment();
                Bundle bun = new Bundle();
                bun.putSerializable("swipegalleryList", (Serializable) list);
                bun.putInt("identifier", pos);
                bun.putString(getString(R.string.from_screen), getString(R.string.drive_viewer_screen));
                fragment.setArguments(bun);
                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

        };
        MinFragmentPagerAdapter minAdapter = new MinFragmentPagerAdapter(getSupportFragmentManager());
        minAdapter.setAdapter(fragmentAdapter);
        mPageAdapter = new MediaViewPagerAdapter(minAdapter);
        mViewPager.setAdapter(mPageAdapter);
        // Opens on the launching item's index.
        mViewPager.setCurrentItem(position);
        // Sets the header and notes icon for the starting page here, without waiting for a
        // page-change callback.
        int cPosition = mViewPager.getCurrentItem();
        if (list != null && list.size() > cPosition) {
            updateUserName(cPosition);
            updateUIForNote(cPosition);
        }
    }

    private class UpdateProgressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects an Integer under "progressvalue"; a value of 100 resets the bar to 0, so 42
            // shows 42 and a finished download leaves an empty bar.
            Object mProgressValue = intent.getExtras().get("progressvalue");
            // Made visible on the first broadcast and not hidden again here.
            mSeekBar.setVisibility(View.VISIBLE);
            Logger.i("Set progress data", "Progress value" + mProgressValue.toString());
            if ((Integer) mProgressValue == 100) {
                mSeekBar.setProgress(0);
            } else {
                mSeekBar.setProgress((Integer) mProgressValue);
            }
        }
    }

    private void callSwipeGalleryService() {
    }

    /**
     * Dispatches clicks by view id; caption and share both act on the item at updatedPos.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSwipeBack:
                    onBackPressed();
                    break;
                case R.id.btnCaption: {
                    // Opens the caption editor for the current item, stamped with groupId; the
                    // viewer stays open, so back returns here.
                    Intent intent = new Intent(MEMediaViewerActivity.this, MECaptionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    CloudMediaBean cloudMediaBean = null;
                    if (list != null) {
                        // Changes the list entry itself, so the groupId stays on that item in this
                        // screen.
                        cloudMediaBean = list.get(updatedPos);
                        cloudMediaBean.groupId = groupId;
                    }
                    intent.putExtra("group", activityName);
                    intent.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
                    intent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMediaBean);
                    startActivity(intent);
                    Utils.moveHead(MEMediaViewerActivity.this);
                }
                break;
                case R.id.btnShare: {
                    // Opens the contact share screen for the current item without finishing the
                    // viewer.
                    Intent intent = new Intent(MEMediaViewerActivity.this, MEMedxContactShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
                    intent.putExtra("group", activityName);
                    CloudMediaBean cloudMediaBean = null;
                    if (list != null) {
                        cloudMediaBean = list.get(updatedPos);
                        cloudMediaBean.groupId = groupId;
                        // The shared item's caption is cleared on the list entry itself, just as
                        // in the "to_do" path.
                        cloudMediaBean.caption = "";
                    }
                    intent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMediaBean);
                    startActivity(intent);
                    Utils.moveHead(MEMediaViewerActivity.this);
                }
                break;
            }
        }
    }

    /**
     * Finishes this activity when the close broadcast arrives.
     */
    private class MECloudBroadCastreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MEMediaViewerActivity.this.finish();
        }
    }

    /**
     * Registers the receiver that closes this screen.
     */
    private void registerCloudReceiver() {
        IntentFilter filter = new IntentFilter("com.sampledoctor.activities.CLOSERECEIVER");
        // Not exported, so only broadcasts from inside this app can close the viewer.
        ContextCompat.registerReceiver(this, cloudReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the close receiver.
     */
    private void unRegisterCloudReceiver() {
        unregisterReceiver(cloudReceiver);
    }

    /**
     * Builds the note dialog, prefilled with the current item's note; the update button sends the
     * note, and the reply or an error closes the dialog.
     */
    private void confirmDialog(final MEParentActivity activity) {
        dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_notes_layout);
        final EditText mAutoMSGEdit = (EditText) dialog.findViewById(R.id.autoMSGEdit);
        final Button defaultDialog = (Button) dialog.findViewById(R.id.defaultDialog);
        final Button okDialog = (Button) dialog.findViewById(R.id.updateDialog);
        // Taps outside do not cancel it, so it closes only through the back key or a server reply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAutoMSGEdit.setTypeface(HelveticaStd);
        // Prefills only a non-blank note, leaving the field empty otherwise.
        if (list.get(selectedMediaPosition).note.trim().length() > 0) {
            mAutoMSGEdit.setText(list.get(selectedMediaPosition).note);
        }
        defaultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field only; nothing is sent until update is pressed.
                mAutoMSGEdit.setText("");
            }
        });
        okDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mediaId = list.get(selectedMediaPosition).cloudId;
                // Non-blank text is trimmed and encrypted; blank text is sent as "", which the
                // reply handler treats as removing the note.
                String text = mAutoMSGEdit.getText().toString().trim().length() > 0 ? Utils.encryptedData(mAutoMSGEdit.getText().toString().trim()) : "";
                // The dialog is not dismissed here; it stays open until onSuccessResponse or
                // onError closes it.
                addNoteToMmediaService(mediaId, text);
            }
        });
        dialog.show();
    }

    /**
     * Sends the note request when a connection is available, tagged ADD_NOTE_TO_MEDIA so the reply
     * reaches the note branch of onSuccessResponse; offline, it shows a toast and the dialog stays
     * open.
     */
    private void addNoteToMmediaService(String mediaId, String text) {
        if (Utils.checkInternetConnection(MEMediaViewerActivity.this)) {
            new RunningTask().startService(MEMediaViewerActivity.this, addNoteRequest(mediaId, text), "https://portal.medical.example:8443/MEDXServices/rest/MediaNote/addMediaNote", Utils.Type.ADD_NOTE_TO_MEDIA, MEMediaViewerActivity.this);
            Logger.i("added_note", "addNoteToMmediaService --- " + text + " and cloudId ->=  " + mediaId);
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.internet_is_not_connected));
        }
    }

    /**
     * Builds the note payload from the user id, the item's cloudId as mediaId, and the note text,
     * which is already encrypted or empty; if put throws, the partly filled object is still
     * returned.
     */
    private JSONObject addNoteRequest(String cloudId, String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MEDXSingltone.getInstance().getUserID());
            jsonObject.put("mediaId", cloudId);
            jsonObject.put("mediaNote", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
