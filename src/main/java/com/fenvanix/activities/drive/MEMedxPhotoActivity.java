/*
 * Loads the user's cloud media from a web service, keeps only the photo items, and shows them in
 * two grids: photos the user sent and photos the user received. onCreate sets the fonts, binds the
 * views, shows the empty state and a progress dialog, then starts the request; onSuccess parses
 * and splits the result and attaches one adapter per grid. Each adapter reports selection changes
 * through MEPhotoReceivedCallBack, which stores the selection and enables or disables the send,
 * wipe and delete controls. Send returns the selection to the caller as the "selectedPhoto"
 * result. The four grid views are static fields that other classes can reach, so onDestroy clears
 * them only when they still belong to this instance.
 */
package com.fenvanix.activities.drive;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.adapter.MEMedxPhotoAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customgridview.MEDXAdapterView;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MECloudCallback;
import com.fenvanix.parser.CloudMediaParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is responsible for selection of MEDX Cloud photos.
 */
public class MEMedxPhotoActivity extends MEParentActivity implements
        ResponseCallback, DialogInterface.OnCancelListener {

    /** Log tag. */
    private final String tag = MEMedxPhotoActivity.class.getSimpleName();

    /**
     * TextView for Photo and Video head
     */
    private TextView mTxtPhotoHead, mTxtPhotoRecHead, mTxtVideo, mNoTxtPhoto,
            mNoTxtPhotoReceived, mTxtPhotoWipe, mTxtPhotoRecDelete,
            mTxtVideoReceived;

    /** Video section layouts */
    private LinearLayout mMedxVideo, mMedxVideoReceive, mVideoLinearLay;

    /**
     * Value of the "group" extra, or null if the intent had no extras; it is passed on unchanged
     * to the viewer screen.
     */
    private String activityName;

    /**
     * ImageButton for Back
     */
    private ImageButton mBtnPaperClipBack;

    /**
     * Button for Send Photo
     */
    private Button mBtnPaperClipSend;

    /**
     * Paperclip Label Title TextView
     */
    private ShimmerTextView mTxtPaperClipLabel;
    /**
     * Kept so onDestroy can cancel the label animation started in setLayoutRef.
     */
    private Shimmer mShimmer;

    /**
     * Medx Grid view for photo and video
     */
    public static MEDXCustomGridView medxPhotoGridView, medxPhotoReceivedGridView,
            medxVideoGridView, medxVideoReceivedGridView;

    /** Bean List object */
    private List<CloudMediaBean> selectedList;

    /**
     * custom Font type face
     */
    private Typeface stdHelventa, extHelevetica;

    /** Progresss bar */
    private MEProgressHUD meProgressHUD = null;

    /**
     * Both lists stay null until the first successful response; showGridView is only called after
     * onSuccess has assigned them.
     */
    private List<CloudMediaBean> listPhoto = null, listPhotoRev = null;

    /**
     * Grid dimensions
     */
    private int columns, columnWidth, rowHeight, rows, itemPadding;

    /**
     * Oncreate for MEMedxPhotoActivity
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters: fonts are loaded before setLayoutRef applies them, and the content view
        // must be set before setLayoutRef looks up views.
        super.onCreate(savedInstanceState);
        // get font
        getTypeFace();
        setContentView(R.layout.layout_drive_paperclip);
        setLayoutRef();
        getActivityRef();
        // show progress while loading the cloud media
        meProgressHUD = MEProgressHUD.show(this, null, true, false, this);
        // The grid fields are already bound at this point, so onSuccess can attach adapters to
        // them.
        startMedxPhotoService();
    }

    private void getActivityRef(){
        // Reads the optional "group" extra that MEDXImageClickLListener later forwards to
        // MECloudViewerActivity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityName = extras.getString("group");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the shared socket callback on every resume.
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the shimmer animation before the activity is torn down.
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
        // The static grids are cleared only if they still hold this instance's views; if a newer
        // instance has bound its own grids, they are left alone.
        if (medxPhotoGridView != null
                && medxPhotoGridView == findViewById(R.id.medxPhotoGridView)) {
            medxPhotoGridView = null;
            medxPhotoReceivedGridView = null;
            medxVideoGridView = null;
            medxVideoReceivedGridView = null;
        }
    }
    /**
     * get Font Type face
     */
    private void getTypeFace() {
        stdHelventa = CustomFontStyle.setTextHelventStd(this);
        extHelevetica = CustomFontStyle.setTextHelventaLite(this);
    }

    /**
     * Layout referance for photo activity
     */
    private void setLayoutRef() {
        // Empty-state texts use the lighter font, while headings and buttons use the standard one.
        mNoTxtPhoto = (TextView) findViewById(R.id.no_photo_text);
        mNoTxtPhoto.setTypeface(extHelevetica);
        mNoTxtPhotoReceived = (TextView) findViewById(R.id.no_photo_received_text);
        mNoTxtPhotoReceived.setTypeface(extHelevetica);
        mTxtVideo = (TextView) findViewById(R.id.no_video_text);
        mTxtVideo.setTypeface(extHelevetica);
        mTxtVideoReceived = (TextView) findViewById(R.id.no_video_received_text);
        mTxtVideoReceived.setTypeface(extHelevetica);

        mTxtPhotoHead = (TextView) findViewById(R.id.txtPhoto);
        mTxtPhotoHead.setTypeface(stdHelventa);
        mTxtPhotoRecHead = (TextView) findViewById(R.id.txtPhotoReceived);
        mTxtPhotoRecHead.setTypeface(stdHelventa);

        mBtnPaperClipBack = (ImageButton) findViewById(R.id.btnPaperClipBack);
        mBtnPaperClipBack.setOnClickListener(new ButtonClickListner());

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.BELOW, R.id.videos_main_layout);

        mBtnPaperClipSend = (Button) findViewById(R.id.btnPaperClipSend);
        mBtnPaperClipSend.setOnClickListener(new ButtonClickListner());
        mBtnPaperClipSend.setTypeface(stdHelventa);

        mTxtPaperClipLabel = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
        mTxtPaperClipLabel.setTypeface(stdHelventa);

        // The wipe and delete labels start invisible; the enable and disable methods below change
        // their state and colour but not their visibility.
        mTxtPhotoWipe = (TextView) findViewById(R.id.photoWipe);
        mTxtPhotoWipe.setTypeface(stdHelventa);
        mTxtPhotoWipe.setVisibility(View.INVISIBLE);

        mTxtPhotoRecDelete = (TextView) findViewById(R.id.photoReceivedDelete);
        mTxtPhotoRecDelete.setTypeface(stdHelventa);
        mTxtPhotoRecDelete.setVisibility(View.INVISIBLE);

        // Assigning the static fields makes this instance's grids the ones other code sees.
        medxPhotoGridView = (MEDXCustomGridView) findViewById(R.id.medxPhotoGridView);
        medxPhotoReceivedGridView = (MEDXCustomGridView) findViewById(R.id.medxPhotoReceivedGridView);
        medxVideoGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoGridView);
        medxVideoReceivedGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoReceivedGridView);
        mVideoLinearLay = (LinearLayout) findViewById(R.id.videos_main_layout);
        // Starts in the empty state, so the "no photo" and "no video" texts show while the request
        // runs.
        hideGridView();

        // show shimmer for PAPERCLIP
        mTxtPaperClipLabel.setTypeface(stdHelventa);
        // One left-to-right shimmer pass over the title lasts 4000 ms.
        Shimmer shim = new Shimmer();
        shim.setDuration(4000L).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shim.start(mTxtPaperClipLabel);
        mShimmer = shim;
    }

    /**
     * This method is responsible for send request information
     * 
     * @return : JSONObject
     */
    private synchronized JSONObject cloudMediaJsonRequest() {
        // Builds a body of the form {"userId": <current user id>}; if put throws, the exception is
        // only printed and an empty object is returned.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MEDXSingltone.getInstance().getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * onSuccess
     * 
     * ResponseCallback interface
     */
    @Override
    public void onSuccess(final Object obj) {
        // Runs when the loadMedia request succeeds; the result is parsed into beans before
        // anything is shown.
        super.onSuccess(obj);
        
        List<CloudMediaBean> cloudList = CloudMediaParser
                .cloudMediaParser(this, obj);
        
        // Both lists are created anew on each call, so a later response replaces earlier contents
        // instead of adding to them.
        listPhoto = new ArrayList<CloudMediaBean>();
        listPhotoRev = new ArrayList<CloudMediaBean>();

        // The dialog is dismissed before the null check, so a response that parses to null still
        // removes it and leaves the loading empty state on screen.
        meProgressHUD.dismiss();
        if (cloudList != null) {
            
            // photos sent by the user go to the first grid, the rest to the received grid
            for(CloudMediaBean bean: cloudList){
                final String sendBy = bean.senderId;
                final String mediaType = bean.mediaType;
                
                // Only items whose media type equals "2", ignoring case, are kept; every other
                // type is dropped. A sender of "0" or the current user's id counts as the user's
                // own photo. Example: with user id "12", a type "2" bean from sender "0" or "12"
                // goes to listPhoto, and one from sender "57" goes to listPhotoRev.
                if (mediaType != null && !mediaType.equals("")
                        && mediaType.equalsIgnoreCase("2")) {
                    if (sendBy.equals("0")
                            || sendBy.equalsIgnoreCase(MEDXSingltone.getInstance()
                                    .getUserID())) {
                        listPhoto.add(bean);
                    } else {
                        listPhotoRev.add(bean);
                    }
                } 
            }

            // Sorting uses CloudMediaBean's natural ordering. Each adapter gets its own grid and
            // its own callback, but both callbacks write to the same selectedList field.
            Collections.sort(listPhoto);
            MEMedxPhotoAdapter photoAdapter = new MEMedxPhotoAdapter(this,
                    listPhoto, new MEPhotoReceivedCallBack(),
                    medxPhotoGridView, new MEDXImageClickLListener());
            medxPhotoGridView.setAdapter(photoAdapter);

            Collections.sort(listPhotoRev);
            MEMedxPhotoAdapter photoAdapter1 = new MEMedxPhotoAdapter(this,
                    listPhotoRev, new MEPhotoReceivedCallBack(),
                    medxPhotoReceivedGridView, new MEDXImageClickLListener());
            medxPhotoReceivedGridView.setAdapter(photoAdapter1);

            // Switches to the grids only once both lists are filled, because showGridView reads
            // their sizes.
            showGridView();
        }
    }

    /**
     * onError
     * 
     * ResponseCallback interface
     */
    @Override
    public void onError(final ErrorMessage errorMsg) {
        // On failure the dialog is only dismissed; the screen keeps its empty-state texts.
        if (meProgressHUD != null) {
            meProgressHUD.dismiss();
        }
    }

    /**
     * Walks up two parents from the tapped view to reach the grid, then logs that grid's position
     * for the tapped item's parent.
     */
    private class GridItemClickListener implements MEDXAdapterView.OnItemClickListener {
        @Override
        public void onItemClick(MEDXAdapterView<?> parent, final View view,
                final int position, final long id) {
            View v = (View) view.getParent();
            MEDXCustomGridView gridView = (MEDXCustomGridView) v.getParent();
            int pos = gridView.getPositionForView(v);
            Logger.i(tag, "pos" + pos);
        }
    }

    private class MEDXImageClickLListener implements
            ImageButtonClickListener {
        @Override
        public void imageButtonClickListener(Object model) {
            // Opens the viewer for the tapped bean, passing the "medxCloud" marker, the group
            // name, and the bean under the paperclip_cloudmedia string key.
            CloudMediaBean mediaBean = (CloudMediaBean) model;
            Intent intent = new Intent(MEMedxPhotoActivity.this,
                    MECloudViewerActivity.class);
            intent.putExtra("medxCloud", "medxCloud");
            intent.putExtra("group", activityName);
            intent.putExtra(getString(R.string.paperclip_cloudmedia), mediaBean);
            startActivity(intent);
            // Utils.moveHead runs after startActivity so it applies to this transition.
            Utils.moveHead(MEMedxPhotoActivity.this);
        }
    }

    /**
     * show gridview
     */
    private void showGridView() {
        // Both photo grids are shown first, then each empty one is swapped for its "no photo"
        // text. Example: 3 own photos and 0 received shows the first grid and the received empty
        // text. The video grids and their texts stay hidden.
        mNoTxtPhoto.setVisibility(View.GONE);
        mNoTxtPhotoReceived.setVisibility(View.GONE);
        mTxtVideo.setVisibility(View.GONE);
        mTxtVideoReceived.setVisibility(View.GONE);

        medxPhotoGridView.setVisibility(View.VISIBLE);
        medxPhotoReceivedGridView.setVisibility(View.VISIBLE);
        medxVideoGridView.setVisibility(View.GONE);
        medxVideoReceivedGridView.setVisibility(View.GONE);

        if (listPhoto.size() == 0) {
            medxPhotoGridView.setVisibility(View.GONE);
            mNoTxtPhoto.setVisibility(View.VISIBLE);
        }
        if (listPhotoRev.size() == 0) {
            medxPhotoReceivedGridView.setVisibility(View.GONE);
            mNoTxtPhotoReceived.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide gridview
     */
    private void hideGridView() {
        // Loading and empty state: the video section and all grids are hidden and all four empty
        // texts are shown.
        mVideoLinearLay.setVisibility(View.GONE);
        mNoTxtPhoto.setVisibility(View.VISIBLE);
        mNoTxtPhotoReceived.setVisibility(View.VISIBLE);
        mTxtVideo.setVisibility(View.VISIBLE);
        mTxtVideoReceived.setVisibility(View.VISIBLE);

        medxPhotoGridView.setVisibility(View.GONE);
        medxPhotoReceivedGridView.setVisibility(View.GONE);
        medxVideoGridView.setVisibility(View.GONE);
        medxVideoReceivedGridView.setVisibility(View.GONE);
    }

    /**
     * Initiate the network request.
     */
    private void startMedxPhotoService() {
        final String st = "https://portal.cloud-host.example:8443/MEDXServices/rest/MyCloudService/loadMedia";
        // This activity is both the context and the callback, so the outcome arrives in onSuccess
        // or onError.
        final RunningTask runningTask = new RunningTask();
        runningTask.startService(this, cloudMediaJsonRequest(),
                st, Utils.Type.DEFAULT, this);
    }

    /**
     * ButtonClick Listener
     * 
     */
    private class ButtonClickListner implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
            case R.id.btnPaperClipSend:
                // Sending needs a connection; without one, a popup is shown and the screen stays
                // open.
                if (!Utils.checkInternetConnection(MEMedxPhotoActivity.this)) {
                    CustomToast.customPopupWindow(MEMedxPhotoActivity.this,
                            getString(R.string.internet_is_not_connected));
                } else {
                    Intent intent = new Intent();
                    // Returns whatever the adapters last reported as the selection; if no
                    // selection callback has run yet, the extra is null.
                    intent.putExtra("selectedPhoto", (Serializable) selectedList);
                    setResult(RESULT_OK, intent);
                    finish();
                    // Utils.moveBack runs after finish so it applies to the closing transition.
                    Utils.moveBack(MEMedxPhotoActivity.this);
                }
                break;
            case R.id.btnPaperClipBack:
                onBackPressed();
                break;
            default:
                break;
            }

        }
    }

    /**
     * Adapters call this with their current selection and an action; the list reference is stored
     * as the result to send back, and the action picks which control changes.
     */
    private class MEPhotoReceivedCallBack implements MECloudCallback {

        @Override
        public void enableDisableControls(List<CloudMediaBean> list,
                MEDXCustomGridView gridView,
                MEMedxPhotoAdapter.MEDXCLOUDTYPE type) {
            selectedList = list;
            Logger.i(tag, "" + list.size());
            enableDisbaleControls(type);
        }

        private void enableDisbaleControls(
                MEMedxPhotoAdapter.MEDXCLOUDTYPE type) {

            // Each ENABLE_ or DISABLE_ action maps to the matching helper; any other value changes
            // nothing.
            switch (type) {
            case ENABLE_SEND:
                enableSendButton();
                break;
            case DISABLE_SEND:
                disableSendButton();
                break;
            case ENABLE_WIPE:
                enableWipeButton();
                break;
            case DISABLE_WIPE:
                disableWipeButton();
                break;
            case ENABLE_DELETE:
                enableDeleteButton();
                break;
            case DISABLE_DELETE:
                disableDeleteButton();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Enabling send also enables the wipe label, without changing that label's colour or
     * clickability. The enabled send text turns the border red colour.
     */
    private void enableSendButton() {
        mBtnPaperClipSend.setEnabled(true);
        mBtnPaperClipSend.setFocusable(true);
        mBtnPaperClipSend.setClickable(true);
        mTxtPhotoWipe.setEnabled(true);
        mBtnPaperClipSend.setTextColor(getResources().getColor(
                R.color.medx_border_red_color));
    }

    /**
     * Disabled send uses the paper_clip_send_ colour, the same colour used by the disabled wipe
     * and delete labels.
     */
    private void disableSendButton() {
        mBtnPaperClipSend.setEnabled(false);
        mBtnPaperClipSend.setFocusable(false);
        mBtnPaperClipSend.setClickable(false);
        mBtnPaperClipSend.setTextColor(getResources().getColor(
                R.color.paper_clip_send_));
    }

    /**
     * An enabled wipe or delete label turns black, and a disabled one goes back to
     * paper_clip_send_.
     */
    private void enableWipeButton() {
        mTxtPhotoWipe.setEnabled(true);
        mTxtPhotoWipe.setFocusable(true);
        mTxtPhotoWipe.setClickable(true);
        mTxtPhotoWipe.setTextColor(Color.BLACK);
    }

    private void disableWipeButton() {
        mTxtPhotoWipe.setEnabled(false);
        mTxtPhotoWipe.setFocusable(false);
        mTxtPhotoWipe.setClickable(false);
        mTxtPhotoWipe
                .setTextColor(getResources().getColor(R.color.paper_clip_send_));
    }

    /**
     * Same pattern as the wipe label, but for the delete label of the received grid.
     */
    private void enableDeleteButton() {
        mTxtPhotoRecDelete.setEnabled(true);
        mTxtPhotoRecDelete.setFocusable(true);
        mTxtPhotoRecDelete.setClickable(true);
        mTxtPhotoRecDelete.setTextColor(Color.BLACK);
    }

    private void disableDeleteButton() {
        mTxtPhotoRecDelete.setEnabled(false);
        mTxtPhotoRecDelete.setFocusable(false);
        mTxtPhotoRecDelete.setClickable(false);
        mTxtPhotoRecDelete.setTextColor(getResources().getColor(
                R.color.paper_clip_send_));
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling the progress dialog only dismisses it here.
        if (meProgressHUD != null) {
            meProgressHUD.dismiss();
        }
    }

    @Override
    public void onSuccessResponse(Object obj, Utils.Type type) {
        
    }
}
