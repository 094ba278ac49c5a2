/*
 * Shows one cloud-shared document in a WebView by loading it through an embedded online document
 * viewer, and offers actions on it: caption, share, send into a chat, e-sign, wipe or delete, and
 * print. onCreate reads the CloudMediaBean from the intent, builds views and buttons in
 * setLayoutRef, and registers a receiver that closes the screen on a broadcast. Server requests go
 * out through RunningTask and return through onSuccessResponse or onError. docURL and downloadUrl
 * are shared state: showDoc sets them, showSignedPdf replaces them with the signed copy, and the
 * print path (LongOperation, Downloader, PdfDocumentAdapter) reads downloadUrl to fetch a local
 * file that onDestroy removes.
 */
package com.fenvanix.activities.drive;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.asynctask.FileDownloaderTask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.GetSignedDocumentCallback;
import com.fenvanix.callbacks.GetWipeDocumentCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MEDocumentViewerActivity extends MEParentActivity implements ResponseCallback,DialogInterface.OnCancelListener {
    /**
     * Log tag used by every catch block that reports through Logger.e.
     */
    private final String tag = "MEDocumentActivity";
    /**
     * Filled from the intent in getDocument; setLayoutRef, getHideView and every action read it,
     * so the activity expects the intent to carry this extra.
     */
    private CloudMediaBean meDocument = null;
    private TextView mShareNameText;
    private TextView mShareDateText;
    private Typeface helventicaStd;
    private Typeface helveticaLite;
    private Button mShareButton;
    /**
     * Passed through unchanged to the caption and share screens.
     */
    private String fromScreen;
    /**
     * Read from the "group" extra; compared with the drive_document string to pick the bottom-bar
     * layout, and with "group" to pick the send route.
     */
    private String acitivityName;
    /**
     * Shows the document as opened; stays hidden once a signed copy is shown in urlWebViewSigned.
     */
    private WebView urlWebView = null;
    private WebView urlWebViewSigned = null;
    /**
     * Server-relative path of the shown document, with forward slashes; appended to the server
     * base for viewing, printing and the signing request.
     */
    private String docURL = null;
    private ImageButton mBackButton;
    private Button mSendButton;
    private Button mCaptionButton;
    private Button mESignButton;
    private Button mDeleteButton;
    private Button mWipeButton;
    private LinearLayout mLinLayBottomView;
    private String baseURL;
    private View mWipeView;
    /**
     * Request code for both the caption and the share screens.
     */
    private int DOCUMENT_CLOUD_RESULT = 20;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each registration is matched
     * exactly once.
     */
    private MECloseBroadCastreceiver closedActivityBroadcast = new MECloseBroadCastreceiver();
    private class MECloseBroadCastreceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            MEDocumentViewerActivity.this.finish();
        }
    }

    private ImageButton mPrinterButton;

    private ProgressBar bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTypeFace();
        setContentView(R.layout.activity_document_view);
        getDocument(); //get data in bundle
        setLayoutRef();
        registerCloudReceiver();
    }

    private void getTypeFace() {
        helventicaStd = CustomFontStyle.setTextHelventStd(this);
        helveticaLite = CustomFontStyle.setTextHelventaLite(this);
    }

    /**
     * Reads the bean and the two routing strings. When a non-empty chat_balloon_document extra is
     * present the viewer is skipped entirely: the bean, with its caption cleared, goes straight to
     * the contact share screen and this activity finishes.
     */
    private void getDocument() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Reads from the same intent as extras, so extras being non-null is the only guard
            // before the cast.
            meDocument = (CloudMediaBean) getIntent().getSerializableExtra(getString(R.string.paperclip_cloudmedia));
            acitivityName = getIntent().getStringExtra("group");
            fromScreen = extras.getString(getString(R.string.from_screen));
            String ballonDocument = extras.getString("chat_balloon_document");
            if(ballonDocument != null && !ballonDocument.isEmpty())
            {
                Intent intent = new Intent(this, MEMedxContactShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                meDocument.caption = "";
                intent.putExtra(getString(R.string.from_screen), fromScreen);
                intent.putExtra("group", acitivityName);
                intent.putExtra(getString(R.string.paperclip_cloudmedia), meDocument);
                startActivity(intent);
                Utils.moveHead(this);
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        // Registers this activity for socket responses on every resume. isVideoPlayed is set true
        // by the print click just before the system print UI takes over, and is reset here when
        // the screen returns.
        super.onResume();
        SocketCallBackImpl socketCallBackimpl = SocketCallBackImpl.getInstance();
        socketCallBackimpl.registerCallback(this);
        MEApplication.getInstance().isVideoPlayed = false;
    }

    /**
     * Wires every view, picks which buttons show, and starts loading the document. All steps sit
     * in one try, so an exception stops the rest of the setup and is only logged; getHideView and
     * the printer check still run after it.
     */
    private void setLayoutRef() {
        try {
            mBackButton = (ImageButton) findViewById(R.id.btnSwipeBack);
            mPrinterButton = (ImageButton)findViewById(R.id.img_btn_printer);
            mShareNameText = (TextView) findViewById(R.id.txtM_Name);
            mWipeButton = (Button) findViewById(R.id.btnWipe);
            mESignButton = (Button) findViewById(R.id.btnEsign);
            mDeleteButton = (Button) findViewById(R.id.btnDelete);

            // A sender id of "0" or the logged-in user's id marks the user's own document, shown
            // with the username; anyone else is shown by full name.
            if (meDocument.senderId.equals("0") || meDocument.senderId.equals(MEDXSingltone.getInstance().getUserID())) { // loggedIn user's data
                mShareNameText.setText(Utils.getUsername(meDocument.senderId));
            } else {
                mShareNameText.setText(Utils.getUserFullName(meDocument.senderId));

            }
            mShareNameText.setTypeface(helventicaStd);
            mShareDateText = (TextView) findViewById(R.id.txtM_Date);
            mShareDateText.setText(Utils.convertInDateTime(meDocument.formattedDateTime));
            mShareDateText.setTypeface(helveticaLite);
            docURL = meDocument.actualImageUrl;
            docURL = docURL.replace("\\", "/");
            mLinLayBottomView = (LinearLayout) findViewById(R.id.linLayBottom);
            mLinLayBottomView.setWeightSum(3);
            mCaptionButton = (Button) findViewById(R.id.btnCaption);
            mCaptionButton.setTypeface(helventicaStd);
            mESignButton.setTypeface(helventicaStd);
            mESignButton.setFocusable(true);
            mESignButton.setClickable(true);
            mShareButton = (Button) findViewById(R.id.btnShare);
            mSendButton = (Button) findViewById(R.id.btnSend);
            mShareButton.setTypeface(helventicaStd);
            mWipeView = findViewById(R.id.wipeView);
            // Drive documents get four weighted slots. The user's own document keeps Wipe and
            // hides Delete; someone else's shows Delete and hides Wipe. Every other source gets
            // three slots with Wipe, Delete and the wipe separator view hidden.
            if (acitivityName.equalsIgnoreCase(getString(R.string.drive_document))) {
                mLinLayBottomView.setWeightSum(4);
                if (meDocument.senderId.equals("0") || meDocument.senderId.equals(MEDXSingltone.getInstance().getUserID()))// loggedIn user's data
                {
                    mWipeButton.setTypeface(helventicaStd);
                    mDeleteButton.setVisibility(View.GONE);
                } else {
                    mDeleteButton.setVisibility(View.VISIBLE);
                    mWipeButton.setVisibility(View.GONE);
                    mDeleteButton.setTypeface(helventicaStd);
                    mDeleteButton.setFocusable(true);
                    mDeleteButton.setClickable(true);
                }
            } else {
                mLinLayBottomView.setWeightSum(3);
                mWipeView.setVisibility(View.GONE);
                mWipeButton.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.GONE);
            }
             bar = new ProgressBar(this);
             bar.setVisibility(View.VISIBLE);
            // Full server address of the document, built from the same base that showDoc uses.
            baseURL = "https://portal.docs.example:8443/AppServices/"+docURL;
            new FileDownloaderTask(this,baseURL,null,null, Utils.Type.DEFAULT);
            urlWebView = (WebView) findViewById(R.id.wvDocument);
            urlWebViewSigned = (WebView) findViewById(R.id.wvDocumentSigned);
            urlWebViewSigned.setVisibility(View.GONE);
            urlWebView.setVisibility(View.VISIBLE);
            // showDoc also assigns downloadUrl, which the printer check after the try block reads.
            showDoc();

            // An application-wide flag chooses between Send and Share; sendButtonClicked clears it
            // again.
            if (MEApplication.getInstance().isShowSendButton) {
                mShareButton.setVisibility(View.GONE);
                mSendButton.setVisibility(View.VISIBLE);
            } else {
                mShareButton.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);
            }

            // All buttons share one listener type that dispatches on the view id.
            registerButtonClicked(mBackButton);
            registerButtonClicked(mCaptionButton);
            registerButtonClicked(mWipeButton);
            registerButtonClicked(mDeleteButton);
            registerButtonClicked(mDeleteButton);
            registerButtonClicked(mESignButton);
            registerButtonClicked(mShareButton);
            registerButtonClicked(mSendButton);
            registerButtonClicked(mPrinterButton);
        } catch (Exception e) {
            Logger.e(tag, e.getMessage());
        }
        getHideView();
        // The printer button is made visible only for URLs containing ".pdf" or ".doc", and ".doc"
        // also matches ".docx". If showDoc never assigned downloadUrl, its empty default keeps
        // this check from throwing.
        if(downloadUrl.contains(".pdf") || downloadUrl.contains(".doc") ) {
            mPrinterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys out and disables e-sign when the document is already signed (eSigned "1") or when its
     * URL contains neither ".doc" nor ".pdf". For example report.xlsx is disabled, while
     * report.docx stays enabled because it contains ".doc".
     */
    private void getHideView() {

        String image_url = meDocument.actualImageUrl;

        if(meDocument.eSigned != null && meDocument.eSigned.equalsIgnoreCase("1")){
            mESignButton.setTextColor(getResources().getColor(R.color.gray_color));
            mESignButton.setFocusable(false);
            mESignButton.setClickable(false);
        } else if( ! (image_url.contains(".doc") || image_url.contains(".pdf"))){
            mESignButton.setTextColor(getResources().getColor(R.color.gray_color));
            mESignButton.setFocusable(false);
            mESignButton.setClickable(false);
        }
    }

    /**
     * Each button gets its own listener instance; the listener keeps no state, so sharing
     * behaviour is unaffected.
     */
    private void registerButtonClicked(View v) {
        v.setOnClickListener(new CustomCommonListener());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showDoc() {

        try {
            urlWebView.setWebViewClient(new AppWebViewClients());
            urlWebView.getSettings().setJavaScriptEnabled(true);
            urlWebView.getSettings().setUseWideViewPort(true);
            urlWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The initial scale is given in percent; together with wide viewport and overview mode
            // the page opens fully zoomed out and the user zooms in with pinch gestures.
            urlWebView.setInitialScale(2);
            urlWebView.getSettings().setBuiltInZoomControls(true);
            urlWebView.getSettings().setDisplayZoomControls(false);
            urlWebView.getSettings().setLoadWithOverviewMode(true);
            urlWebView.getSettings().setDomStorageEnabled(true);

            // KitKat and later render through a hardware layer; older releases fall back to a
            // software layer.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                urlWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                urlWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Passing true clears the disk cache as well, so each visit fetches the viewer page
            // fresh.
            urlWebView.clearCache(true);
            urlWebView.invalidate();
            // The document is rendered through the Google Docs viewer
            String url = "https://docs.google.com/gview?embedded=true&url=https://portal.docs.example:8443/AppServices/"+docURL;
            Log.e("TAG","Doc URL: "+url);
            urlWebView.loadUrl(url);
            Logger.i("WebServiceURL.imageURL", "https://portal.docs.example:8443/AppServices/"+docURL);
            Logger.i("WebServiceURL.imageURL", url);
            // The print download reads this; showSignedPdf later points it at the signed copy.
            downloadUrl = "https://portal.docs.example:8443/AppServices/"+docURL;
        } catch (Exception e) {
            Logger.e(tag, e.getMessage());
        }
    }

    /**
     * Wipe and delete call the same endpoint with the same result type; their parameters differ
     * only in is_remote_wipe ("1" here, "0" for delete). Offline, only a toast is shown, and the
     * click handler has not shown a progress bar in that case either.
     */
    private void wipeButtonClicked() {
        if(Utils.checkInternetConnection(this) == true) {
            RunningTask task = new RunningTask();
            task.startService(this, getWipeDeleteParameter(), "https://portal.docs.example:8443/AppServices/rest/MyCloudService/deleteCloudData", Utils.Type.WIPE, new GetWipeDocumentCallback(this));
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Success for this request arrives as the WIPE type, so onSuccessResponse treats delete
     * exactly like wipe.
     */
    private void deleteButtonClicked() {
        if(Utils.checkInternetConnection(this) == true) {
            RunningTask task = new RunningTask();
            task.startService(this, getDeleteRequestParameter(), "https://portal.docs.example:8443/AppServices/rest/MyCloudService/deleteCloudData", Utils.Type.WIPE, new GetWipeDocumentCallback(this));
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Opens the caption editor with the same bean and routing extras, expecting a result under
     * DOCUMENT_CLOUD_RESULT.
     */
    private void captionButtonClicked() {
        Intent intent = new Intent(this, MECaptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(getString(R.string.from_screen), fromScreen);
        intent.putExtra(getString(R.string.paperclip_cloudmedia), meDocument);
        intent.putExtra("group", acitivityName);
        startActivityForResult(intent, DOCUMENT_CLOUD_RESULT);
        Utils.moveHead(this);
    }

    /**
     * Sharing is refused while the login response reports do-not-disturb status "1". Otherwise the
     * caption is cleared on this activity's own bean before it is put into the intent, so the
     * change also stays on the bean shown here.
     */
    private void shareButtonClicked() {
        if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus().equalsIgnoreCase("1")) {
            CustomToast.customPopupWindow(this,getString(R.string.dnd_message_show));
        } else {
            Intent intent = new Intent(this, MEMedxContactShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            meDocument.caption = "";
            intent.putExtra(getString(R.string.from_screen), fromScreen);
            intent.putExtra("group", acitivityName);
            intent.putExtra(getString(R.string.paperclip_cloudmedia), meDocument);
            startActivityForResult(intent, DOCUMENT_CLOUD_RESULT);
            Utils.moveHead(this);
        }
    }

    /**
     * Clears the send-mode flag, then picks one route: acitivityName "group" opens group creation
     * with a one-item media list; otherwise a set isGroupChatScreen flag, which is cleared here,
     * opens group chat; otherwise single chat opens. Both chat routes get the bean with an empty
     * caption.
     */
    private void sendButtonClicked() {
        MEApplication.getInstance().isShowSendButton =false;
        if(acitivityName != null && acitivityName.equalsIgnoreCase("group")) {
                Intent intent = new Intent(this, MEGroupAddActivity.class);
                List<CloudMediaBean> selectedMedia = new ArrayList<CloudMediaBean>();
                selectedMedia.add(meDocument);
                intent.putExtra(getString(R.string.cloud_object), (Serializable) selectedMedia);
                intent.putExtra(getString(R.string.create_group), true);
                intent.putExtra(getString(R.string.cloud_data_document), true);
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                startActivity(intent);
        } else if(MEApplication.getInstance().isGroupChatScreen){
            MEApplication.getInstance().isGroupChatScreen = false;
            Intent intent = new Intent(this, MEGroupChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.putExtra(getString(R.string.cloudviewer_activity), getString(R.string.cloudviewer_activity));
            meDocument.caption = "";
            intent.putExtra(getString(R.string.paperclip_cloudmedia), meDocument);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MESingleChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.putExtra(getString(R.string.cloudviewer_activity), getString(R.string.cloudviewer_activity));
            meDocument.caption = "";
            intent.putExtra(getString(R.string.paperclip_cloudmedia), meDocument);
            startActivity(intent);
        }
        Utils.moveBack(this);
    }

    /**
     * After the passcode dialog reports back, waits 1000 ms on the main thread. If the popup is
     * still showing at that point it is dismissed, the signing request is sent and a progress bar
     * appears; if the popup was already closed, nothing is sent.
     */
    private void eSignButtonClicked() {
        CustomToast.openPassCodeDialog(this, new CustomToast.ValidatePassCode() {
            @Override
            public void validatePassword(boolean isPasswordValidate, final PopupWindow pwindo) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(pwindo.isShowing()) {
                            pwindo.dismiss();
                            eSignButton();
                            CustomToast.customPopupWindow(MEDocumentViewerActivity.this, getString(R.string.verify_signature), getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                            Utils.showProgressBar(MEDocumentViewerActivity.this);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sends the signing request; the result comes back as GET_SIGNED_PDF in onSuccessResponse, or
     * through onError.
     */
    private void eSignButton() {
        if(Utils.checkInternetConnection(this) == true) {
            RunningTask task = new RunningTask();
            task.startService(this, getConversionRequestParameter(), "https://portal.docs.example:8443/AppServices/rest/MyCloudService/createSignedPdf", Utils.Type.GET_SIGNED_PDF, new GetSignedDocumentCallback(this));
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Builds the signing request: user id, the relative docURL, the current time formatted and
     * lower-cased, and a signature string of first name, last name and title, with a title of
     * "other" (any case) left blank, giving "Ann Lee " with a trailing space. putOpt silently
     * skips null values.
     */
    private JSONObject getConversionRequestParameter() {

        JSONObject conversionObj = new JSONObject();
        try {
            conversionObj.putOpt("userId", MEDXSingltone.getInstance().getUserID());
            conversionObj.putOpt("fileUrl", docURL);
            conversionObj.putOpt("signedTimeStamp", Utils.convertInDateTime(Utils.getCurrentTime()).toLowerCase());
            LoginResponseBean model1 = MEDXSingltone.getInstance().getLoginResponse();
            String signString = model1.getFirstName()+" "+model1.getLastName()+" "+(model1.getTitle().equalsIgnoreCase("other") ? "" : model1.getTitle());
            conversionObj.putOpt("sign", signString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conversionObj;
    }

    /**
     * Request body for a remote wipe of the shared copy identified by sharedId; delete_data_type
     * is "2" for both wipe and delete.
     */
    private JSONObject getWipeDeleteParameter() {

        JSONObject deleteObj = new JSONObject();
        try {
            deleteObj.putOpt(getString(R.string.user_id), MEDXSingltone.getInstance().getUserID());
            deleteObj.putOpt(getString(R.string.delete_data_type), "2");
            deleteObj.putOpt(getString(R.string.is_remote_wipe), "1");
            deleteObj.putOpt(getString(R.string.share_id), meDocument.sharedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteObj;
    }

    /**
     * Same body as getWipeDeleteParameter except is_remote_wipe is "0".
     */
    private JSONObject getDeleteRequestParameter() {

        JSONObject deleteObj = new JSONObject();
        try {
            deleteObj.putOpt(getString(R.string.user_id), MEDXSingltone.getInstance().getUserID());
            deleteObj.putOpt(getString(R.string.delete_data_type), "2");
            deleteObj.putOpt(getString(R.string.is_remote_wipe), "0");
            deleteObj.putOpt(getString(R.string.share_id), meDocument.sharedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteObj;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        Utils.hideProgressBar();
        Logger.i("nos", "MEDocumentViewerActivity onSuccessResponse : " + type);
        switch (type) {
            case WIPE:{
                MEApplication.getInstance().isWipeDeleteSend = true;
                Intent result = new Intent();
                result.putExtra(getString(R.string.result_object), (Serializable)response);
                setResult(RESULT_OK, result);
                finish();
                break;
            }
            case GET_SIGNED_PDF: {
                MEApplication.getInstance().isWipeDeleteSend = true;
                CloudMediaBean tempMedia = (CloudMediaBean) response;
                meDocument.actualImageUrl = tempMedia.url;
                meDocument.url = tempMedia.url;
                meDocument.cloudId = tempMedia.cloudId;
                meDocument.sharedId = tempMedia.sharedId;
                meDocument.eSigned = "1";
                // The file name is computed only for the log line below.
                String fileName = Utils.getFileNameWithExtension(meDocument.url.replace("\\", "/"));
                Logger.e("fileName", fileName);
                showSignedPdf(meDocument);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Swaps to the second WebView, disables e-sign and shows a success toast. It then applies the
     * same viewer settings as showDoc and loads the signed file's URL. Finally it rewrites docURL
     * and downloadUrl so printing uses the signed copy.
     */
    private void showSignedPdf(CloudMediaBean tempMedia) {
        try {
            urlWebView.setVisibility(View.GONE);
            urlWebViewSigned.setVisibility(View.VISIBLE);
            mESignButton.setTextColor(getResources().getColor(R.color.gray_color));
            mESignButton.setFocusable(false);
            mESignButton.setClickable(false);
            CustomToast.customPopupWindow(this, getString(R.string.signature_success), getResources().getColor(R.color.white), getResources().getColor(R.color.black));


            urlWebViewSigned.setWebViewClient(new AppWebViewClients());
            urlWebViewSigned.getSettings().setJavaScriptEnabled(true);
            urlWebViewSigned.getSettings().setUseWideViewPort(true);
            urlWebViewSigned.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            urlWebViewSigned.setInitialScale(2);
            urlWebViewSigned.getSettings().setBuiltInZoomControls(true);
            urlWebViewSigned.getSettings().setDisplayZoomControls(false);
            urlWebViewSigned.getSettings().setLoadWithOverviewMode(true);
            urlWebViewSigned.getSettings().setDomStorageEnabled(true);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                urlWebViewSigned.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                urlWebViewSigned.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            urlWebViewSigned.clearCache(true);
            urlWebViewSigned.invalidate();
            String url = "https://docs.google.com/gview?embedded=true&url=https://portal.docs.example:8443/AppServices/"+tempMedia.url;
            Log.e("TAG","Doc PDF URL: "+url);
            urlWebViewSigned.loadUrl(url);
            // Still logs the previous path, because docURL is replaced only further down.
            Logger.i("WebServiceURL.imageURL", "https://portal.docs.example:8443/AppServices/"+docURL);
            Logger.i("WebServiceURL.imageURL", url);
            // print takes the signed copy
            docURL = tempMedia.url.replace("\\", "/");
            // The returned path may start with a separator; for example \signed\a.pdf becomes
            // /signed/a.pdf and then signed/a.pdf, so the base plus docURL has no doubled slash.
            if(docURL.startsWith("/")){
                docURL=docURL.substring(1);
            }

            downloadUrl = "https://portal.docs.example:8443/AppServices/"+docURL;
        } catch (Exception e) {
            Logger.e(tag, e.getMessage());
        }
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        Logger.e(tag, errorMessage+"");
        Utils.hideProgressBar();
        CustomToast.customPopupWindow(this, errorMessage.errorMessage);
    }

    private void registerCloudReceiver() {
        // Any in-app component can send this action to close the viewer.
        IntentFilter intentFilter = new IntentFilter("com.example.activities.CLOSERECEIVER");
        // Registered as not exported, so only broadcasts from within this app reach the receiver.
        ContextCompat.registerReceiver(this, closedActivityBroadcast, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterBroadCastReceiver() {
        unregisterReceiver(closedActivityBroadcast);
    }

    @Override
    protected void onDestroy() {
        if(fileForPrintDocument != null){
            try {
                DeleteRecursive(fileForPrintDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        unregisterBroadCastReceiver();
    }

    /**
     * Removes the print folder one level deep: each direct child first, then the folder.
     * File.delete reports failure by returning false, and that result is not checked.
     */
    private void DeleteRecursive(File fileOrDirectory) throws Exception {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                Logger.i("qwerty",child.toString());
                child.delete();
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Keeps every link inside the same WebView by loading the URL itself and returning true, so no
     * external browser opens.
     */
    class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.i("nos", "onPageStarted : " + url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.i("nos", "onPageFinished : " + url+ "getContentHeight"+view.getContentHeight());
            // Reload when the viewer returned an empty page
            if(view.getContentHeight() == 0) {
                view.loadUrl(url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The base handler cancels the load on a certificate error; this override only adds
            // logging.
            super.onReceivedSslError(view, handler, error);
            Logger.i("nos", "onReceivedSslError : " + error.toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // These request-based callbacks are the ones the platform calls on API 23 and later.
            // Errors are only logged, so the page simply stays as loaded.
            Logger.i("nos", "onReceivedError : " + error.toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.i("nos", "onReceivedHttpError : " + errorResponse.toString());
        }
    }

    private class CustomCommonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case calls one action; send, wipe and delete check the network first.
            switch (v.getId()) {

                case R.id.btnSwipeBack: {
                    onBackPressed();
                    break;
                }
                case R.id.img_btn_printer: {
                    // Starts the background download, then shows the HUD. onPostExecute runs on
                    // the main thread only after this click handler returns, so meProgressHUD is
                    // already assigned when it is dismissed there.
                    new LongOperation().execute();
                    meProgressHUD = MEProgressHUD.show(MEDocumentViewerActivity.this, null, true, false, MEDocumentViewerActivity.this);
                    MEApplication.getInstance().isVideoPlayed = true;
                    break;

                }
                case R.id.btnCaption: {
                    captionButtonClicked();
                    break;
                }
                case R.id.btnShare: {
                    shareButtonClicked();
                    break;
                }
                case R.id.btnSend: {
                    // Offline, this shows a popup and returns before any screen is opened.
                    if(!Utils.checkInternetConnection(MEDocumentViewerActivity.this)) {
                        CustomToast.customPopupWindow(MEDocumentViewerActivity.this, getString(R.string.internet_is_not_connected));
                        return;
                    }
                    sendButtonClicked();
                    break;
                }
                case R.id.btnEsign: {
                    eSignButtonClicked();
                    break;
                }
                case R.id.btnWipe: {
                    // The progress bar is shown only when online; wipeButtonClicked checks again
                    // and shows the offline toast otherwise.
                    if (Utils.checkInternetConnection(MEDocumentViewerActivity.this)) Utils.showProgressBar(MEDocumentViewerActivity.this);
                    wipeButtonClicked();
                    break;
                }
                case R.id.btnDelete: {
                    if (Utils.checkInternetConnection(MEDocumentViewerActivity.this)) Utils.showProgressBar(MEDocumentViewerActivity.this);
                    deleteButtonClicked();
                    break;
                }

            }
        }
    }
    /**
     * Created per print click and dismissed in LongOperation.onPostExecute.
     */
    private MEProgressHUD meProgressHUD;
    @Override
    public void onCancel(DialogInterface dialog) {

    }
    /**
     * Downloads downloadUrl into a MEDX_DOC folder on external storage off the main thread, then
     * hands a non-empty PDF to the system print service. It records the folder in
     * fileForPrintDocument so onDestroy can remove it. Filepath holds the bare file name first and
     * then the absolute path returned to onPostExecute.
     */
    class LongOperation  extends AsyncTask<String, Void, String> {
        String Filepath;
        @Override
        protected String doInBackground(String... params) {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root , "MEDX_DOC");
                // mkdir returns false when the folder already exists, which is fine because the
                // file is created inside it either way.
                myDir.mkdir();
                fileForPrintDocument = myDir;
                // Checks run in this order and match anywhere in the URL. The local name is
                // "medx", the current millis, "_" and a mapped extension, so report.docx becomes
                // medx1700000000000_.doc, and .xlsx and .pptx map to .xls and .ppt. If nothing
                // matches, Filepath stays null, new File throws, and the null result ends in the
                // "No data to print" popup.
                if(downloadUrl.contains(".pdf")) {
                    String fileName = "medx"+System.currentTimeMillis()+"_"+ ".pdf";
                    Filepath = fileName;
                }else if(downloadUrl.contains(".xlsx")) {
                    String fileName = "medx"+System.currentTimeMillis()+"_"+ ".xls";
                    Filepath = fileName;
                }else if(downloadUrl.contains(".pptx")) {
                    String fileName = "medx"+System.currentTimeMillis()+"_"+ ".ppt";
                    Filepath = fileName;
                }else if(downloadUrl.contains(".txt")) {
                    String fileName = "medx"+System.currentTimeMillis()+"_"+ ".txt";
                    Filepath = fileName;
                }else if(downloadUrl.contains(".docx")) {
                    String fileName = "medx"+System.currentTimeMillis()+"_"+ ".doc";
                    Filepath = fileName;
                }
                // createNewFile leaves an existing file untouched; the timestamp in the name keeps
                // each print's file separate.
                final File outputFile = new File(myDir, Filepath);

                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Filepath = outputFile.getAbsolutePath();
                Downloader.DownloadFile(downloadUrl, outputFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Filepath;
        }

        @Override
        protected void onPostExecute(String result) {
            if (meProgressHUD != null) { meProgressHUD.dismiss(); }
            long contentLength = 0;
            try {
                contentLength = new File(result).length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(contentLength > 0 && result.endsWith(".pdf"))
            {
                PrintManager manager = (PrintManager) getSystemService(PRINT_SERVICE);
                try {
                    // The print framework calls back into PdfDocumentAdapter for layout and for
                    // writing the file's bytes.
                    manager.print("Document",  new PdfDocumentAdapter(MEDocumentViewerActivity.this, result),new PrintAttributes.Builder().build());
                } catch (Exception e) {
                    Logger.i("abc",e.getMessage());
                }
            }
            else
            {
                CustomToast.customPopupWindow(MEDocumentViewerActivity.this,"No data to print");
            }
        }
    }
    /**
     * Streams a URL's body into the given file with HttpURLConnection. Failures are only printed,
     * so the file can be left empty or partial; an HTTP error status makes getInputStream throw,
     * leaving the file empty, and that is caught by the length check in onPostExecute.
     */
    private static class Downloader {
        public static void DownloadFile(String fileURL, File directory) {
            FileOutputStream f = null;
            InputStream in = null;
            HttpURLConnection c = null;
            try {
                f = new FileOutputStream(directory);
                URL u = new URL(fileURL);
                c = (HttpURLConnection) u.openConnection();
                c.connect();

                in = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies 1024-byte chunks until read returns -1 at end of stream.
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }
                f.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close calls repeat here so streams are released on the exception path too;
                // closeQuietly ignores null and already-closed streams.
                IOUtils.closeQuietly(f);
                IOUtils.closeQuietly(in);
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }
    /**
     * Starts empty rather than null so the contains checks in setLayoutRef and LongOperation never
     * throw before showDoc assigns it.
     */
    String downloadUrl = "";
    /**
     * Null until the first print sets it to the MEDX_DOC folder.
     */
    File fileForPrintDocument = null;

    /**
     * Feeds a local PDF at pathName to the print framework as raw bytes. onLayout reports a
     * document with an unknown page count, and onWrite copies the file unchanged.
     */
    public class PdfDocumentAdapter extends PrintDocumentAdapter {
        Context context = null;
        String pathName="";
        public PdfDocumentAdapter(Context con,String name) {
            context = con;
            pathName = name;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
            } else {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(" file_name");
                builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
                // Tells the framework the layout changed whenever the new print attributes differ
                // from the old ones.
                callback.onLayoutFinished(builder.build(), !newAttributes.equals(oldAttributes));
            }
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                File file = new File(pathName);
                input = new FileInputStream(file);
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[16384];
                int bytesRead;

                // read returns -1 at end of file; it returns 0 only for a zero-length buffer,
                // which this 16 KB buffer never is.
                while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {
                    output.write(buf, 0, bytesRead);
                }

                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                } else {
                    callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                }
            } catch (Exception e) {
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Both streams are closed whether the copy succeeded, was cancelled or failed;
                // errors while closing are ignored.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e){

                }
            }
        }
    }

}
