/*
 * Lets the user pick contacts to share one or more drive items with, then sends the share request
 * and returns to the home tab. onCreate reads the shared item(s) from the intent extras, then
 * builds the views and loads a name-sorted contact list from the singleton into an indexable list.
 * Taps, the select-all buttons and the search box change the shared selection lists. The send
 * button then either calls a share service through RunningTask or hands the request to the group
 * chat screen. Socket observer and list-update receiver registration follows onResume/onPause, and
 * server replies come back through onError and onSuccessCloudFile.
 */
package com.fenvanix.activities.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.adapter.MEMEDXShareContactListAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.callbacks.GetCaptionMessageCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.IndexableListView;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MEMedxContactShareActivity extends MEParentActivity implements Observer {

	private final String tag = MEMedxContactShareActivity.class.getSimpleName();
	private DisplayMetrics mDisplayMatrix;
	private EditText mEditSearchContact;
	
	private Typeface helveticaStd, helveticaLite;
	private IndexableListView mContactList;
	/**
	 * Static scroll offsets, so they are shared by every instance of this activity; only
	 * SideIndexGestureListener changes them.
	 */
	private static float sideIndexX, sideIndexY;
    private int indexListSize, sideIndexHeight;
    
    private ImageButton mBackButton;
    private LinearLayout mLinearLayoutFooterView;
    
    private Button btnSelectAllMem, btnDeselectAllMem, btnSelectAllClients, btnDeselectAllClients;
    /**
     * Rebuilt from the singleton's friend list each time the search text is 1 to 3 characters
     * long; it holds only the matches.
     */
    private ArrayList<FriendListBean> filteredFriendList;
    private ColorStateList colorStateList;
	/**
	 * Name-sorted copy of the singleton's friend list. It backs the adapter's full view and is the
	 * base for the member/client counts, the select-all flag checks and unSelectList.
	 */
	private List<FriendListBean> friendListBeans = null;
	/**
	 * Contacts currently checked. At send time it is cut down to the contacts not covered by a
	 * select-all flag, and that remainder becomes the explicit receiver list.
	 */
	private ArrayList<FriendListBean> selectFriendList = new ArrayList<FriendListBean>();
	/**
	 * Holds every contact checked at send time, including those taken out of selectFriendList by
	 * the select-all flags. restoreSelection and the follow-up chat messages read from it.
	 */
	private ArrayList<FriendListBean> selectFriendHolderList = new ArrayList<FriendListBean>();
	private MEMEDXShareContactListAdapter memedxShareContactListAdapter = null;
	private TextView mHeaderText;
	/**
	 * Single item from the intent. getJsonRequest reads it, and it is wrapped into driveCloudList
	 * when no list extra is given.
	 */
	private CloudMediaBean cloudMedia;
	private Button mBtnSend, mBtnHome, mBtnConnect, mBtnDrive, mBtnCamera;
	private BadgeView mBadgeView;
	private Subject mSubject;
	private int count;
	/**
	 * Value of the "group" extra. It picks between the drive-share path and the chat paths, and
	 * between group and single chat.
	 */
	private String activityName;
	private String fromScreen;
	private List<CloudMediaBean> driveCloudList;
	private ChatMessageBean chatUploadedBean = null;
	private List<FriendListBean> friendListBean = null;
	/**
	 * Set during send to choose the drive-share request. uploadMedxCloudFile sends only while it
	 * is true and resets it, so a second call does not resend.
	 */
	private boolean checkName = false;
	private Button mSaveButton;
	private Button mCancelButton;
	/**
	 * The counters hold the totals in friendListBeans: contacts whose publicAccount is "1" count
	 * as clients, all others as members. The two select flags are 0 or 1 and are sent as aLLMember
	 * and aLLClient.
	 */
	private int memberCounter = 0, clientCounter = 0, selectAllMembers = 0, selectAllClient = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. Intent data and typefaces must be loaded before setLayoutRef applies
		// fonts, and setData and setSelectedBottom need the views found in setLayoutRef.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share_contacts_screen);
		colorStateList = Utils.selectorText(MEMedxContactShareActivity.this, getResources().getColor(R.color.medx_color_red), getResources().getColor(R.color.medx_faded_red_color));
		getCloudData();
		getTypeFace();
		setLayoutRef();
		setData();
		setSelectedBottom();
		
		// A logged-in public account gets a greyed connect tab; setLayoutRef also disables its
		// client select buttons.
		if (MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			mBtnConnect.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_black_disable, 0, 0);
		}
	}

	@SuppressWarnings("unchecked")
	private void getCloudData() {

		// With no extras every field stays null. A single item without a list extra becomes a
		// one-element driveCloudList, so the drive-share request always gets a list.
		Bundle getBundle = getIntent().getExtras();
		if (getBundle != null) {
			
			activityName = getBundle.getString("group", null);
			cloudMedia = (CloudMediaBean) getBundle.getSerializable(getString(R.string.paperclip_cloudmedia));
			fromScreen = getBundle.getString(getString(R.string.from_screen));
			
			driveCloudList = (List<CloudMediaBean>) getBundle.getSerializable(getString(R.string.medx_doc));
			
			if (driveCloudList == null) {
				driveCloudList = new ArrayList<CloudMediaBean>();
				driveCloudList.add(cloudMedia);
			}
		}
	}
	
	/**
	 * Highlights the bottom tab that matches the screen this activity was opened from. Any other
	 * or missing from_screen value leaves every tab unchanged.
	 */
	private void setSelectedBottom() {

		if (fromScreen != null) {
			if (fromScreen.equals(getString(R.string.home_screen))) {

				mBtnHome.setEnabled(true);
				mBtnHome.setFocusable(true);
				mBtnHome.setClickable(true);
				mBtnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_red, 0, 0);
				getResources().getDrawable(R.drawable.home_red).setColorFilter(getResources().getColor(R.color.medx_border_red_color), PorterDuff.Mode.SRC_ATOP);
				mBtnHome.setTextColor(getResources().getColor(R.color.medx_border_red_color));
			} else if (fromScreen.equals(getString(R.string.drive_screen))) {

				mBtnDrive.setEnabled(true);
				mBtnDrive.setFocusable(true);
				mBtnDrive.setClickable(true);
				mBtnDrive.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_red, 0, 0);
				getResources().getDrawable(R.drawable.cloud_red).setColorFilter(getResources().getColor(R.color.medx_border_red_color), PorterDuff.Mode.SRC_ATOP);
				mBtnDrive.setTextColor(getResources().getColor(R.color.medx_border_red_color));
			}
		}
	}

	private void setLayoutRef() {

		mDisplayMatrix = getResources().getDisplayMetrics();
		DisplayMetrics dm = MEMedxContactShareActivity.this.getResources().getDisplayMetrics();
		((LinearLayout) findViewById(R.id.ll_add_all_members_clients)).setVisibility(View.VISIBLE);
		mBackButton = (ImageButton) findViewById(R.id.btnPaperClipBack);
		mHeaderText = (TextView) findViewById(R.id.txtPaperClipLabel);
		mHeaderText.setText(getString(R.string.share_header));
		mHeaderText.setTypeface(helveticaStd);
		mHeaderText.setVisibility(View.GONE);
		mContactList = (IndexableListView) findViewById(R.id.lvShare);
		mContactList.setEnabled(true);
		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnHome.setTypeface(helveticaLite);
		mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
		mBtnDrive.setTypeface(helveticaLite);
		mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mBtnConnect.setTypeface(helveticaLite);
		mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);
		mBtnCamera.setTypeface(helveticaLite);
		mBtnSend = (Button) findViewById(R.id.btnPaperClipSend);
		mBtnSend.setOnClickListener(new CustomCommonListener());

		mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
		// Footer height is 8.8% of screen height, and its padding is 1% at the sides and 1.5% at
		// the top. For a 1920 px tall screen that gives a 168 px height, 19 px side padding and 28
		// px top padding, after int truncation.
		LinearLayout.LayoutParams lp_FooterView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 8.8 / 100));
		mLinearLayoutFooterView.setPadding(dm.heightPixels * 1 / 100, (int) (dm.heightPixels * 1.5 / 100), dm.heightPixels * 1 / 100, 0);
		mLinearLayoutFooterView.setLayoutParams(lp_FooterView);

		registerViewListener(mBackButton);
		registerViewListener(mBtnHome);
		registerViewListener(mBtnDrive);
		registerViewListener(mBtnCamera);
		registerViewListener(mBtnConnect);
		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
		mBadgeView.setTypeface(helveticaStd);

		// Shows the application-wide unread chat count on the home badge; a zero count leaves the
		// badge as the layout defines it.
		int chatCounter = MEApplication.getInstance().chatCounter;
		if (chatCounter != 0) {
			count = chatCounter;
			enableBageCounter(count);
		}
		
		btnSelectAllMem = (Button) findViewById(R.id.btn_select_ol_mem);
		btnDeselectAllMem = (Button) findViewById(R.id.btn_deselect_ol_mem);
		btnSelectAllClients = (Button) findViewById(R.id.btn_select_ol_cl);
		btnDeselectAllClients = (Button) findViewById(R.id.btn_deselect_ol_cl);
		
		// A public account cannot bulk-select or bulk-deselect clients. onError and
		// onSuccessCloudFile apply the same rule when they re-enable these buttons.
		if (MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			btnSelectAllClients.setEnabled(false);
			btnDeselectAllClients.setEnabled(false);
		}
		
		registerViewListener(btnSelectAllMem);
		registerViewListener(btnDeselectAllMem);
		registerViewListener(btnSelectAllClients);
		registerViewListener(btnDeselectAllClients);
		
		mEditSearchContact = (EditText) findViewById(R.id.edtSeacrhContact);
		mEditSearchContact.addTextChangedListener(new SearchContactList());
		mEditSearchContact.setTypeface(helveticaStd);
		
		// The search box is 95% of screen width by 5% of height, with a 28% left inset while empty
		// and unfocused. On 1080x1920 that is 1026x96 px with 302 px padding.
		int width = (mDisplayMatrix.widthPixels * 95) / 100;
		int height = (mDisplayMatrix.heightPixels * 5) / 100;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		mEditSearchContact.setPadding((mDisplayMatrix.widthPixels * 28) / 100, 0, 0, 0);
		mEditSearchContact.setLayoutParams(layoutParams);
		mEditSearchContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				
				// On focus the inset drops to 20 px so typing starts near the left edge, and the
				// soft keyboard is requested.
				if (hasFocus) {
					
					int width = (mDisplayMatrix.widthPixels * 95) / 100;
					int height = (mDisplayMatrix.heightPixels * 5) / 100;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					mEditSearchContact.setPadding(20, 0, 0, 0);
					mEditSearchContact.setLayoutParams(layoutParams);
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditSearchContact, InputMethodManager.SHOW_IMPLICIT);
				} else {
					
					// Losing focus with text present keeps the narrow inset and only hides the
					// keyboard. With empty text the wide resting inset comes back as well.
					if (!(TextUtils.isEmpty(mEditSearchContact.getText().toString().trim())) && (mEditSearchContact.getText().toString().trim().length() > 0)) {
						
						final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditSearchContact.getWindowToken(), 0);
					} else {
						
						int width = (mDisplayMatrix.widthPixels * 95) / 100;
						int height = (mDisplayMatrix.heightPixels * 5) / 100;
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						
						mEditSearchContact.setPadding((mDisplayMatrix.widthPixels * 28) / 100, 0, 0, 0);
						mEditSearchContact.setLayoutParams(layoutParams);
						final InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(mEditSearchContact.getWindowToken(), 0);
					}
				}
			}
		});
		
		initKeyBoardListener();
		registerListViewListener(mContactList);
	}

	private void initKeyBoardListener() {

		// Watches the decor view's visible frame to detect the soft keyboard closing, since no
		// direct keyboard callback is used.
		final View activityRootView = getWindow().getDecorView();

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private final Rect windowVisibleDisplayFrame = new Rect();

			private int lastVisibleDecorViewHeight;

			@Override
			public void onGlobalLayout() {

				activityRootView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
				final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
				// The first layout pass only records a baseline height, because
				// lastVisibleDecorViewHeight starts at 0.
				if (lastVisibleDecorViewHeight != 0) {

					// visible height grew by more than 150px: the keyboard was hidden
					if ((lastVisibleDecorViewHeight <= (visibleDecorViewHeight + 150)) && (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight)) {

						// Clearing focus runs the focus listener's lost-focus branch. That hides
						// the keyboard and, if the box is empty, restores its wide padding.
						// Example: the height goes from 1100 to 1800 px, which is more than 150
						// px, so focus is cleared.
						mEditSearchContact.clearFocus();
					}
				}

				lastVisibleDecorViewHeight = visibleDecorViewHeight;
			}

		});
	}
	
	private void registerListViewListener(IndexableListView mContactList) {
		
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View mView, int position, long rowid) {
				
				// The bean is read from the row checkbox's tag, so the adapter must tag each
				// checkbox with its FriendListBean.
				CheckBox mCheckBox = (CheckBox) mView.findViewById(R.id.chkContacList);
				FriendListBean friendListBean = (FriendListBean) mCheckBox.getTag();
				
				// Toggles the row and keeps the bean flag, selectFriendList and the send button in
				// step. The send button is disabled only when the last selection is removed.
				if (!mCheckBox.isChecked()) {
					
					mCheckBox.setChecked(true);
					friendListBean.isSelected = true;
					selectFriendList.add(friendListBean);
					if (selectFriendList.size() > 0) {
						enableSendButton();
					}
				} else {
					
					mCheckBox.setChecked(false);
					friendListBean.isSelected = false;
					selectFriendList.remove(friendListBean);
					if (selectFriendList.size() == 0) {
						disableSendButton();
					}

				}
				
				// Counts the current selection by type after every tap, so the select/deselect-all
				// buttons and flags follow manual picks.
				int memberSelected = 0, clientSelected = 0;
				
				for (FriendListBean b : selectFriendList) {
					if (b.getPublicAccount().equalsIgnoreCase("1")) {
						clientSelected++;
					} else {
						memberSelected++;
					}
				}
				
				Logger.i("setNoOfMemberAndClients", friendListBeans.size() + " = " + clientCounter + " <- C : M -> " + memberCounter + " & " + memberSelected + " -- " + clientSelected);
				
				// Equality with the full-list totals means every contact of that type is checked.
				// Example: 3 clients in total and 3 selected sets selectAllClient to 1 and shows
				// the deselect button.
				if (clientSelected == clientCounter) {
					selectAllClient = 1;
					btnDeselectAllClients.setVisibility(View.VISIBLE);
					btnSelectAllClients.setVisibility(View.GONE);
				} else {
					selectAllClient = 0;
					btnDeselectAllClients.setVisibility(View.GONE);
					btnSelectAllClients.setVisibility(View.VISIBLE);
				}
				
				if (memberSelected == memberCounter) {
					selectAllMembers = 1;
					btnDeselectAllMem.setVisibility(View.VISIBLE);
					btnSelectAllMem.setVisibility(View.GONE);
				} else {
					selectAllMembers = 0;
					btnDeselectAllMem.setVisibility(View.GONE);
					btnSelectAllMem.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void disableSendButton() {

		mBtnSend.setEnabled(false);
		mBtnSend.setTextColor(getResources().getColor(R.color.gray_color));
	}

	private void enableSendButton() {

		mBtnSend.setEnabled(true);
		mBtnSend.setTextColor(colorStateList);
	}

	private void registerViewListener(View myView) {

		myView.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * One click handler for every button in this screen, dispatched on view id.
	 */
	private class CustomCommonListener implements View.OnClickListener {

		@Override
		public void onClick(View mView) {

			switch (mView.getId()) {

			// Selection flags are cleared before leaving because the beans are shared with the
			// singleton's list.
			case R.id.btnPaperClipBack:
				unSelectList();
				onBackPressed();
				break;

			// will send a request of exchange share cloud
			case R.id.btnPaperClipSend:
				
				if (!Utils.checkInternetConnection(MEMedxContactShareActivity.this)) {
					
					CustomToast.customPopupWindow(MEMedxContactShareActivity.this, getString(R.string.internet_is_not_connected));
				} else {
					
					// Locks the list and bulk buttons while the request is in flight. onError or
					// onSuccessCloudFile unlock them.
					if (selectFriendList != null && selectFriendList.size() > 0) {
						
						mContactList.setEnabled(false);
						btnSelectAllMem.setEnabled(false);
						btnSelectAllClients.setEnabled(false);
						btnDeselectAllMem.setEnabled(false);
						btnDeselectAllClients.setEnabled(false);
						disableSendButton();
						selectFriendHolderList.clear();
						
						// Example: all 5 members selected through select-all plus 2 of 4 clients.
						// The holder gets the 5 members and then the 2 clients, and
						// selectFriendList keeps only the 2 clients. The request then lists 2
						// receiver ids with aLLMember 1 and aLLClient 0.
						if (selectAllMembers == 1) {
						
							for (Iterator<FriendListBean> iterator = selectFriendList.iterator(); iterator.hasNext();) {
								
								FriendListBean b = iterator.next();
								if (!b.getPublicAccount().equalsIgnoreCase("1")) {
									selectFriendHolderList.add(b);
									iterator.remove();
								}
							}
						}
						
						if (selectAllClient == 1) {
						
							for (Iterator<FriendListBean> iterator = selectFriendList.iterator(); iterator.hasNext();) {
						
								FriendListBean b = iterator.next();
								if (b.getPublicAccount().equalsIgnoreCase("1")) {
									selectFriendHolderList.add(b);
									iterator.remove();
								}
							}
						}
						
						// Whatever the select-all passes did not take is appended, so the holder
						// ends up with the full selection.
						for (FriendListBean b : selectFriendList) {
							selectFriendHolderList.add(b);
						}
						
						Logger.i("selectFriendList.size()", "" + selectFriendList.size());
						// A true result sends the drive-share request built from driveCloudList.
						// Otherwise an item with an empty message text also takes that path, and
						// any other item goes through sendToActivity.
						checkName = activityName != null
									&& (activityName.equalsIgnoreCase(getString(R.string.drive_media))
										|| activityName != null && activityName.equalsIgnoreCase(getString(R.string.drive_document))
										|| !activityName.equalsIgnoreCase(getString(R.string.single_chat_flag))
										|| !activityName.equalsIgnoreCase(getString(R.string.group_chat_flag)));
						
						if (checkName) {							
							uploadMedxCloudFile();
						} else {
						
							if (cloudMedia != null && cloudMedia.msg != null && cloudMedia.msg.isEmpty()) {
							
								checkName = true;
								uploadMedxCloudFile();
							} else {
								sendToActivity();
							}
						}
					} else {
						
						CustomToast.customPopupWindow(MEMedxContactShareActivity.this, getString(R.string.select_at_least_one_contact));
					}
				}
				break;

			case R.id.imgBtnHome:
				
				MEDXChatUtils.homeButtonClick(MEMedxContactShareActivity.this);
				break;

			case R.id.imgBtnDrive:

				MEDXChatUtils.driveButtonClicked(MEMedxContactShareActivity.this);
				break;

			case R.id.imgBtnCamera:
				
				MEDXChatUtils.cameraButtonClicked(MEMedxContactShareActivity.this);
				break;

			case R.id.imgBtnConnect:
			
				MEDXChatUtils.connectButtonClicked(MEMedxContactShareActivity.this);
				break;
				
			// SELECT ALL MEMBERS FROM MEMBERS LIST
			case R.id.btn_select_ol_mem:
				
				// Works only on the adapter's current list, so after a search just the visible
				// members are selected. Already selected ones are skipped, which avoids duplicates
				// in selectFriendList.
				for (FriendListBean b : memedxShareContactListAdapter.getCurrentList()) {
					
					if (!b.getPublicAccount().equalsIgnoreCase("1")) {
						
						if (!b.isSelected()) {
							b.setSelected(true);
							selectFriendList.add(b);
						}
					}
				}
				
				memedxShareContactListAdapter.notifyDataSetChanged();
				btnDeselectAllMem.setVisibility(View.VISIBLE);
				btnSelectAllMem.setVisibility(View.GONE);
				enableSendButton();
				// The flag is rechecked against the full list, so selecting all from a filtered
				// view leaves it at 0 when any member outside the filter is unchecked.
				selectAllMembers = 1;
				for (FriendListBean b : friendListBeans) {
					if (!b.getPublicAccount().equalsIgnoreCase("1") && !b.isSelected()) {
						selectAllMembers = 0;
					}
				}
				break;
				
				// DESELECT ALL MEMBERS FROM MEMBERS LIST
			case R.id.btn_deselect_ol_mem:
				
				// Unchecks only members in the adapter's current list; hidden members stay
				// selected.
				for (FriendListBean b : memedxShareContactListAdapter.getCurrentList()) {
					
					if (!b.getPublicAccount().equalsIgnoreCase("1")) {

						if (b.isSelected()) {
							b.setSelected(false);
							selectFriendList.remove(b);
							selectAllMembers = 0;
						}
					}
				}
				
				memedxShareContactListAdapter.notifyDataSetChanged();
				btnDeselectAllMem.setVisibility(View.GONE);
				btnSelectAllMem.setVisibility(View.VISIBLE);
				break;
				
				// SELECT ALL CLIENTS FROM MEMBERS LIST
			case R.id.btn_select_ol_cl:
				
				// Client counterpart of select-all members: visible, unselected clients are
				// checked and added once each.
				for (FriendListBean b : memedxShareContactListAdapter.getCurrentList()) {
					
					if (b.getPublicAccount().equalsIgnoreCase("1")) {
						
						if (!b.isSelected()) {
							b.setSelected(true);
							selectFriendList.add(b);
						}
					}
				}
				
				memedxShareContactListAdapter.notifyDataSetChanged();
				btnDeselectAllClients.setVisibility(View.VISIBLE);
				btnSelectAllClients.setVisibility(View.GONE);
				enableSendButton();
				// As with members, the flag stays 1 only when every client in the full list is now
				// checked.
				selectAllClient = 1;
				for (FriendListBean b : friendListBeans) {
					if (b.getPublicAccount().equalsIgnoreCase("1") && !b.isSelected()) {
						selectAllClient = 0;
					}
				}
				break;
				
				// DESELECT ALL CLIENTS FROM MEMBERS LIST
			case R.id.btn_deselect_ol_cl:
				
				// Unchecks visible clients only and always clears the client flag.
				for (FriendListBean b : memedxShareContactListAdapter.getCurrentList()) {
					
					if (b.getPublicAccount().equalsIgnoreCase("1")) {
						
						if (b.isSelected()) {
							b.setSelected(false);
							selectFriendList.remove(b);
						}
					}
				}
				
				memedxShareContactListAdapter.notifyDataSetChanged();
				btnDeselectAllClients.setVisibility(View.GONE);
				btnSelectAllClients.setVisibility(View.VISIBLE);
				selectAllClient = 0;
				
				
				break;
			}
		}
	}
	
	private class SearchContactList implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			// Matching is case-insensitive on first name, last name and title, against the
			// singleton's list rather than the sorted copy.
			String strSearchItem = mEditSearchContact.getText().toString().toLowerCase(Locale.ENGLISH);
			int textlength = strSearchItem.length();

			// Only 1 to 3 characters trigger filtering. Longer text leaves the adapter showing the
			// last filtered result: typing "anne" keeps the matches for "ann".
			if (strSearchItem.length() > 0 && textlength < 4) {

				mEditSearchContact.setTypeface(helveticaStd);
				List<FriendListBean> tempArrayList = MEDXSingltone.getInstance().getListFriend();
				filteredFriendList = new ArrayList<FriendListBean>();

				if (tempArrayList != null && tempArrayList.size() > 0) {

					for (int i = 0; i < tempArrayList.size(); i++) {

						String mFirstName = tempArrayList.get(i).getFirstName().toLowerCase(Locale.ENGLISH);
						String mLastName = tempArrayList.get(i).getLastName().toLowerCase(Locale.ENGLISH);
						String mOrganizationName = tempArrayList.get(i).getTitle().toLowerCase(Locale.ENGLISH);

						if (strSearchItem != null && (mFirstName.contains(strSearchItem) || mLastName.contains(strSearchItem) || mOrganizationName.contains(strSearchItem))) {
	
							FriendListBean mContactListBean = tempArrayList.get(i);
							filteredFriendList.add(mContactListBean);
						}
					}
				
					memedxShareContactListAdapter.notifyAdapter(filteredFriendList);
				}
			}

			// Clearing the box restores the full sorted list.
			if (textlength == 0) {
				memedxShareContactListAdapter.notifyAdapter(friendListBeans);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	
	/**
	 * Group chat gets the share request as a JSON string extra and handles it itself. Every other
	 * source posts it straight to the single-item share service.
	 */
	private void sendToActivity() {

		if (activityName != null && activityName.equalsIgnoreCase(getString(R.string.group_chat_flag))) {

			Intent mGroupChatIntent = new Intent(MEMedxContactShareActivity.this, MEGroupChatActivity.class);
			mGroupChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mGroupChatIntent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMedia);
			mGroupChatIntent.putExtra("jsonObj", getJsonRequest(selectFriendList, cloudMedia).toString());
			startActivity(mGroupChatIntent);
			unSelectList();
			finish();
		} else {

			sendCaptionMessage(getJsonRequest(selectFriendList, cloudMedia).toString());
		}
	}

	private void sendCaptionMessage(String jsonString) {

		// If parsing fails, cloudJson stays null and is passed on as is.
		JSONObject cloudJson = null;
		try {
			cloudJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RunningTask().startService(MEMedxContactShareActivity.this, cloudJson, "https://portal.example:8443/AppServices/rest/MyCloudService/shareCloudItem", Utils.Type.DEFAULT, new GetCaptionMessageCallback(MEMedxContactShareActivity.this));
	
	}
	
	/**
	 * Resets the isSelected flag on every bean in the full list. These beans are the same objects
	 * the singleton holds, so flags left set would carry over to later screens.
	 */
	private void unSelectList() {
		
		for (FriendListBean b : friendListBeans) {
		
			if (b.isSelected()) {
				b.setSelected(false);
			}
		}
	}

	private void setData() {
		
		friendListBeans = new ArrayList<FriendListBean>();
		friendListBeans.addAll(MEDXSingltone.getInstance().getListFriend());
		
		// Sorts by first name with case-sensitive String.compareTo, so "Zoe" sorts before "adam".
		Collections.sort(friendListBeans, new Comparator<FriendListBean>() {
			
			public int compare(FriendListBean friend1, FriendListBean friend2) {
		
				return friend1.getFirstName().compareTo(friend2.getFirstName());
			}
			
		});

		// Counts must be ready before any tap compares the selection against them.
		setNoOfMemberAndClients();
		memedxShareContactListAdapter = new MEMEDXShareContactListAdapter(MEMedxContactShareActivity.this, friendListBeans);
		mContactList.setFastScrollEnabled(true);
		mContactList.setAdapter(memedxShareContactListAdapter);
	}

	private void getTypeFace() {

		helveticaStd = CustomFontStyle.setTextHelventStd(this);
		helveticaLite = CustomFontStyle.setTextHelventaLite(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registers for socket updates while visible. onPause and onStop remove the observer
		// again, and the receiver registered here is unregistered in onPause.
		SocketCallBackImpl.getInstance().registerCallback(this);
		SocketCallBackImpl.getInstance().registerObserver(this);
		setSubject(SocketCallBackImpl.getInstance());
		final IntentFilter contactsListUpdatedIntentFilter = new IntentFilter("list_has_updated");
		// From Android 13 the receiver is registered as not exported, so list_has_updated
		// broadcasts from other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(contactsListUpdatedBroadcast, contactsListUpdatedIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(contactsListUpdatedBroadcast, contactsListUpdatedIntentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocketCallBackImpl.getInstance().unRegisterObserver(this);

		unregisterReceiver(contactsListUpdatedBroadcast);
	}

	/**
	 * Builds the single-item share request from the given contacts' ids. A non-empty message text
	 * on the bean sends its msgId as cloudId, with cloudType "12" and an empty caption.
	 */
	private JSONObject getJsonRequest(List<FriendListBean> friedObj, CloudMediaBean cluoudBean) {

		Logger.i("selectFriendList.size()",
				"private JSONObject getJsonRequest(List<FriendListBean> friedObj, CloudMediaBean cluoudBean) {");
		JSONArray shareJsonArray = new JSONArray();
		for (FriendListBean friendBean : friedObj) {

			shareJsonArray.put(friendBean.getId());
		}

		JSONObject senderJson = new JSONObject();
		try {

			if(cluoudBean!=null && cluoudBean.msg!=null && !cluoudBean.msg.isEmpty()){
				
				senderJson.put("caption", "");
				senderJson.put("cloudId", cluoudBean.msgId);
				senderJson.put("cloudType", "12");
			}
			else{

				senderJson.put("caption", cluoudBean.caption);
				senderJson.put("cloudId", cluoudBean.cloudId);
				// cloudType is read from the cloudMedia field, not from the parameter.
				senderJson.put("cloudType", cloudMedia.cloudType);
			}
			
			senderJson.put("senderId", MEDXSingltone.getInstance().getUserID());

			// When both select-all flags are 1, or no ids were collected, receiverIds is an empty
			// string rather than an array; the aLLMember/aLLClient flags then carry the audience.
			if (selectAllMembers == 1 && selectAllClient == 1) {
				
				senderJson.put("receiverIds", "");
			} else if (shareJsonArray.length() > 0) {
				
				senderJson.put("receiverIds", shareJsonArray);
			} else {
				
				senderJson.put("receiverIds", "");
			}

			senderJson.put("aLLMember", selectAllMembers);
			senderJson.put("aLLClient", selectAllClient);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return senderJson;
	}

	/**
	 * Opens the main tab screen on top of the cleared back stack and closes this one.
	 */
	public void homeButtonClick(View mView) {

		Intent mainTabInAction = new Intent(MEMedxContactShareActivity.this, METabFragmentActivity.class);
		mainTabInAction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainTabInAction);
		finish();
	}

	/**
	 * Sends the drive-share request for every item in driveCloudList together with the trimmed
	 * selection and both select-all flags. The reply reaches the activity through
	 * GetCaptionMessageCallback.
	 */
	private void uploadMedxCloudFile() {

		if (checkName) { 
			
			checkName = false;
			new RunningTask().startService(MEMedxContactShareActivity.this, MEDXChatUtils.jsonRequestShareMyCloud(selectFriendList, driveCloudList, selectAllMembers, selectAllClient), "https://portal.example:8443/AppServices/rest/MyCloudService/shareByMycloud", Utils.Type.DEFAULT, new GetCaptionMessageCallback(MEMedxContactShareActivity.this));

		} else {
		
			// Reached only when checkName is already false; it just clears the selection flags.
			unSelectList();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		SocketCallBackImpl.getInstance().unRegisterObserver(this);
	}

	/**
	 * Puts back the contacts removed from selectFriendList at send time and unlocks the controls.
	 * The send button comes back only when an error text is present.
	 */
	@Override
	public void onError(ErrorMessage mErrorMessage) {
		super.onError(mErrorMessage);

		restoreSelection();
		mContactList.setEnabled(true);
		btnSelectAllMem.setEnabled(true);
		btnSelectAllClients.setEnabled(!MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1"));
		btnDeselectAllMem.setEnabled(true);
		btnDeselectAllClients.setEnabled(!MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1"));

		if (mErrorMessage.errorMessage != null) {
			
			CustomToast.customPopupWindow(MEMedxContactShareActivity.this, mErrorMessage.errorMessage);
			enableSendButton();
		}
	}

	/**
	 * Unlocks the controls first, whatever the status.
	 */
	@Override
	public void onSuccessCloudFile(Object object) {
		super.onSuccessCloudFile(object);

		mContactList.setEnabled(true);
		btnSelectAllMem.setEnabled(true);
		btnSelectAllClients.setEnabled(!MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1"));
		btnDeselectAllMem.setEnabled(true);
		btnDeselectAllClients.setEnabled(!MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1"));

		CommonJsonResponse json = (CommonJsonResponse) object;
		// On success the selection is cleared, the caption and close receivers are notified by
		// broadcast, and the home tab is opened before this activity finishes.
		if (json.successStatus.equalsIgnoreCase("true")) {
			
			MEApplication.getInstance().isWipeDeleteSend = true;
			unSelectList();
			
			Logger.i(tag, "Sent successfully");
			
			// A shared item that carries message text is also sent as a chat message to each
			// contact in the holder list.
			if(cloudMedia!=null && cloudMedia.msg!=null && !cloudMedia.msg.isEmpty()){
				
				for(final FriendListBean friendListBean : selectFriendHolderList){
					
					// Every message is posted with the same 120 ms delay, so they run in posting
					// order on the handler's thread, after finish() has been called.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {

							sendMessage(Utils.decryptedData(cloudMedia.msg), friendListBean.getId());							
						}
					}, 120);
				}
			}
			
			sendBroadcast(new Intent("com.example.activities.caption.ACTION_CLOSE"));
			sendBroadcast(new Intent("com.example.activities.CLOSERECEIVER"));
			MEApplication.getInstance().isHomeScreen = true;
			Intent mHomeIntent = new Intent(MEMedxContactShareActivity.this, METabFragmentActivity.class);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mHomeIntent);
			finish();
		} else {
			
			// A failed status puts the removed contacts back; the controls were already unlocked
			// above.
			restoreSelection();
			CustomToast.customPopupWindow(MEMedxContactShareActivity.this, json.errorMessage);
		}
	}

	@Override
	public void onBackPressed() {
		// Flags are cleared after super so that leaving by system back also resets the shared
		// beans.
		super.onBackPressed();
		unSelectList();
	}

	/**
	 * A count of zero or below hides the badge. The value is written back to the application
	 * counter either way.
	 */
	private void enableBageCounter(int count) {

		if (count > 0) {

			mBadgeView.setText(count + "");
			mBadgeView.setVisibility(View.VISIBLE);
		} else {

			mBadgeView.setVisibility(View.GONE);
		}

		MEApplication.getInstance().chatCounter = count;
	}

	@Override
	public void update(SocketCallBackImpl.SocketType updateType) {

		// The subject's latest update is cast to ChatMessageBean before the type is checked.
		ChatMessageBean object = (ChatMessageBean) mSubject.getUpdate();

		// Upload notifications are ignored. Any other socket event refreshes the badge from the
		// application-wide counter.
		switch (updateType) {
		case UPLOADMEDIA:
			break;

		default:
			enableBageCounter(MEApplication.getInstance().chatCounter);
			break;
		}

	}

	/**
	 * For a single-chat source, copies the uploaded message's ids, URL and caption into cloudMedia
	 * and opens single chat with the share request. Every source then clears the selection and
	 * finishes.
	 */
	private void uploadedData(ChatMessageBean object) {

		if (activityName != null && !activityName.equalsIgnoreCase(getString(R.string.group_chat_flag))
				&& activityName.equalsIgnoreCase(getString(R.string.single_chat_flag))) {

			cloudMedia.msgId = object.getMsgId();
			cloudMedia.actualImageUrl = object.getMsgFileURl();
			cloudMedia.caption = object.getCaption();
			cloudMedia.cloudId = object.getCloudId();
			cloudMedia.cloudType = object.getCloudType();
			cloudMedia.senderId = object.getSenderId();
			cloudMedia.receiverId = object.getReceiverId();
			Intent mGropChatIntent = new Intent(MEMedxContactShareActivity.this, MESingleChatActivity.class);
			mGropChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mGropChatIntent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMedia);
			mGropChatIntent.putExtra("jsonObj", getJsonRequest(selectFriendList, cloudMedia).toString());
			startActivity(mGropChatIntent);
		}
		unSelectList();
		finish();
	}

	@Override
	public void setSubject(Subject subject) {

		mSubject = subject;
	}

	/**
	 * Last chance to unregister the observer and clear the shared selection flags.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		SocketCallBackImpl.getInstance().unRegisterObserver(this);
		unSelectList();
	}
	
	/**
	 * Re-adds holder contacts that are still marked selected and missing from selectFriendList.
	 * Example: after an all-members send fails, the members taken out at send time are checked
	 * again.
	 */
	private void restoreSelection() {
		for (FriendListBean b : selectFriendHolderList) {
			if (b.isSelected() && !selectFriendList.contains(b)) {
				selectFriendList.add(b);
			}
		}
	}
	
	/**
	 * Recounts from friendListBeans, so it must run again whenever that list changes, as the
	 * receiver below does.
	 */
	private void setNoOfMemberAndClients() {
		clientCounter = 0;
		memberCounter = 0;
		if (friendListBeans != null) {
			for (FriendListBean b : friendListBeans) {
				if (b.getPublicAccount().equalsIgnoreCase("1")) {
					clientCounter++;
				} else {
					memberCounter++;
				}
			}
			
			Logger.i("setNoOfMemberAndClients", friendListBeans.size() + " = " + clientCounter + " <- C : M -> " + memberCounter);
		}
	}
	
	/**
	 * Builds an outgoing chat bean with the encrypted text, a random local id and sent status.
	 * Null or empty text sends nothing.
	 */
	private void sendMessage(String mData, String receiverId) {
		
		if (mData != null && mData.length() > 0) {
			
			MEApplication.getInstance().isSingleChatDone = true;
			int localMsgID = Utils.generateRandomNumber();
			ChatMessageBean chatMessageBean = new ChatMessageBean();

			String debugMsg = mData;
			String encrypted = Utils.encryptedData(mData);
			chatMessageBean.debugChat = debugMsg;
			chatMessageBean.setMsg(encrypted);
			chatMessageBean.setMsgFileURl("");
			chatMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
			chatMessageBean.setSentRead(getString(R.string.chat_message_sent));
			chatMessageBean.isAnimationStart = true;
			chatMessageBean.setFlaggedStatus("false");
			chatMessageBean.setUrgentStatus("0");
			chatMessageBean.setDeletedStatus("false");

			chatMessageBean.setReceiverId(receiverId);

			String mCurrentTime = Utils.getCurrentTime();
			chatMessageBean.setTimeStamp(mCurrentTime);
			chatMessageBean.setLocalMsgId(String.valueOf(localMsgID));
			chatMessageBean.isRetryImagedownload = true;
			// The broadcast is limited to this app's package, and the chat bean travels as an
			// extra.
			Intent intent = new Intent("com.homerefresh");
			intent.setPackage(getPackageName());
			intent.putExtra("chatMsg", chatMessageBean);
			MEMedxContactShareActivity.this.sendBroadcast(intent);
		}
	}
	
	/**
	 * Appends the contacts carried in the broadcast to the sorted list, then recounts and
	 * refreshes the adapter. Appended entries stay after the sorted ones in arrival order.
	 */
	@SuppressWarnings("unchecked")
	class ContactsListUpdatedBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle extras = intent.getExtras();
			if (extras != null) {
			
				ArrayList<FriendListBean> membersList = (ArrayList<FriendListBean>) extras.getSerializable("current_contacts_data");
				friendListBeans.addAll(membersList);
				
				setNoOfMemberAndClients();
				
				memedxShareContactListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * One receiver instance is kept so that onPause can unregister the same object onResume
	 * registered.
	 */
	ContactsListUpdatedBroadcast contactsListUpdatedBroadcast = new ContactsListUpdatedBroadcast(); 
	
	/**
	 * Created during field initialisation, so posted runnables run on the thread that built the
	 * activity.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Accumulates scroll distances into the static sideIndexX/Y offsets (scrolling right by 10 px
	 * lowers sideIndexX by 10) and returns the superclass result.
	 */
	class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener { 

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            sideIndexX = sideIndexX - distanceX;

            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {

            } else if (sideIndexX >= 0 && sideIndexY < 0) {

            } else if (sideIndexX < 0 && sideIndexY < 0) {

            } else if (sideIndexX < 0 && sideIndexY >= 0) {

            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

	}
	
}
