/*
 * Shows a paged list of users the current user can connect with, fetched from a handshake service,
 * plus a search field that queries a separate search service and an invite action for each row.
 * onCreate loads the typefaces before onCreateView wires the views, and onCreateView clears the
 * accumulated list and requests the first page. All three requests go through RunningTask and
 * return to onSuccessResponse or onError, which dispatch on Type. mConnectFriendList collects the
 * pages, and its size is the start offset of the next request. connectFriendBean holds the latest
 * response, and its isMoreData flag decides whether scrolling loads another page.
 */
package com.fenvanix.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.adapter.MEConnectRecyclerAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ConnectFriendBean;
import com.fenvanix.bean.ConnectFriendBeanList;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.callbacks.GetConnectFriendCallback;
import com.fenvanix.callbacks.GetInviteFriendCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.medxinterface.OnLoadMoreListenerInterface;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.fenvanix.utils.Utils.Type;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MEConnectFragment extends Fragment implements ResponseCallback {

	private final String TAG = "MEConnectFragment";

	private ImageButton mBackButton;
	private Button mCancelButton;
	private ImageView mProgressImage;
	private EditText mSearchConnectEdit;
	private RecyclerView mfriendRecyclerView;
	/**
	 * Every CONNECT page is appended here. Its size is sent as start_limit, so it must only grow
	 * with pages that are actually received.
	 */
	private List<ConnectFriendBeanList> mConnectFriendList = new ArrayList<ConnectFriendBeanList>();
	/**
	 * Holds the latest CONNECT or SEARCHFRIEND response, so after a search the load-more check
	 * reads the search response's isMoreData.
	 */
	private ConnectFriendBean connectFriendBean = null;
	private MEConnectRecyclerAdapter meConnectRecyclerAdapter = null;
	private DisplayMetrics mDisplayMatrix;
	private boolean isConnectCall = true;

	private LinearLayoutManager linearRecycler = null;
	private int visibleThreshold = 1;
	private int lastVisibleItem;
	private int totalItemCount, visibleItemCount;
	private boolean loading = true;
	private CardView mNoDataCardView;

	// Layout Reference
	private LinearLayout mRecyclerLinear;

	// Typeface
	private Typeface helventStd, helventaLite;
	/**
	 * Kept so that onDestroyView can cancel the header animation.
	 */
	private Shimmer mShimmer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Typefaces are loaded here because setLayoutRef applies helventStd, and onCreate always
		// runs before onCreateView.
		getTypeFace();

	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(getActivity());
		helventaLite = CustomFontStyle.setTextHelventaLite(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.connect_fragment, container,
				false);
		// The tab host is a static field on METabFragmentActivity, and this screen makes it
		// visible whenever its view is built.
		METabFragmentActivity.mTabHost.setVisibility(View.VISIBLE);
		// Clearing resets the paging offset to 0. Without it, a rebuilt view would request from
		// the old size and then append onto stale rows.
		mConnectFriendList.clear();
		setLayoutRef(view);
		callConnectFriend();
		return view;
	}

	private void setLayoutRef(View view) {
		// The display metrics size the search field as percentages of the screen.
		mDisplayMatrix = getResources().getDisplayMetrics();
		mBackButton = (ImageButton) view.findViewById(R.id.btnBackConnect);
		mProgressImage = (ImageView) view
				.findViewById(R.id.spinnerImageConnect);
		mfriendRecyclerView = (RecyclerView) view
				.findViewById(R.id.friendRecyclerView);
		mSearchConnectEdit = (EditText) view
				.findViewById(R.id.edtSearchConnect);
		mSearchConnectEdit.setTypeface(helventStd);
		mSearchConnectEdit
				.setOnEditorActionListener(new EdittextActionListener());
		mSearchConnectEdit.addTextChangedListener(new SearchContactList());
		mNoDataCardView = (CardView) view.findViewById(R.id.NoDataCardView);
		mRecyclerLinear = (LinearLayout) view.findViewById(R.id.friendLinear);

		registerView(mBackButton);
		// Creating a layout Manager
		linearRecycler = new LinearLayoutManager(getActivity());
		linearRecycler.setOrientation(LinearLayoutManager.VERTICAL);
		// Scroll to position
		linearRecycler.scrollToPosition(0);

		mfriendRecyclerView.setLayoutManager(linearRecycler);

		// Initialize Adapter
		meConnectRecyclerAdapter = new MEConnectRecyclerAdapter(this,
				Collections.<ConnectFriendBeanList> emptyList(),
				mfriendRecyclerView);

		// This must follow the adapter's creation, because it registers the load-more listener on
		// that adapter instance.
		setDataAdapter();
		mfriendRecyclerView.setAdapter(meConnectRecyclerAdapter);

		// The field is 95% of the screen wide and 5% high, with 30% left padding while unfocused.
		// On a 1080x1920 screen that is 1026x96 px with 324 px of padding.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(mDisplayMatrix.widthPixels * 95) / 100,
				(5 * mDisplayMatrix.heightPixels) / 100);
		mSearchConnectEdit.setPadding(((mDisplayMatrix.widthPixels * 30) / 100),
				0, 0, 0);
		mSearchConnectEdit.setLayoutParams(layoutParams);

		mSearchConnectEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the field is centred, its padding shrinks to 20 px and the soft
				// keyboard is requested.
				if (hasFocus) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							(mDisplayMatrix.widthPixels * 95) / 100,
							(5 * mDisplayMatrix.heightPixels) / 100);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					mSearchConnectEdit.setPadding(20, 0, 0, 0);
					mSearchConnectEdit.setLayoutParams(layoutParams);
					InputMethodManager imgr = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imgr.showSoftInput(mSearchConnectEdit,
							InputMethodManager.SHOW_IMPLICIT);
				} else {
					// On losing focus with non-blank text, the focused layout stays and only the
					// keyboard is hidden. With blank text, the wide 30% padding returns.
					if (!TextUtils.isEmpty(mSearchConnectEdit.getText()
							.toString().trim())
							&& mSearchConnectEdit.getText().toString().trim()
									.length() > 0) {
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								mSearchConnectEdit.getWindowToken(), 0);
					} else {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								(mDisplayMatrix.widthPixels * 95) / 100,
								(5 * mDisplayMatrix.heightPixels) / 100);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						mSearchConnectEdit
								.setPadding(
										((mDisplayMatrix.widthPixels * 30) / 100),
										0, 0, 0);
						mSearchConnectEdit.setLayoutParams(layoutParams);
						InputMethodManager imgr = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imgr.hideSoftInputFromWindow(
								mSearchConnectEdit.getWindowToken(), 0);         
					}
				}
			}
		});

		mSearchConnectEdit.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back clears focus, which triggers the unfocused branch above. Returning false
				// lets the back event continue to normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mSearchConnectEdit.clearFocus();
				}
				return false;
			}
		});

		ShimmerTextView headerText = (ShimmerTextView) view
				.findViewById(R.id.txtPaperClipLabel);
		headerText.setTypeface(helventStd);
		// The header shimmers left to right with a 4000 ms cycle.
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(headerText);
		mShimmer = shimmer;
	}

	@Override
	public void onDestroyView() {
		// The animation is cancelled before the header view is torn down, and the field is nulled
		// so a repeat call does nothing.
		if (mShimmer != null) {
			mShimmer.cancel();
			mShimmer = null;
		}
		super.onDestroyView();
	}

	private class EdittextActionListener implements
			TextView.OnEditorActionListener {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// A search runs only on the keyboard's search action and only with non-empty text, but
			// the keyboard is hidden either way. Returning false leaves the action to default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String searchText = mSearchConnectEdit.getText().toString();
				if (searchText.length() > 0) {
					callSearchString(searchText);
				}
				Utils.hideSoftKeyboard((MEParentActivity) getActivity());
			}
			return false;
		}

	}

	// Register Click View
	private void registerView(View view) {
		view.setOnClickListener(new CommonCustomListener());
	}

	private class CommonCustomListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back button is registered with this listener.
			if (v.getId() == R.id.btnBackConnect) {
				getActivity().onBackPressed();
			}

		}

	}

	// Search box code for search layout
	private class SearchContactList implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence sequence, int arg1, int arg2,
				int arg3) {
			// The lower-cased text is used only for length checks; the search request sends the
			// field's raw text.
			String search_text = mSearchConnectEdit.getText().toString()
					.toLowerCase(Locale.ENGLISH);
			int textlength = search_text.length();
			// Text of 1 to 3 characters resets the typeface and clears isConnectCall; longer text
			// changes neither.
			if (search_text.length() > 0 && textlength < 4) {
				mSearchConnectEdit.setTypeface(helventStd);
				isConnectCall = false;
			}

			// Clearing the field restores the accumulated connect list in a fresh adapter. An
			// empty isMoreData is set to "true" so that another page can still be requested.
			if (textlength == 0) {
				mRecyclerLinear.setVisibility(View.VISIBLE);
				mNoDataCardView.setVisibility(View.GONE);
				if (connectFriendBean != null) {
					if (connectFriendBean.isMoreData.isEmpty()) {
						connectFriendBean.isMoreData = "true";
					}
				}
				meConnectRecyclerAdapter = new MEConnectRecyclerAdapter(
						MEConnectFragment.this, mConnectFriendList,
						mfriendRecyclerView);
				mfriendRecyclerView.setAdapter(meConnectRecyclerAdapter);	
				loading = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	}

	// Call Connect Friend Method
	private void callConnectFriend() {
		if (Utils.checkInternetConnection(getActivity())) {
			showProgress();
			RunningTask runningTask = new RunningTask();
			runningTask.startService((MEParentActivity) getActivity(),
					getRequestParameter(),
					"https://portal.example:8443/MEDXServices/rest/HandShakeServices/handShake",
					Type.CONNECT, new GetConnectFriendCallback(this));
		} else {
			dismissProgress();
			CustomToast.customPopupWindow(getActivity(),
            		getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	// Get the Request parameter
	private JSONObject getRequestParameter() {
		// The request carries the user id, start_limit set to the number of rows already held, and
		// a page size of 50. After two full pages, start_limit is 100.
		JSONObject connectJSONObject = new JSONObject();
		try {
			connectJSONObject.putOpt(getString(R.string.user_id),
					MEDXSingltone.getInstance().getUserID());
			connectJSONObject.putOpt(getString(R.string.start_limit),
					mConnectFriendList.size());
			connectJSONObject.putOpt(getString(R.string.size), 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return connectJSONObject;
	}

	@Override
	public void onSuccessResponse(Object object, Type type) {
		dismissProgress();
		switch (type) {
		case CONNECT:
			// When the page contains nulls and ends with one, every null is removed and removal is
			// notified at the new size. For example, 51 entries with a trailing null leave 50
			// entries and notify position 50. The page is then appended to the whole list given to
			// the adapter.
			connectFriendBean = (ConnectFriendBean) object;
			if (connectFriendBean.connectFriendBeanLists.contains(null) 
					&& connectFriendBean.connectFriendBeanLists.size() > 0
					&& connectFriendBean.connectFriendBeanLists.get(connectFriendBean.connectFriendBeanLists.size() - 1) == null
					&& meConnectRecyclerAdapter != null) {
				connectFriendBean.connectFriendBeanLists
						.removeAll(Collections.singleton(null));
				meConnectRecyclerAdapter
						.notifyItemRemoved(connectFriendBean.connectFriendBeanLists
										.size());
			}
			mConnectFriendList.addAll(connectFriendBean.connectFriendBeanLists);
			meConnectRecyclerAdapter.updateConnectList(mConnectFriendList);
			break;

		case INVITE:
			CommonJsonResponse jsonResponse = (CommonJsonResponse) object;
			inviteSuccessCallBack(jsonResponse);
			break;
		case SEARCHFRIEND:
			// Search results go into a new list and a new adapter, leaving mConnectFriendList
			// untouched so that clearing the search can restore it. A null or empty result shows
			// the no-data card instead.
			connectFriendBean = (ConnectFriendBean) object;
			List<ConnectFriendBeanList> connectFriendBeanLists = new ArrayList<ConnectFriendBeanList>();
			if ((connectFriendBean.connectFriendBeanLists != null)
					&& (connectFriendBean.connectFriendBeanLists.size() > 0)) {
				connectFriendBeanLists
						.addAll(connectFriendBean.connectFriendBeanLists);

				mRecyclerLinear.setVisibility(View.VISIBLE);
				mNoDataCardView.setVisibility(View.GONE);
				meConnectRecyclerAdapter = new MEConnectRecyclerAdapter(
						MEConnectFragment.this, connectFriendBeanLists,
						mfriendRecyclerView);
				mfriendRecyclerView.setAdapter(meConnectRecyclerAdapter);
			} else {
				mRecyclerLinear.setVisibility(View.GONE);
				mNoDataCardView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		dismissProgress();
		// An "already sent" error is shown as the pending-request message; any other error text is
		// shown as it is, white on black.
		if (errorMessage.errorMessage.equalsIgnoreCase(getString(R.string.already_sent))) {
			CustomToast.customPopupWindow(getActivity(),
            		getString(R.string.pending_request));
		}else {
			CustomToast.customPopupWindow(getActivity(),
					errorMessage.errorMessage, getResources().getColor(
							R.color.white), getResources().getColor(
							R.color.black));
		}
	}

	/**
	 * Another page is requested only when the last response's isMoreData matches true_status,
	 * ignoring case. This relies on connectFriendBean having been set by an earlier response.
	 */
	private void setDataAdapter() {
		// Connect Recycler Adapter Set Inteface to Load more data
		meConnectRecyclerAdapter
				.setOnLoadMoreListener(new OnLoadMoreListenerInterface() {

					@Override
					public void onLoadMore() {
						if (connectFriendBean.isMoreData
								.equalsIgnoreCase(getString(R.string.true_status))) {
							callConnectFriend();
						}
					}

				});
	}

	// Show animation
	private void showProgress() {
		// The progress image's background must be an AnimationDrawable, or this cast throws.
		mProgressImage.setVisibility(View.VISIBLE);
		((AnimationDrawable) mProgressImage.getBackground()).start();
	}

	// Hide animation
	private void dismissProgress() {
		// The null check lets this run from response and error paths before the views exist.
		if (mProgressImage!=null) {
			mProgressImage.setVisibility(View.GONE);
		}
	}

	// INVITE BUTTON FROM LIST
	public void inviteButtonClicked(ConnectFriendBeanList connectFriendBeanList) {
		// When offline, only a toast is shown, and no progress indicator is started.
		if (Utils.checkInternetConnection(getActivity())) {
			showProgress();
			RunningTask runningTask = new RunningTask();
			runningTask.startService((MEParentActivity) getActivity(),
					getInviteRequest(connectFriendBeanList),
					"https://portal.example:8443/MEDXServices/rest/FriendManagementService/inviteFriendRequest",
					Type.INVITE,
					new GetInviteFriendCallback(this));
		} else {
			CustomToast.customPopupWindow(getActivity(),
            		getString(R.string.ClientProtocolException_AlertMsg));
		}

	}

	// PROFILE IMAGE FROM LIST
	public void clickProfileImage(ConnectFriendBeanList connectFriendBeanList) {
		// The row's fields are copied into a FriendListBean for the profile screen, which is told
		// the request came from the connect screen.
		FriendListBean friendListBean = new FriendListBean();
		friendListBean.setCity(connectFriendBeanList.city);
		friendListBean.setCountry(connectFriendBeanList.country);
		friendListBean.setEmployer(connectFriendBeanList.employer);
		friendListBean.setField(connectFriendBeanList.field);
		friendListBean.setFirstName(connectFriendBeanList.firstName);
		friendListBean.setLastName(connectFriendBeanList.lastName);
		friendListBean.setLastSeen(connectFriendBeanList.lastSeen);
		friendListBean.setProfileImageUrl(connectFriendBeanList.profileImageUrl);
		friendListBean.setState(connectFriendBeanList.state);
		friendListBean.setTitle(connectFriendBeanList.title);
		friendListBean.setId(connectFriendBeanList.userId);
		friendListBean.setWorkEmail(connectFriendBeanList.workEmail);
		Intent profileImageIntent = new Intent(
				(METabFragmentActivity) getActivity(),
				MEProfileViewActivitiy.class);
		profileImageIntent.putExtra(getString(R.string.profile), friendListBean);
		profileImageIntent.putExtra(getString(R.string.from_screen),
				getString(R.string.connect_screen));
		startActivity(profileImageIntent);
		Utils.moveHead((MEParentActivity) getActivity());
	}

	// GET THE INVITE REQUEST
	private JSONObject getInviteRequest(
			ConnectFriendBeanList connectFriendBeanList) {
		// The invite request names both sides, the current user and the row's userId as friend_id.
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.putOpt(getString(R.string.user_id), MEDXSingltone
					.getInstance().getUserID());
			requestObject.putOpt(getString(R.string.friend_id),
					connectFriendBeanList.userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestObject;
	}

	// INVITE FRIEND SUCCESS CALL BACK
	private void inviteSuccessCallBack(CommonJsonResponse jsonResponse) {
		// A popup appears only when successStatus matches true_status; any other status shows
		// nothing.
		if (jsonResponse.successStatus.equalsIgnoreCase(getString(R.string.true_status))) {
			CustomToast.customPopupWindow(getActivity(),
             		getString(R.string.invite),Color.parseColor("#ffffff"),getResources().getColor(R.color.black));
		}
	}
	
	// SEARCH DATA
	private void callSearchString(String seachString) {
		// The search request goes to the search service with Type.SEARCHFRIEND but reuses
		// GetConnectFriendCallback, so its result is parsed into a ConnectFriendBean.
		if (Utils.checkInternetConnection(getActivity())) {
			showProgress();
			RunningTask runningTask = new RunningTask();
			runningTask.startService((MEParentActivity) getActivity(),
					getSearchFriend(seachString),
					"https://portal.example:8443/MEDXServices/rest/HandShakeServices/searchMedxUser",
					Type.SEARCHFRIEND, new GetConnectFriendCallback(this));
		} else {
			CustomToast.customPopupWindow(getActivity(),
            		getString(R.string.ClientProtocolException_AlertMsg));
		}

	}

	private JSONObject getSearchFriend(String searchText) {
		// The search request carries the current user id and the search text exactly as typed.
		JSONObject jsObject = new JSONObject();
		try {
			jsObject.putOpt(getString(R.string.user_id), MEDXSingltone
					.getInstance().getUserID());
			jsObject.putOpt(getString(R.string.search_string), searchText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsObject;
	}
}
