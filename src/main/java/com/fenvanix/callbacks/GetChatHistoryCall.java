/*
 * Parses a chat history response with ChatHistoryMsgParser and passes the resulting
 * ChatHistoryBean to the home fragment; errors are only logged.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.parser.ChatHistoryMsgParser;
import com.fenvanix.utils.Utils;

public class GetChatHistoryCall implements ResponseCallback {
    private static final String TAG = "GetChatHistoryCall";
    private HomeFragment fragment = null;

    public GetChatHistoryCall(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        ChatHistoryBean chatHistoryBean = (ChatHistoryBean) new ChatHistoryMsgParser().getChatMessages(response);
        // A null type falls back to HOME_GROUP so the fragment always receives a type.
        if (type != null) {
            fragment.onSuccessResponse(chatHistoryBean, type);
        } else {
            fragment.onSuccessResponse(chatHistoryBean, Utils.Type.HOME_GROUP);
        }

    }

    @Override
    public void onError(ErrorMessage message) {
        // The try catches a null errorMessage or message text, which would otherwise throw from
        // toString.
        try {
            Logger.e(TAG, message.errorMessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
