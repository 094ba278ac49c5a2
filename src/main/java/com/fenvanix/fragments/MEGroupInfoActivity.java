/*
 * Shows a status list for a chat message in a vertical RecyclerView. The screen reads a
 * MessageStatusInfoResponse and a ChatMessageBean from the launching intent. It hands the
 * response's list and the message to GroupInfoRecyclerAdapter, and on each resume it registers
 * itself for socket events.
 */
package com.fenvanix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.adapter.GroupInfoRecyclerAdapter;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.MessageStatusInfoResponse;
import com.fenvanix.socket.impliment.SocketCallBackImpl;

import java.util.List;

public class MEGroupInfoActivity extends MEParentActivity {

	private TextView mGroupNameTextView;
	private RecyclerView mGroupListRecyclerView;
	private List<GroupUserInfoListBean> mlistGroupUserInfo;
	private GroupInfoRecyclerAdapter mGroupInfoFragmentAdapter;
	private View mViewRoot;
	private ChatMessageBean chatMessageBean=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_info_list);

		setLayoutReference();
	}

	private void setLayoutReference(){

		mGroupNameTextView = (TextView) findViewById(R.id.headerTextView);
		mGroupListRecyclerView = (RecyclerView) findViewById(R.id.activityGroupInfoRecyclerView);
		
		// A linear manager gives a single vertical column; it is built from the application
		// context rather than the activity.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		mGroupListRecyclerView.setLayoutManager(layoutManager);
		mGroupListRecyclerView.setItemAnimator(new DefaultItemAnimator());
		
		Intent intent = getIntent();
		
		// Both extras are read as Serializable, and a missing extra yields null. The adapter is
		// set only when the response exists and its success status equals "true" ignoring case;
		// otherwise the list has no adapter and shows nothing.
		MessageStatusInfoResponse messageStatusInfoResponse = (MessageStatusInfoResponse) intent.getSerializableExtra("messageStatusInfo");
		chatMessageBean = (ChatMessageBean) intent.getSerializableExtra("chatMessage");
		
		if(messageStatusInfoResponse !=null && messageStatusInfoResponse.getSuccessStatus().equalsIgnoreCase("true")){
			mGroupInfoFragmentAdapter = new GroupInfoRecyclerAdapter(MEGroupInfoActivity.this, messageStatusInfoResponse.getMessageStatusInfoList(),chatMessageBean);
			mGroupListRecyclerView.setAdapter(mGroupInfoFragmentAdapter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so socket events are delivered to this activity
		// while it is visible.
		SocketCallBackImpl.getInstance().registerCallback(MEGroupInfoActivity.this);
	}

}
