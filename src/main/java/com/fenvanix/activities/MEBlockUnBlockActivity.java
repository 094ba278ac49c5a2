/*
 * Lists the user's friends with their block state and sends block and unblock requests to the
 * server. onCreate builds the list from a copy of the singleton's friend list, then asks the
 * server for blocked contacts. Every reply comes back through onSuccessResponse, keyed by the
 * Utils.Type given with the request, which changes mFriendList in place and refreshes the adapter.
 * The public callBlockFriendService, callUnBlockFriendService and profileImageClicked take a row's
 * bean. The progress bar is shown before each request and hidden on success or error.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.adapter.MEBlockUnBlockRecyclerAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.callbacks.GetBlockFriendCallback;
import com.fenvanix.callbacks.GetBlockUnBlockFriendCallback;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;
import com.fenvanix.webserviceproperty.WebServiceURL;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Block and unblock contacts (from Settings). The list holds the user's friends followed by the
 * contacts the server reports as blocked. A healthcare user can also block or unblock all patient
 * (public account) contacts at once.
 */
public class MEBlockUnBlockActivity extends MEParentActivity {

    private RecyclerView mBlockUnBlockRecycler;
    private ProgressBar mProgressBar;
    private MEBlockUnBlockRecyclerAdapter mAdapter;
    private List<FriendListBean> mFriendList;
    /**
     * Read from the intent once and passed unchanged to the profile screen; it stays null if the
     * extra is absent.
     */
    private String fromScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_unblock);
        fromScreen = getIntent().getStringExtra(getString(R.string.from_screen));
        setLayoutRef();
        // Runs after setLayoutRef because it uses mProgressBar, and its reply merges into
        // mFriendList; both are set there.
        callBlockFriendList();
    }

    private void setLayoutRef() {
        mBlockUnBlockRecycler = (RecyclerView) findViewById(R.id.blockUnBlockRecyclerView);
        mProgressBar = (ProgressBar) findViewById(R.id.blockUnBlockProgress);
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBlockUnBlockBack);
        Button blockAllButton = (Button) findViewById(R.id.btnBlockAllPatients);
        Button unBlockAllButton = (Button) findViewById(R.id.btnUnBlockAllPatients);
        LinearLayout blockAllLinear = (LinearLayout) findViewById(R.id.blockAllPatientsLinear);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBlockUnBlockBack:
                        onBackPressed();
                        break;
                    case R.id.btnBlockAllPatients:
                        callBlockUnBlockAllPatients(true);
                        break;
                    case R.id.btnUnBlockAllPatients:
                        callBlockUnBlockAllPatients(false);
                        break;
                    default:
                        break;
                }
            }
        };
        backButton.setOnClickListener(listener);
        blockAllButton.setOnClickListener(listener);
        unBlockAllButton.setOnClickListener(listener);

        // Patients ("1") have no patients to block.
        if (MEDXSingltone.getInstance().getLoginResponse() != null
                && "1".equalsIgnoreCase(MEDXSingltone.getInstance().getLoginResponse().getPublicAccount())) {
            // Hides the block-all and unblock-all buttons; the per-row block controls stay.
            blockAllLinear.setVisibility(View.GONE);
        }

        // A new ArrayList so that adding blocked contacts leaves the singleton's list unchanged.
        // The copy is shallow, so setBlocked on a friend also changes the bean the singleton
        // holds.
        mFriendList = new ArrayList<FriendListBean>(MEDXSingltone.getInstance().getListFriend());
        mAdapter = new MEBlockUnBlockRecyclerAdapter(this, mFriendList);
        mBlockUnBlockRecycler.setLayoutManager(new LinearLayoutManager(this));
        mBlockUnBlockRecycler.setAdapter(mAdapter);
    }

    /** FriendManagementService/getBlockFriendList: {userId}. */
    private void callBlockFriendList() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", MEDXSingltone.getInstance().getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hidden again in onSuccessResponse or onError, whichever the reply reaches.
        mProgressBar.setVisibility(View.VISIBLE);
        new RunningTask().startService(this, request, WebServiceURL.GETBLOCKFRIENDREQUEST,
                Utils.Type.BLOCK_FRIEND, new GetBlockFriendCallback(this));
    }

    /** FriendManagementService/blockUnblockFriendRequest: {userId, friendId, blockStatus "1"|"0"}. */
    private void callBlockUnBlockFriend(FriendListBean friendBean, boolean block) {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", MEDXSingltone.getInstance().getUserID());
            request.put("friendId", friendBean.getId());
            request.put("blockStatus", block ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // The type sent here is the one onSuccessResponse switches on, so block and unblock can
        // share one callback class.
        new RunningTask().startService(this, request, WebServiceURL.GETBLOCKUNBLOCKFRIENDREQUEST,
                block ? Utils.Type.BLOCK : Utils.Type.UNBLOCK, new GetBlockUnBlockFriendCallback(this));
    }

    /** FriendManagementService/blockUnblockAllClient: {userId, blockStatus "1"|"0"}. */
    private void callBlockUnBlockAllPatients(boolean block) {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", MEDXSingltone.getInstance().getUserID());
            request.put("blockStatus", block ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Uses the same callback class as the single-contact request; only the type tells the
        // replies apart.
        new RunningTask().startService(this, request, WebServiceURL.GETBLOCKUNBLOCALLPATIENTSREQUEST,
                block ? Utils.Type.BLOCK_ALL_PATIENTS : Utils.Type.UNBLOCK_ALL_PATIENTS,
                new GetBlockUnBlockFriendCallback(this));
    }

    public void callBlockFriendService(FriendListBean friendBean) {
        callBlockUnBlockFriend(friendBean, true);
    }

    public void callUnBlockFriendService(FriendListBean friendBean) {
        callBlockUnBlockFriend(friendBean, false);
    }

    public void profileImageClicked(FriendListBean friendBean) {
        Intent intent = new Intent(this, MEProfileViewActivitiy.class);
        intent.putExtra(getString(R.string.profile), friendBean);
        intent.putExtra(getString(R.string.from_screen), fromScreen);
        startActivity(intent);
        Utils.moveHead(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        // The parent's onSuccessResponse has an empty body.
        super.onSuccessResponse(response, type);
        mProgressBar.setVisibility(View.GONE);
        switch (type) {
            case BLOCK_FRIEND:
                // A blocked contact already in the list is marked; any other is added.
                for (FriendListBean blockedBean : (List<FriendListBean>) response) {
                    int index = mFriendList.indexOf(blockedBean);
                    if (index >= 0) {
                        mFriendList.get(index).setBlocked(true);
                    } else {
                        mFriendList.add(blockedBean);
                    }
                }
                break;
            case BLOCK:
            case UNBLOCK:
                // The lookup key carries only the friendId from the reply, so it finds the row
                // whose bean equals an id-only bean. A reply for an id not in the list changes
                // nothing.
                FriendListBean key = new FriendListBean();
                key.setId(((CommonJsonResponse) response).friendId);
                int index = mFriendList.indexOf(key);
                if (index >= 0) {
                    // BLOCK marks the row blocked and UNBLOCK clears it. For example, an UNBLOCK
                    // reply with friendId "42" sets blocked to false on the row whose bean matches
                    // id "42".
                    mFriendList.get(index).setBlocked(type == Utils.Type.BLOCK);
                }
                break;
            case BLOCK_ALL_PATIENTS:
            case UNBLOCK_ALL_PATIENTS:
                // The reply's content is not read. Every row whose publicAccount is "1" is set
                // from the request type, and other rows are left as they were.
                for (FriendListBean bean : mFriendList) {
                    if ("1".equalsIgnoreCase(bean.getPublicAccount())) {
                        bean.setBlocked(type == Utils.Type.BLOCK_ALL_PATIENTS);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every success type, including ones the switch ignores.
        mAdapter.notifyAdapter(mFriendList);
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        // Hidden before super shows the error popup, so the spinner never stays up after a failed
        // request.
        mProgressBar.setVisibility(View.GONE);
        super.onError(errorMessage);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the backward slide instead of the default back handling.
        onBackActvityAnimation();
    }
}
