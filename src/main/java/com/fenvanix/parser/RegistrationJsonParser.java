/*
 * Reads a registration reply into a RegistrationRespnseBean holding the success status and, on
 * success, the user name and id.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.RegistrationRespnseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationJsonParser {
    public Object regJsonParser(final Activity act, final Object response) {

        if (response != null && response instanceof JSONObject) {
            final JSONObject json = (JSONObject) response;

            if (json != null) {

                RegistrationRespnseBean bean = null;
                try {

                    bean = new RegistrationRespnseBean();
                    // getString throws when the key is missing; the catch then returns the bean
                    // with no fields set, so callers get a non-null bean rather than null.
                    String successStatus = json.getString("successStatus");

                    if (successStatus.equalsIgnoreCase("true")) {
                        bean.setStatus(successStatus);
                        // The bean's email is taken from the reply's "userName" key.
                        bean.setEmail(json.getString("userName"));
                        bean.setUserId(json.getString("userId"));
                        bean.setStatus(successStatus);
                        return bean;
                    } else {
                        bean.setStatus(successStatus);
                        return bean;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return bean;
                }

            }
        }
        // Reached only for a null or non-JSONObject response.
        return null;
    }
}
