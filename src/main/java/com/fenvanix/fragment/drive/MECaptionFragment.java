/*
 * Inflates the share-contacts layout, finds its header, search field, contact list and bottom-bar
 * buttons, styles them with the fragment's typefaces, and then launches the document activity.
 * onAttach must run before onCreateView, because the Intent is built from the context that
 * onAttach stores. getLayRef repeats the same lookups and styling against whatever root view it is
 * given, rebinding the same fields. The list, adapter and index fields are declared here but are
 * not filled by any code in this class.
 */
package com.fenvanix.fragment.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.adapter.MEMEDXShareContactListAdapter;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.utils.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class MECaptionFragment extends Fragment {
	private TextView mHeaderText;
	/**
	 * Set in onAttach and used as the source context for the Intent that onCreateView starts.
	 */
	Context context;
	private ImageButton mBackButton;
	private Button mCancelButton, mBtnHome, mBtnDrive, mBtnConnect,
			mBtnCamera, mBtnSend;
	private IndexableListView mContactList;
	private Button mSaveButton;
	private EditText mEditSearchContact;
	private final String tag = "MEMedxContactShareActivity";
	View rootView;
	// Font style
	private Typeface helveticaStd;
	private Typeface helveticaLite;
	// Table List
	List<FriendListBean> friendListBeans = null;
	List<FriendListBean> selectFriendList = null;
	private MEMEDXShareContactListAdapter memedxShareContactListAdapter = null;

	// Index List
	private GestureDetector mGestureDetector;
	private int indexListSize;
	private static float sideIndexX;
	private static float sideIndexY;
	private ArrayList<Object[]> indexListObj = null;
	private int sideIndexHeight;
	private List<FriendListBean> friendListBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept so that onCreateView can build its Intent; the framework calls
		// onAttach before onCreateView.
		context =  activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.layout_share_contacts_screen,
				container, false);
		mBackButton = (ImageButton) rootView.findViewById(R.id.btnPaperClipBack);
		mHeaderText = (TextView) rootView.findViewById(R.id.txtPaperClipLabel);
		mHeaderText.setText(getString(R.string.share_header));
		mHeaderText.setTypeface(helveticaStd);

		mContactList = (IndexableListView) rootView.findViewById(R.id.lvShare);
		/* Normal Edit Text */
		mEditSearchContact = (EditText) rootView.findViewById(R.id.edtSeacrhContact);
		// The search field uses the standard typeface forced to bold, while the bottom-bar buttons
		// below use the lite typeface.
		mEditSearchContact.setTypeface(helveticaStd, Typeface.BOLD); // Bold
																		// Type
																		// Face

		mBtnHome = (Button) rootView.findViewById(R.id.imgBtnHome);
		mBtnHome.setTypeface(helveticaLite); // Lite Type Face
		// Only the Home button gets the red text colour; the other bar buttons keep the colour set
		// in the layout.
		mBtnHome.setTextColor(getResources().getColor(R.color.medx_color_red));
		mBtnDrive = (Button) rootView.findViewById(R.id.imgBtnDrive);
		mBtnDrive.setTypeface(helveticaLite);
		mBtnConnect = (Button) rootView.findViewById(R.id.imgBtnConnect);
		mBtnConnect.setTypeface(helveticaLite);
		mBtnCamera = (Button) rootView.findViewById(R.id.imgBtnCamera);
		mBtnCamera.setTypeface(helveticaLite);
		mBtnSend = (Button) rootView.findViewById(R.id.btnPaperClipSend);
		mBtnSend.setTypeface(helveticaStd);
		
		// The activity starts every time this view is created, so a fragment whose view is
		// rebuilt, for example on returning from the back stack, launches it again.
		startActivity(new Intent(context,
				MEDocumentActivity.class));
		return rootView;

	}

	/**
	 * Performs the same lookups and styling as onCreateView on the given root and overwrites the
	 * same fields. It always returns null, so a caller must read the fields rather than the return
	 * value.
	 */
	private View getLayRef(View root) {

		mBackButton = (ImageButton) root.findViewById(R.id.btnPaperClipBack);
		mHeaderText = (TextView) root.findViewById(R.id.txtPaperClipLabel);
		mHeaderText.setText(getString(R.string.share_header));
		mHeaderText.setTypeface(helveticaStd);

		mContactList = (IndexableListView) root.findViewById(R.id.lvShare);
		/* Normal Edit Text */
		mEditSearchContact = (EditText) root.findViewById(R.id.edtSeacrhContact);
		mEditSearchContact.setTypeface(helveticaStd, Typeface.BOLD); // Bold
																		// Type
																		// Face

		mBtnHome = (Button) root.findViewById(R.id.imgBtnHome);
		mBtnHome.setTypeface(helveticaLite); // Lite Type Face
		mBtnHome.setTextColor(getResources().getColor(R.color.medx_color_red));
		mBtnDrive = (Button) root.findViewById(R.id.imgBtnDrive);
		mBtnDrive.setTypeface(helveticaLite);
		mBtnConnect = (Button) root.findViewById(R.id.imgBtnConnect);
		mBtnConnect.setTypeface(helveticaLite);
		mBtnCamera = (Button) root.findViewById(R.id.imgBtnCamera);
		mBtnCamera.setTypeface(helveticaLite);
		mBtnSend = (Button) root.findViewById(R.id.btnPaperClipSend);
		mBtnSend.setTypeface(helveticaStd);
		return null;
	}
}
