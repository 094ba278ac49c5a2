/*
 * Lets the user pick office-type documents from external storage and hands the chosen files back
 * to the calling screen as the activity result. When set-up runs, a background task walks the
 * whole storage tree. It collects every file whose name ends with one of six suffixes taken from
 * string resources, then fills the grid with them, or shows the empty-state text if none are
 * found. The adapter reports the checked files through DocumentCallBack into tempList, which turns
 * the visible action button on or off. The upload_file intent extra decides whether that button is
 * Upload or Send. Each one returns tempList under its own key, but only when a connection is
 * available.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.AndroidDocumentAdapter;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MEAndroidDocumentActivity extends MEParentActivity {

    private final static String TAG = "MEAndroidDocumentActivity";
    private GridView mCustomGridView;
    private TextView mNoPhotoText;
    private TextView mTxtAndroidDocument;
    /**
     * Receives the scan result, which is the same list object as inFiles, so grid positions also
     * index into inFiles.
     */
    private List<File> currentDir;
    /**
     * Accumulator shared by every recursive call of getListFiles; created once in onCreate, so all
     * matches across the tree are appended to this one list.
     */
    private List<File> inFiles;
    private ImageButton mBackImage;
    private ShimmerTextView mTitleText;
    private Shimmer mShimmer;
    private Button mCancelButton;
    private Button mSendButton;
    private Button mUploadButton;
    /**
     * Replaced by each adapter callback; starts empty, so an action taken before any check returns
     * an empty list.
     */
    private List<File> tempList;
    private Typeface mStdHelvetica, mLiteHelevetica;
    /**
     * Read from the intent with a default of false; selects which action button is shown, which
     * one enableSendButton toggles and which result key is used.
     */
    private boolean isUpload = false;

    private Typeface helventStd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_document_view);
        // Both lists must exist before setLayoutRef starts the scan and wires the buttons that
        // read them.
        inFiles = new ArrayList<>();
        tempList = new ArrayList<>();
        setLayoutRef();
    }

    private void setLayoutRef() {
        try {
            mStdHelvetica = CustomFontStyle.setTextHelventStd(this);

            isUpload = getIntent().getBooleanExtra(getString(R.string.upload_file), false);

            mBackImage = (ImageButton) findViewById(R.id.btnPaperClipBack);
            mTitleText = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
            mTitleText.setText(getString(R.string.medx_andriod_doc));
            mTitleText.setTypeface(mStdHelvetica);

            mNoPhotoText = (TextView) findViewById(R.id.tvNoPhoto);
            mNoPhotoText.setText(getString(R.string.no_documents));

            mCustomGridView = (GridView) findViewById(R.id.androidDocumentGridVew);
            mTxtAndroidDocument = (TextView) findViewById(R.id.txtAndroidGallery);
            mTxtAndroidDocument.setText(getString(R.string.medx_document_header));
            mCancelButton = (Button) findViewById(R.id.btnCancel);
            mCancelButton.setVisibility(View.GONE);
            mSendButton = (Button) findViewById(R.id.btnPaperClipSend);
            mUploadButton = (Button) findViewById(R.id.btnAndroidUpload);
            if (isUpload) {
                mUploadButton.setVisibility(View.VISIBLE);
                mSendButton.setVisibility(View.GONE);

            } else {
                mUploadButton.setVisibility(View.GONE);
                mSendButton.setVisibility(View.VISIBLE);
            }
            // Captured as a final local so the anonymous task can read it on its worker thread.
            final String path = Environment.getExternalStorageDirectory().getPath();
            // The walk of the whole storage runs off the UI thread; the grid is filled when it ends.
            new AsyncTask<Void, Void, List<File>>() {
                @Override
                protected List<File> doInBackground(Void... params) {
                    return getListFiles(new File(path));
                }

                @Override
                protected void onPostExecute(List<File> result) {
                    currentDir = result;

                    // A null or empty result shows the "no documents" text instead of the grid.
                    if (currentDir != null && currentDir.size() > 0) {
                        AndroidDocumentAdapter adapter = new AndroidDocumentAdapter(MEAndroidDocumentActivity.this, currentDir, new DocumentCallBack());
                        mCustomGridView.setAdapter(adapter);
                        mNoPhotoText.setVisibility(View.GONE);
                        mCustomGridView.setVisibility(View.VISIBLE);
                    } else {
                        mNoPhotoText.setVisibility(View.VISIBLE);
                        mCustomGridView.setVisibility(View.GONE);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Listeners are attached right after the scan is started, so the back button already
            // works while the walk is still running.
            registerListener(mBackImage);
            registerListener(mSendButton);
            registerListener(mUploadButton);
            registerGridViewListener(mCustomGridView);
            getTypeFace();
            mTitleText.setTypeface(helventStd);
            // Kept in a field so onDestroy can cancel the animation.
            Shimmer shimmer = new Shimmer();
            shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
            shimmer.start(mTitleText);
            mShimmer = shimmer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
    }

    /**
     * Getting Instances of Helventica Font
     */
    private void getTypeFace() {
        helventStd = CustomFontStyle.setTextHelventStd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on each resume so this activity receives the socket responses handled by
        // onSuccessResponseAndroidGallery and onError.
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    private void registerListener(View view) {
        view.setOnClickListener(new CustomCommonListener());
    }

    private void registerGridViewListener(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches an entry in inFiles because the adapter was built from that
                // same list.
                Logger.e(TAG, inFiles.get(position).toString());
            }
        });

    }

    /**
     * Returns the checked files under the upload_document key with RESULT_OK; without a connection
     * it shows a pop-up and the screen stays open.
     */
    private void uploadDocument() {
        if (Utils.checkInternetConnection(this)) {
            Intent intent = new Intent();
            intent.putExtra(getString(R.string.upload_document), (Serializable) tempList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Closes the screen when the parsed document response reports success.
     *
     * @param galleryResponse
     */
    @Override
    public void onSuccessResponseAndroidGallery(Object galleryResponse) {
        super.onSuccessResponseAndroidGallery(galleryResponse);

        // The JSON is parsed and the screen closes only when successStatus equals "true" ignoring
        // case, e.g. "TRUE" closes it and "false" shows the pop-up.
        if (Utils.getDocumentParser(this, (JSONObject) galleryResponse).successStatus.equalsIgnoreCase("true")) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            CustomToast.customPopupWindow(this, "failed", getResources().getColor(R.color.white), getResources().getColor(R.color.background_material_dark));

        }
    }

    @Override
    public void onError(ErrorMessage message) {

        if (message != null) {
            // The application context is used so the message does not depend on this activity's
            // window.
            CustomToast.customPopupWindow(getApplicationContext(), message.errorMessage);
        }
    }

    /**
     * Called by the adapter with its current checked list; the reference is stored as given, not
     * copied.
     */
    class DocumentCallBack implements AndroidDocumentAdapter.AndroidDocumentCallBack {

        @Override
        public void andoidDocumentCheckedCallBack(List<File> list) {
            tempList = list;
            enableSendButton();

        }
    }

    private class CustomCommonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // One listener class serves the back, send and upload buttons, dispatching on the view
            // id.
            switch (id) {
                case R.id.btnPaperClipBack:
                    MEAndroidDocumentActivity.this.onBackPressed();
                    break;
                case R.id.btnPaperClipSend:
                    if (Utils.checkInternetConnection(MEAndroidDocumentActivity.this)) {
                        sendButtonClicked();
                    } else {
                        CustomToast.customPopupWindow(MEAndroidDocumentActivity.this, getString(R.string.internet_is_not_connected));
                    }
                    break;

                case R.id.btnAndroidUpload:
                    uploadDocument();
                    break;

            }
        }

    }

    /**
     * Returns the checked files under the selected_doc key, finishes, then applies the back
     * transition through Utils.moveBack.
     */
    private void sendButtonClicked() {

        Intent intent = new Intent();
        intent.putExtra(getString(R.string.selected_doc), (Serializable) tempList);
        setResult(RESULT_OK, intent);
        finish();
        Utils.moveBack(MEAndroidDocumentActivity.this);
    }

    /**
     * Depth-first walk. The return value of the recursive call is ignored because every level
     * appends to the shared inFiles. Example: with storage holding a.pdf and Docs/b.txt, both end
     * up in the list, in the order listFiles yields them.
     */
    private List<File> getListFiles(File parentDir) {
        File[] files = parentDir.listFiles();
        // unreadable directories return null and are skipped
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getListFiles(file);
            } else {
                if (isFile(file.getName())) {
                    inFiles.add(file);
                }

            }
        }
        return inFiles;
    }

    /**
     * True when the name ends with any of the six resource suffixes; endsWith is case-sensitive,
     * so a name differing from a suffix only in letter case is not listed.
     */
    private boolean isFile(String name) {
        String pdf = getString(R.string.PDF);
        String doc = getString(R.string.DOC);
        String docx = getString(R.string.DOCX);
        String excel = getString(R.string.EXCEL);
        String ppt = getString(R.string.PPT);
        String txt = getString(R.string.TXT);

        boolean flag = false;
        if (name.endsWith(pdf) || name.endsWith(doc) || name.endsWith(docx) || name.endsWith(excel) || name.endsWith(ppt) || name.endsWith(txt)) {
            flag = true;
        }

        return flag;
    }

    /**
     * Toggles only the button chosen by isUpload. A non-empty tempList enables it with the red
     * text colour; an empty one disables enabled, focusable and clickable and greys the text.
     */
    private void enableSendButton() {
        if (isUpload) {
            if (tempList.size() > 0) {
                mUploadButton.setEnabled(true);
                mUploadButton.setFocusable(true);
                mUploadButton.setClickable(true);
                mUploadButton.setTextColor(getResources().getColor(R.color.medx_border_red_color));
            } else {
                mUploadButton.setEnabled(false);
                mUploadButton.setFocusable(false);
                mUploadButton.setClickable(false);
                mUploadButton.setTextColor(getResources().getColor(R.color.paper_clip_send_));
            }
        } else {
            if (tempList.size() > 0) {
                mSendButton.setEnabled(true);
                mSendButton.setFocusable(true);
                mSendButton.setClickable(true);
                mSendButton.setTextColor(getResources().getColor(R.color.medx_border_red_color));
            } else {
                mSendButton.setEnabled(false);
                mSendButton.setFocusable(false);
                mSendButton.setClickable(false);
                mSendButton.setTextColor(getResources().getColor(R.color.paper_clip_send_));
            }
        }
    }
}
