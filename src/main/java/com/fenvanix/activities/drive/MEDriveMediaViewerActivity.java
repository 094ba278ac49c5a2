/*
 * Shows the application-wide drive media list in a swipeable pager, starting at the item passed in
 * the launching intent's "mediaItem" extra. Each page selection sets cloudBean and
 * selectedMediaPosition, fills the sender name and date, shows either the wipe button (own media)
 * or the delete button (others' media), and refreshes the notes icon. Share, caption, wipe, delete
 * and note edits all act on that current item. Wipe, delete and note changes go to the server
 * through RunningTask. A successful wipe or delete removes the item from the shared list and
 * relaunches this activity so the pager is rebuilt. onCreate must load the list before building
 * the views, because the pager adapter reads list and position.
 */
package com.fenvanix.activities.drive;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.GetWipeDocumentCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.StandardCustomTextView;
import com.fenvanix.customview.UltraLightCustomTextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the ResponseCallback for note requests; onSuccessResponse handles both the WIPE and
 * ADD_NOTE_TO_MEDIA result types.
 */
public class MEDriveMediaViewerActivity extends MEParentActivity implements ResponseCallback {
    private final String TAG = "MEMediaViewerActivity";
    public ProgressBar mSeekBar;
    private ViewPager mViewPager;
    private LinearLayout mLinLayHeader;
    private LinearLayout mLinLayFooter;
    private LinearLayout mLinLayContainer;
    private Button mCaptionButton;
    private Button mShareButton;
    private Button mDeleteButton;
    private Button mWipeButton;
    private ImageButton mBackButton;
    private UltraLightCustomTextView mShareDateText;
    private StandardCustomTextView mShareNameText;
    /**
     * Same object as MEApplication.getInstance().meGlobalMediaList, not a copy, so removals and
     * note edits here change the application-wide list.
     */
    private List<CloudMediaBean> list;
    /**
     * Item deserialized from the "mediaItem" extra; it is used only to find the start index.
     */
    private CloudMediaBean cloudMediaBean = null;
    /**
     * Launch index into list; before a relaunch it is replaced by updatedPos.
     */
    private int position;
    /**
     * Index of the last page reported by onPageSelected; stays 0 if no page selection is ever
     * reported.
     */
    private int updatedPos;
    /**
     * Cleared by any move event, so lifting the finger after a drag does not toggle the header and
     * footer.
     */
    private boolean isTouch = true;

    private MediaViewPagerAdapter pageAdapter;
    private Animation headerAnimation = null;
    private Animation footerAnimation = null;
    /**
     * Holds the fragment built by the latest getItem call; each call overwrites it.
     */
    private Fragment fragment = null;

