/*
 * Parses a login response into a list of LoginResponseBean objects and, as a side effect, stores
 * the session's auth token and user id. The status comes from "status" if present, otherwise from
 * "successStatus". A value of "true" maps each "results" entry to a bean that also carries the
 * response's top-level logo, DND and site fields, while any other value yields a single error
 * bean. The token and id go to shared preferences and the id also goes to the MEDXSingltone
 * instance, so after a login with several results the last processed entry's values remain.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParser {
    /**
     * Log tag used when printing the received status.
     */
    private String tag = LoginJsonParser.class.getSimpleName();

    /**
     * Returns the list typed as Object. It returns null for a null or non-JSONObject response,
     * when neither status key exists, or when "results" is missing or empty. A failure while
     * reading the first entry returns an empty list instead.
     */
    public Object loginJsonParser(final Activity act, final Object response) {

        String successResposne = null;
        ArrayList<LoginResponseBean> loginResponseBeans = null;
        if (response != null && response instanceof JSONObject) {
            final JSONObject jsonObject = (JSONObject) response;
            try {

                if (jsonObject.has("successStatus")) {
                    successResposne = jsonObject.optString("successStatus");
                }
                // Read after successStatus, so when both keys exist this one wins; for example
                // {"successStatus":"true","status":"false"} is treated as a failure.
                if (jsonObject.has("status")) {
                    successResposne = jsonObject.optString("status");
                }

                LoginResponseBean loginResponseBean = null;

                if (successResposne != null) {
                    Logger.i(tag, "login service json response " + successResposne);
                    if (successResposne.equalsIgnoreCase("true")) {

                        final JSONArray reslutsJsonArray = jsonObject.getJSONArray("results");

                        for (int index = 0; index < reslutsJsonArray.length(); index++) {

                            // Created lazily inside the loop, which is why an empty results array
                            // leaves the return value null.
                            if (loginResponseBeans == null) {
                                loginResponseBeans = new ArrayList<LoginResponseBean>();
                            }
                            loginResponseBean = new LoginResponseBean();
                            loginResponseBean.setSuccessStatus(successResposne);
                            loginResponseBean.setAppLogo(jsonObject.optString("appLogo"));
                            loginResponseBean.setIsLogoAvailable(jsonObject.optString("isLogoAvailable"));
                            loginResponseBean.setIsNewLogo(jsonObject.optString("isNewLogo"));
                            loginResponseBean.setDndMessage(jsonObject.optString("dndMessage"));
                            loginResponseBean.setDndStatus(jsonObject.optString("dndStatus"));
                            loginResponseBean.setSiteURL(jsonObject.optString("siteURL"));
                            // getJSONObject throws if this entry is not an object, which ends
                            // parsing through the catch below and drops this entry and all later
                            // ones.
                            final JSONObject resultBean = reslutsJsonArray.getJSONObject(index);
                            loginResponseBean.setFirstName(resultBean.optString("firstName"));
                            loginResponseBean.setLastName(resultBean.optString("lastName"));
                            loginResponseBean.setActiveSttaus(resultBean.optString("activeSttaus"));
                            loginResponseBean.setAuthToken(resultBean.optString("authToken"));
                            // Stored before userSetting is read, so an entry that later fails
                            // still overwrites the saved token.
                            Utils.saveAndUpDateValueSharepref(act, SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN, resultBean.optString("authToken"));
                            loginResponseBean.setCity(resultBean.optString("city"));
                            loginResponseBean.setCountry(resultBean.optString("country"));
                            loginResponseBean.setDipAccess(resultBean.optString("dipAccess"));
                            loginResponseBean.setEhrAccess(resultBean.optString("ehrAccess"));
                            loginResponseBean.setEmailId(resultBean.optString("emailId"));
                            loginResponseBean.setEmployer(resultBean.optString("employer"));
                            loginResponseBean.setField(resultBean.optString("field"));
                            loginResponseBean.setLocation(resultBean.optString("location"));
                            loginResponseBean.setId(resultBean.optString("id"));
                            // The bean keeps the raw id while the singleton and preferences get
                            // the trimmed one; for example " 42 " is stored as "42".
                            MEDXSingltone.getInstance().setUserID(resultBean.optString("id").trim());
                            Utils.saveAndUpDateValueSharepref(act, SPkeyConstant.SHARED_PREF_KEY_ID, resultBean.optString("id").trim());
                            loginResponseBean.setLastSeen(resultBean.optString("lastSeen"));
                            loginResponseBean.setMobile(resultBean.optString("mobile"));
                            loginResponseBean.setModifyBy(resultBean.optString("modifyBy"));
                            loginResponseBean.setPacsAccess(resultBean.optString("pacsAccess"));
                            loginResponseBean.setOccupiedSpace(resultBean.optString("occupiedSpace"));
                            loginResponseBean.setPasswordResetBy(resultBean.optString("passwordResetBy"));
                            loginResponseBean.setPortalAccess(resultBean.optString("portalAccess"));
                            loginResponseBean.setProfileImageUrl(resultBean.optString("profileImageUrl"));
                            loginResponseBean.setPublicAccount(resultBean.optString("publicAccount"));
                            loginResponseBean.setState(resultBean.optString("state"));
                            loginResponseBean.setTitle(resultBean.optString("title"));
                            loginResponseBean.setVerified(resultBean.optString("verified"));
                            loginResponseBean.setWebPasswordResetBy(resultBean.optString("webPasswordResetBy"));
                            loginResponseBean.setWorkEmail(resultBean.optString("workEmail"));
                            loginResponseBean.setWorkEmail(resultBean.optString("workEmail"));

                            // Throws when userSetting is absent. The bean is then not added, and
                            // the returned list holds only the entries before it.
                            JSONObject userSetting = resultBean.getJSONObject("userSetting");
                            loginResponseBean.setChangePin(userSetting.optString("changePin"));
                            loginResponseBean.setChangePinTime(userSetting.optString("changePinTime"));
                            loginResponseBean.setUserSetting(userSetting.optString("notification"));
                            loginResponseBean.setRemoteLoggedOut(userSetting.optString("remoteLoggedOut"));
                            loginResponseBeans.add(loginResponseBean);

                        }
                    } else {
                        // Failure path: one bean holding the status, errorCode and the text of
                        // "errorDesc". No preference or singleton value is touched.
                        loginResponseBean = new LoginResponseBean();
                        loginResponseBeans = new ArrayList<LoginResponseBean>();
                        loginResponseBean.setSuccessStatus(successResposne);
                        loginResponseBean.setErrorCode(jsonObject.optString("errorCode"));
                        loginResponseBean.setErrorMsg(jsonObject.optString("errorDesc"));
                        loginResponseBeans.add(loginResponseBean);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginResponseBeans;
    }

}
