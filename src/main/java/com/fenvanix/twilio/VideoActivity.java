package com.fenvanix.twilio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.TwilioTokenResponse;
import com.fenvanix.bean.TwilioVideoCallResponseBean;
import com.fenvanix.callbacks.GetTwilioResponseCallback;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;
import com.fenvanix.webserviceproperty.WebServiceURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telehealth video call screen. An outgoing call (extra "receiver_id", the friend's id) gets an
 * access token and a room from the server, then asks the server to call the friend into that
 * room. An incoming call (socket 3011: extras ROOM_NAME and CALLER_ID) gets a token for the
 * caller's room. The screen shows the room and the call state; Hang up leaves the call. The
 * audio/video engine itself is not part of this build, so no media is sent.
 */
public class VideoActivity extends MEParentActivity {

    public static final String ROOM_NAME = "room_name";
    public static final String CALLER_ID = "caller_id";
    /** callType sent with makeCall for a video call. */
    private static final int CALL_TYPE_VIDEO = 1;

    private TextView mRoomNameText, mCallStateText;
    private Button mHangUpButton;

    /** The friend called; null for an incoming call. */
    private Long receiverId;
    private String roomName;
    private String callerId;
    private TwilioTokenResponse tokenResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twilio_video);
        mRoomNameText = (TextView) findViewById(R.id.txtTwilioRoomName);
        mCallStateText = (TextView) findViewById(R.id.txtTwilioCallState);
        mHangUpButton = (Button) findViewById(R.id.btnTwilioHangUp);
        mHangUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });

        receiverId = (Long) getIntent().getSerializableExtra(MEProfileViewActivitiy.RECEIVER_ID);
        roomName = getIntent().getStringExtra(ROOM_NAME);
        callerId = getIntent().getStringExtra(CALLER_ID);
        if (roomName != null) {
            mRoomNameText.setText(roomName);
            // The friend's "first last title" when the caller is a friend, else the id.
            String callerName = Utils.getUserInfo(callerId).getFirstName();
            mCallStateText.setText("Incoming call from " + (callerName != null ? callerName : callerId));
        } else {
            mCallStateText.setText("Connecting…");
        }
        requestAccessToken();
    }

    /** TelehealthService/getAccessToken for this user, in the caller's room when there is one. */
    private void requestAccessToken() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", MEDXSingltone.getInstance().getUserID());
            if (roomName != null) {
                request.put("roomName", roomName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RunningTask().startService(this, request, WebServiceURL.TWILIO_TELEHEALTH_ACCESS_TOKEN,
                Utils.Type.TWILIO_TOKEN, new GetTwilioResponseCallback(this));
    }

    /** TelehealthService/makeCall: rings the friend into the room of the token. */
    private void makeCall() {
        JSONObject request = new JSONObject();
        try {
            request.put("senderId", MEDXSingltone.getInstance().getUserID());
            request.put("receiverId", receiverId);
            request.put("groupId", 0);
            request.put("callType", CALL_TYPE_VIDEO);
            request.put("roomSid", tokenResponse.getRoomSid());
            request.put("roomName", tokenResponse.getRoomName());
            request.put("plateform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RunningTask().startService(this, request, WebServiceURL.TWILIO_AUDIO_VIDEO_CALL_REQUEST,
                Utils.Type.TWILIO_AUDIO_VIDEO_REQUEST, new GetTwilioResponseCallback(this));
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type apiType) {
        super.onSuccessResponse(response, apiType);
        switch (apiType) {
            case TWILIO_TOKEN:
                TwilioTokenResponse token = (TwilioTokenResponse) response;
                if (token.getAccessToken() == null || token.getAccessToken().isEmpty()) {
                    showFailure(token.getErrorMessage());
                    return;
                }
                tokenResponse = token;
                mRoomNameText.setText(token.getRoomName());
                if (receiverId != null) {
                    mCallStateText.setText("Calling…");
                    makeCall();
                } else {
                    mCallStateText.setText("Connected");
                }
                break;
            case TWILIO_AUDIO_VIDEO_REQUEST:
                TwilioVideoCallResponseBean call = (TwilioVideoCallResponseBean) response;
                if (call.getErrorMessage() != null) {
                    showFailure(call.getErrorMessage());
                    return;
                }
                mRoomNameText.setText(call.getRoomName());
                mCallStateText.setText("Ringing…");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        super.onError(errorMessage);
        showFailure(errorMessage != null ? errorMessage.errorMessage : null);
    }

    private void showFailure(String message) {
        mCallStateText.setText(message != null && !message.isEmpty() ? "Call failed: " + message : "Call failed");
    }

    private void hangUp() {
        mCallStateText.setText("Call ended");
        finish();
        Utils.moveBack(this);
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }
}