    private MinFragmentPagerAdapter wrappedMinAdapter = null;
    private UpdateProgressReceiver receiver = new UpdateProgressReceiver();
    /**
     * Item currently on screen, set by updateUserName; it is null until a page has been shown.
     */
    private CloudMediaBean cloudBean;
    private ImageButton ivMediaNotes;
    /**
     * Index used by the notes dialog and the ADD_NOTE_TO_MEDIA response; set by updateUIForNote.
     */
    private int selectedMediaPosition = 0;
    /**
     * Notes dialog from confirmDialog; both the note response and onError dismiss it if it is
     * showing.
     */
    private Dialog dialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, while the progress receiver is
     * registered in onResume and unregistered in onStop.
     */
    private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_media_view);
        // Must run before setLayoutRef, because driveMediaViewPager reads list and position.
        getDiveMediaList();
        setLayoutRef();
        registerCloudReceiver();
    }

    /**
     * Loads the slide-out animations, used when the header is visible and both panels are being
     * hidden.
     */
    private void intilializeAnimation() {
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        footerAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
    }

    /**
     * If the intent has no extras, list stays null; the pager setup then throws, and its catch
     * block finishes the activity.
     */
    private void getDiveMediaList() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            list = MEApplication.getInstance().meGlobalMediaList;
            for (CloudMediaBean bean : list) {
                Logger.i("meGlobalMediaList", bean.note + " <-note and Id-> " + bean.id);
            }
            cloudMediaBean = (CloudMediaBean) bundle.getSerializable("mediaItem");
            // indexOf matches by equals against the deserialized "mediaItem" extra. When nothing
            // in the list matches, position is -1, and the pager starts at index 0.
            position = list.indexOf(cloudMediaBean);
        }

    }

    /**
     * View lookups and listeners are set inside a try, so a lookup failure is printed and the
     * pager is still built. The entry animation then plays on the container.
     */
    private void setLayoutRef() {
        try {
            mBackButton = (ImageButton) findViewById(R.id.btnSwipeBack);
            mViewPager = (ViewPager) findViewById(R.id.selectedImage);
            mLinLayHeader = (LinearLayout) findViewById(R.id.linLayMediaHeader);
            mLinLayFooter = (LinearLayout) findViewById(R.id.linLayMediaFooter);
            mSeekBar = (ProgressBar) findViewById(R.id.viewHeaderTop);

            // Registered before the adapter is set, so setCurrentItem in driveMediaViewPager
            // already reaches onPageSelected and fills the header for a start index above 0.
            mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
            mShareNameText = (StandardCustomTextView) findViewById(R.id.txtM_Name);
            mLinLayContainer = (LinearLayout) findViewById(R.id.activity_drive_media_view_Layout);
            mShareDateText = (UltraLightCustomTextView) findViewById(R.id.txtM_Date);
            mCaptionButton = (Button) findViewById(R.id.btnCaption);
            mWipeButton = (Button) findViewById(R.id.btnWipe);
            mDeleteButton = (Button) findViewById(R.id.btnDelete);
            mShareButton = (Button) findViewById(R.id.btnShare);
            ivMediaNotes = (ImageButton) findViewById(R.id.iv_media_edit_notes);
            ivMediaNotes.setVisibility(View.VISIBLE);
            ivMediaNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog(MEDriveMediaViewerActivity.this);
                }
            });
            // All five buttons share CustomCommonListener, which dispatches on the view id.
            registerButtonListener(mCaptionButton);
            registerButtonListener(mBackButton);
            registerButtonListener(mShareButton);
            registerButtonListener(mWipeButton);
            registerButtonListener(mDeleteButton);
            // Touches on the container toggle the header and footer; see PageTouchListner.
            mLinLayContainer.setOnTouchListener(new PageTouchListner());

        } catch (Exception e) {
            e.printStackTrace();
        }
        driveMediaViewPager();
        // Same view as mLinLayContainer, looked up again for the entry animation.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_drive_media_view_Layout);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_bottomright_to_topleft);
        linearLayout.startAnimation(startAnimation);
    }

    /**
     * Registers the click listener on a button.
     *
     * @param buttonView The button on which the click listener must be added.
     */
    private void registerButtonListener(View buttonView) {
        buttonView.setOnClickListener(new CustomCommonListener());
    }

    /**
     * Launches MECaptionActivity on click of caption button of header section.
     */
    private void captionButtonClicked() {
        Intent intent = new Intent(this, MECaptionActivity.class);
        intent.putExtra("group", getString(R.string.drive_media));
        // The caption screen receives cloudBean, the item on screen when the button is pressed.
        intent.putExtra(getString(R.string.paperclip_cloudmedia), cloudBean);
        intent.putExtra(getString(R.string.from_screen),getString(R.string.drive_screen));
        startActivity(intent);
        Utils.moveHead(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for socket callbacks each time the screen comes to the front.
        SocketCallBackImpl.getInstance().registerCallback(this);
        IntentFilter filter = new IntentFilter("com.progress");
        // Progress broadcasts with action "com.progress" update mSeekBar; this registration is
        // paired with unregisterReceiver in onStop.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Launches MEMedxContactShareActivity activity on click of share button of header section.
     */
    private void shareButtonClicked() {
        // A DND status of "1" blocks sharing and shows a popup instead.
        if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus().equalsIgnoreCase("1")) {
            CustomToast.customPopupWindow(this, getString(R.string.dnd_message_show));
        } else {
            ArrayList<CloudMediaBean> sareList = new ArrayList<CloudMediaBean>();
            Intent intent = new Intent(this, MEMedxContactShareActivity.class);
            intent.putExtra("group", getString(R.string.drive_media));
            // A copy with an empty caption is shared; the item in the shared list keeps its caption.
            CloudMediaBean shareBean = new CloudMediaBean();
            shareBean.id = cloudBean.id;
            shareBean.cloudId = cloudBean.cloudId;
            shareBean.cloudType = cloudBean.cloudType;
            shareBean.caption = "";
            sareList.add(shareBean);
            intent.putExtra(getString(R.string.from_screen), getString(R.string.drive_screen));
            // The one-element list travels under the medx_doc key.
            intent.putExtra(getString(R.string.medx_doc), sareList);
            startActivity(intent);
            Utils.moveHead(this);
        }
    }

    /**
     * Sets up the view pager that shows the medias one by one (Next, Previous).
     */
    private void driveMediaViewPager() {
        try {
            // Each page gets the whole list, its own index under "identifier" and the drive viewer
            // screen tag.
            FragmentPagerAdapter fragAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {


                @Override
                public Fragment getItem(final int counter) {


                    fragment = new MediaViewerFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("swipegalleryList", (Serializable) list);
                    b.putInt("identifier", counter);
                    b.putString(getString(R.string.from_screen), getString(R.string.drive_viewer_screen));
                    fragment.setArguments(b);

                    return fragment;
                }

                @Override
                public int getCount() {
                    // The page count follows list.size(), so a change to list needs a rebuilt
                    // adapter, which runOnUI gets by relaunching.
                    return list.size();
                }
            };

            // The fragment adapter is wrapped by MinFragmentPagerAdapter, which
            // MediaViewPagerAdapter wraps in turn; the outer wrapper is what the pager uses.
            wrappedMinAdapter = new MinFragmentPagerAdapter(getSupportFragmentManager());
            /**
             * specify the adapter to be wrapped
             */
            wrappedMinAdapter.setAdapter(fragAdapter);
            pageAdapter = new MediaViewPagerAdapter(wrappedMinAdapter);
            mViewPager.setAdapter(pageAdapter);
            // For a start index above 0, this moves the pager and reaches onPageSelected, which
            // fills the header for that item.
            mViewPager.setCurrentItem(position);
            // Index 0 is already current, so the pager reports no selection for it. A missing
            // item (-1) is clamped to index 0 as well.
            if (position <= 0 && !list.isEmpty()) {
                updateUserName(0);
                updateUIForNote(0);
            }

        } catch (Exception ex) {
            /*Exception while working with View pager and Fragment Adapter*/
            finish();
        }
    }

    /**
     * Updates the name and date for the particular medias shown in viewer.
     *
     * @param Position the position of the current image being shown in viewer. 0 based index.
     */
    private void updateUserName(int Position) {
        // cloudBean is set whatever the sender is, so share, wipe and delete act on this item even
        // if the header does not update.
        final String senderId = list.get(Position).senderId;
        final String createdDate = list.get(Position).formattedDateTime;
        cloudBean = list.get(Position);
        if (senderId != null) {
            // Sender id "0" or the logged-in user's id marks own media. The name comes from the
            // login response, and the title is appended unless it is "Other". For example, title
            // "Dr" gives "first last Dr", while "Other" gives "first last".
            if (senderId.equalsIgnoreCase("0") || senderId.equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
                LoginResponseBean medxApp = MEDXSingltone.getInstance().getLoginResponse();
                if (medxApp != null) {
                    if (medxApp.getTitle().equalsIgnoreCase("Other")) {
                        mShareNameText.setText(medxApp.getFirstName() + " " + medxApp.getLastName());
                    } else {
                        mShareNameText.setText(medxApp.getFirstName() + " " + medxApp.getLastName() + " " + medxApp.getTitle());
                    }
                    mShareDateText.setText(Utils.convertInDateTime(createdDate));
                    // Own media offers the wipe request; media from others offers delete.
                    enableWipeButton();
                }
            } else {
                // This checks the Position parameter, not the launch index field.
                if (Position >= 0) {

                    // With a null senderId neither branch runs, and the name, date and button keep
                    // the previous item's values.
                    mShareNameText.setText(Utils.getUserFullName(senderId));
                    mShareDateText.setText(Utils.convertInDateTime(createdDate));
                    enableDeleteButton();
                }
            }
        }
    }

    /**
     * Makes wipe button visible and enabled.
     */
    private void enableWipeButton() {
        // Exactly one of the wipe and delete buttons is visible after either helper runs.
        mDeleteButton.setVisibility(View.GONE);
        mWipeButton.setVisibility(View.VISIBLE);
        mWipeButton.setFocusable(true);
        mWipeButton.setClickable(true);

    }

    /**
     * Makes delete button visible and enabled.
     */
    private void enableDeleteButton() {
        mWipeButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.VISIBLE);
        mDeleteButton.setFocusable(true);
        mDeleteButton.setClickable(true);
    }

    /**
     * Loads the animations used when showing the media viewer header and footer.
     */
    public void intilializeViewHide() {
        //Set Animation for Screen
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        // Loads the slide-in animations, used to bring the header and footer back.
        footerAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
    }

    /**
     * Sends a remote wipe request for the current media on click of wipe button.
     */
    private void wipeClicked() {
        // Wipe sends is_remote_wipe "1" and delete sends "0". Both requests go to the same
        // endpoint with Utils.Type.WIPE, so both end in the WIPE branch of onSuccessResponse.
        if (Utils.checkInternetConnection(this)) {
            new RunningTask()
                    .startService(this, getRequestParameter("1"), "https://portal.sampleapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE, new GetWipeDocumentCallback(this));
        } else {
            CustomToast.customPopupWindow(MEDriveMediaViewerActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Performs operations required on click of delete button.
     */
    private void deleteClicked() {
        if (Utils.checkInternetConnection(this)) {
            new RunningTask()
                    .startService(this, getRequestParameter("0"), "https://portal.sampleapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE, new GetWipeDocumentCallback(this));
        } else {
            CustomToast.customPopupWindow(MEDriveMediaViewerActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
        }

    }

    /**
     * Prepares and returns a JSONObject required to perform the media delete operation on server.
     *
     * @return JSONObject containing details of the media required to delete it from server.
     */
    private JSONObject getRequestParameter(final String isRemoteWipe) {
        // Needs cloudBean to be set. A JSONException is printed, and the object is returned with
        // whatever fields were already added.
        JSONArray jsonArray;
        JSONObject object = new JSONObject();
        try {
            object.putOpt(getString(R.string.user_id), MEDXSingltone.getInstance().getUserID());
            object.putOpt(getString(R.string.delete_data_type), "1");
            object.putOpt(getString(R.string.is_remote_wipe), isRemoteWipe);
            jsonArray = new JSONArray();
            // The server receives a one-element array holding the shared id of the current item.
            jsonArray.put(cloudBean.sharedId);
            object.put(getString(R.string.share_id),jsonArray);
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }
        return object;
    }

    @Override
    public void onSuccessResponse(Object object, Utils.Type type) {
        super.onSuccessResponse(object, type);
        switch (type) {
            case WIPE:
                final List<CloudMediaBean> removeItemList = new ArrayList<>();
                // lastIndexOf uses equals. removeAll then drops every element equal to cloudBean,
                // not only the one at pos.
                final int pos = list.lastIndexOf(cloudBean);
                if (pos >= 0) {
                    removeItemList.add(cloudBean);
                    list.removeAll(removeItemList);
                }
                Logger.i(TAG, "*Selected item position ::" + pos);
                Logger.i(TAG, "After removing item from  list" + list.size());

                Utils.hideProgressBar();
                // Raises an application-wide flag, then relaunches so the pager reflects the
                // shortened list.
                MEApplication.getInstance().isWipeDeleteSend = true;
                runOnUI();
                break;
            case ADD_NOTE_TO_MEDIA:
                JSONObject mObject = (JSONObject) object;
                Logger.i("added_note", mObject.toString());
                // Only a successStatus of "true", in any letter case, updates the note. Any other
                // value keeps the dialog open and shows an error popup.
                if (mObject.optString("successStatus").equalsIgnoreCase("true")) {
                    mObject.optString("mediaId");
                    String mediaNote = mObject.optString("mediaNote");
                    // A non-empty note is decrypted. If the decrypted result is null or blank, the
                    // note is treated as removed.
                    if (mediaNote.length() > 0) {
                        mediaNote = Utils.decryptedData(mediaNote);
                    } else {
                        mediaNote = "";
                    }
                    if (mediaNote != null && mediaNote.trim().length() > 0) {
                        // Stores the note on the item at selectedMediaPosition and switches the
                        // icon to the has-note drawable.
                        list.get(selectedMediaPosition).note = mediaNote;
                        ivMediaNotes.setImageResource(R.drawable.pencil_note_sign);
                        CustomToast.customPopupWindow(MEDriveMediaViewerActivity.this, getString(R.string.notes_added_successfully), getResources().getColor(R.color.white), getResources().getColor(R.color.black));


                    } else {
                        list.get(selectedMediaPosition).note = "";
                        ivMediaNotes.setImageResource(R.drawable.pencil_red_pressed);
                        CustomToast.customPopupWindow(MEDriveMediaViewerActivity.this, getString(R.string.notes_removed), getResources().getColor(R.color.white), getResources().getColor(R.color.black));

                    }
                    // The dialog is dismissed after either a stored note or a removed note.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }


                } else {
                    CustomToast.customPopupWindow(MEDriveMediaViewerActivity.this, getString(R.string.server_error_update_note));
                }

                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // receiver is created with the field, so this check always passes and the receiver
        // registered in onResume is released here.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }


    }

    /**
     * Reads the Integer "progressvalue" extra. A value of 100 resets the bar to 0, and any other
     * value is shown directly, so 45 shows 45. Every broadcast makes the bar visible.
     */
    private class UpdateProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("Set progress data", "Progress value");
            final Object ob = intent.getExtras().get("progressvalue");
            mSeekBar.setVisibility(View.VISIBLE);
            Logger.i("Set progress data", "Progress value" + ob.toString());
            int value = (Integer) ob;
            if (value == 100) {
                mSeekBar.setProgress(0);
            } else {
                mSeekBar.setProgress(value);
            }
        }
    }

    /**
     * Restarts this screen on the UI thread so that it shows the updated media list.
     */
    private void runOnUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pageAdapter != null) {
                    // updatedPos is the index last reported by onPageSelected, so the relaunch
                    // opens at the index that was on screen.
                    position = updatedPos;
                }
                try {
                    Intent intent = getIntent();
                    // After a removal, the index now points at the next item. Viewing index 2 of 5
                    // and removing it leaves 4 items, and list.get(2) is the item that followed.
                    // If index 4 of 5 is removed, or the list becomes empty, get throws and the
                    // catch block just finishes.
                    intent.putExtra("mediaItem", (Serializable) list.get(position));

                    intent.putExtra("group", getString(R.string.drive_media));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The activity finishes before restarting with the same intent.
                    // overridePendingTransition(0, 0) around both steps suppresses the exit and
                    // enter animations.
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        // Shows the server error in a red popup, hides the progress bar and closes the notes
        // dialog if it is open.
        CustomToast.customPopupWindow(this, errorMessage.errorMessage, getResources().getColor(R.color.medx_color_red), getResources().getColor(R.color.white));
        Utils.hideProgressBar();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Handles clicks on the header and footer buttons of the drive media viewer.
     */
    private class CustomCommonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSwipeBack:
                    onBackPressed();
                    break;
                case R.id.btnShare:
                    shareButtonClicked();
                    break;
                case R.id.btnCaption:
                    captionButtonClicked();
                    break;
                case R.id.btnDelete:
                    // The progress bar appears only when a connection exists; otherwise
                    // deleteClicked shows the no-connection popup.
                    if (Utils.checkInternetConnection(MEDriveMediaViewerActivity.this)) Utils.showProgressBar(MEDriveMediaViewerActivity.this);
                    deleteClicked();
                    break;
                case R.id.btnWipe:
                    if (Utils.checkInternetConnection(MEDriveMediaViewerActivity.this)) Utils.showProgressBar(MEDriveMediaViewerActivity.this);
                    wipeClicked();
                    break;

            }
        }
    }

    /**
     * Updates the details of the currently opened media in viewer as per the swipe action.
     */
    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Reads the pager's current item rather than the callback argument. The size check
            // keeps the index inside list before the header and notes icon are updated.
            final int currentPageIndex = mViewPager.getCurrentItem();
            Logger.i("added_note", currentPageIndex + " <- mViewPager.getCurrentItem()--- Page position-> " + position);

            if (list != null && list.size() > currentPageIndex) {

                updatedPos = currentPageIndex;
                updateUserName(updatedPos);
                updateUIForNote(updatedPos);
            } else {
                Logger.i("added_note", "Not got the position...");
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class PageTouchListner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // A tap is a down followed by an up with no move in between. Only a tap toggles the
            // panels, and a drag only brings hidden panels back. Returning false leaves the event
            // unconsumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouch = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // The fields are cleared here and then reloaded by whichever helper the branch
                    // calls.
                    headerAnimation = null;
                    footerAnimation = null;

                    if (isTouch) {
                        boolean isHeaderVisible = mLinLayHeader.getVisibility() == View.VISIBLE;
                        if (isHeaderVisible) {
                            // A visible header slides the header and footer out with the push-out
                            // animations; otherwise both are shown with the push-in animations.
                            intilializeAnimation();
                            mLinLayHeader.setAnimation(headerAnimation);
                            mLinLayHeader.setVisibility(View.GONE);
                            mLinLayFooter.startAnimation(footerAnimation);
                            mLinLayFooter.setVisibility(View.GONE);
                        } else {
                            intilializeViewHide();
                            mLinLayHeader.setVisibility(View.VISIBLE);
                            mLinLayFooter.setVisibility(View.VISIBLE);
                            mLinLayHeader.setAnimation(headerAnimation);
                            mLinLayFooter.startAnimation(footerAnimation);
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    isTouch = false;
                    // During a drag, a hidden header, footer and progress bar are brought back
                    // with the slide-in animations.
                    boolean isHeaderInvisible = mLinLayHeader.getVisibility() == View.GONE;
                    if (isHeaderInvisible) {
                        intilializeViewHide();
                        mSeekBar.setAnimation(headerAnimation);
                        mLinLayFooter.startAnimation(footerAnimation);
                        mLinLayHeader.setAnimation(headerAnimation);

                        mLinLayHeader.setVisibility(View.VISIBLE);
                        mLinLayFooter.startAnimation(footerAnimation);
                        mLinLayFooter.setVisibility(View.VISIBLE);
                        mLinLayFooter.setVisibility(View.VISIBLE);
                        mSeekBar.setVisibility(View.VISIBLE);

                    }
                    // Cleared so the next gesture loads fresh animations.
                    headerAnimation = null;
                    footerAnimation = null;
                    break;
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCloudReceiver in onCreate.
        unRegisterCloudReceiver();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the application-wide download flag after the default back handling.
        MEApplication.getInstance().isDownloadComplete = false;

    }

    private void registerCloudReceiver(){
        // Any broadcast with this action finishes the screen; the not-exported flag keeps other
        // apps from delivering it.
        IntentFilter intentFilter = new IntentFilter("com.sampleclinic.activities.CLOSERECEIVER");
        ContextCompat.registerReceiver(this, cloudReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }
    private void unRegisterCloudReceiver(){
        unregisterReceiver(cloudReceiver);
    }
    private class MECloudBroadCastreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

        }
    }
    /**
     * Builds an untitled notes dialog with a transparent background that a touch outside cannot
     * cancel. It is prefilled with the current note of the item at selectedMediaPosition.
     */
    private void confirmDialog(final MEParentActivity mActivity) {
        dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_notes_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText mAutoMSGEdit = (EditText) dialog.findViewById(R.id.autoMSGEdit);
        Button deafultButton = (Button) dialog.findViewById(R.id.defaultDialog);
        Button updateButton = (Button) dialog.findViewById(R.id.updateDialog);
        dialog.setCanceledOnTouchOutside(false);
        mAutoMSGEdit.setTypeface(CustomFontStyle.setTextHelventStd(this));
        // The note of the item must be non-null, since trim is called on it.
        if (list.get(selectedMediaPosition).note.trim().length() > 0) {
            mAutoMSGEdit.setText(list.get(selectedMediaPosition).note);

        }
        deafultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text field; nothing is sent until update is pressed.
                mAutoMSGEdit.setText("");

            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String encryptedUserData = "";
                // Trimmed text is encrypted before sending. Blank input sends an empty string,
                // which the success branch treats as a removed note.
                if (mAutoMSGEdit.getText().toString().trim().length() > 0) {
                    encryptedUserData = Utils.encryptedData(mAutoMSGEdit.getText().toString().trim());

                }

                addNoteToMmediaService(list.get(selectedMediaPosition).id, encryptedUserData);

            }
        });
        dialog.show();
    }

    /**
     * Picks the notes icon from whether the item has a non-blank note, then records pos as
     * selectedMediaPosition. If the lookup throws, the exception is printed and the previous index
     * is kept.
     */
    private void updateUIForNote(int pos) {
        try {
            boolean isMediaHavingNotes = (list.get(pos).note.trim().length() > 0);
            if (isMediaHavingNotes)
                ivMediaNotes.setImageResource(R.drawable.pencil_note_sign);
            else
                ivMediaNotes.setImageResource(R.drawable.pencil_red_pressed);

            selectedMediaPosition = pos;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The first argument is the media id passed from the dialog. The result arrives in
     * onSuccessResponse as ADD_NOTE_TO_MEDIA.
     */
    private void addNoteToMmediaService(String userIdKey, String notes) {
        if (Utils.checkInternetConnection(this)) {
            new RunningTask()
                    .startService(this, addNoteRequest(userIdKey, notes), "https://portal.sampleapp.example:8443/MEDXServices/rest/MediaNote/addMediaNote", Utils.Type.ADD_NOTE_TO_MEDIA, this);
            Logger.i("added_note", "addNoteToMmediaService --- " + notes + " and cloudId ->=  " + userIdKey);
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.internet_is_not_connected));
        }

    }

    /**
     * Returns JSONOBject having request parameter
     */
    private JSONObject addNoteRequest(String userIdKey, String notes) {
        // The request carries the user id, the media id and the note, which is encrypted or an
        // empty string. A JSONException is printed and the partly filled object is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MEDXSingltone.getInstance().getUserID());
            object.put("mediaId", userIdKey);
            object.put("mediaNote", notes);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
