/*
 * Parses the pending friend request reply into PendingRequestBean objects and publishes them
 * through MEDXSingltone. When "successStatus" is "true", each "results" entry becomes a bean
 * carrying the status and the total count, and the singleton receives the count and the full list.
 * Otherwise one error bean is stored and the count is reset to 0. Callers read the list from the
 * singleton, because the method returns only the last bean it built.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.PendingRequestBean;
import com.fenvanix.singlton.MEDXSingltone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingFriendReqParser {
    /**
     * Returns null for a null or non-JSONObject response and for an empty results array; in that
     * empty case the count is set to 0 and an empty list is still stored.
     */
    public PendingRequestBean getPendingRequestData(final Activity act, final Object response) {
        final List<PendingRequestBean> pendingRequestBean = new ArrayList<PendingRequestBean>();
        PendingRequestBean pendingRequest = null;
        final JSONObject responseObject;

        if (response != null && response instanceof JSONObject) {
            responseObject = (JSONObject) response;
            try {
                final String status = responseObject.optString("successStatus");
                final JSONArray resultList;
                // optString yields an empty string for a missing key, so a reply without
                // successStatus takes the error branch.
                if (status != null && status.equalsIgnoreCase("true")) {
                    resultList = responseObject.getJSONArray("results");
                    MEDXSingltone.getInstance().setPendingFrReqestCount(resultList.length());

                    for (int index = 0; index < resultList.length(); index++) {
                        pendingRequest = new PendingRequestBean();
                        pendingRequest.setSuccesStatus(responseObject.optString("successStatus"));
                        MEDXSingltone.getInstance().setPendingFrReqestCount(resultList.length());
                        // Each bean stores the total as text; with three results, every bean holds
                        // "3".
                        pendingRequest.setPendingRequestCount(resultList.length() + "");

                        // If this throws, the catch skips setPendingRequestBean. The singleton
                        // then keeps its previous list even though the count was already updated,
                        // and the half-filled bean is returned.
                        final JSONObject resultsObj = resultList.getJSONObject(index);
                        pendingRequest.setActiveSttaus(resultsObj.optString("activeSttaus"));
                        pendingRequest.setCity(resultsObj.optString("city"));
                        pendingRequest.setCountry(resultsObj.optString("country"));
                        pendingRequest.setDipAccess(resultsObj.optString("dipAccess"));
                        pendingRequest.setEhrAccess(resultsObj.optString("ehrAccess"));
                        pendingRequest.setEmailId(resultsObj.optString("emailId"));
                        pendingRequest.setEmployer(resultsObj.optString("employer"));
                        pendingRequest.setField(resultsObj.optString("field"));
                        pendingRequest.setFirstName(resultsObj.optString("firstName"));
                        pendingRequest.setId(resultsObj.optString("id"));
                        pendingRequest.setLastName(resultsObj.optString("lastName"));
                        pendingRequest.setLastSeen(resultsObj.optString("lastSeen"));
                        pendingRequest.setMobile(resultsObj.optString("mobile"));
                        pendingRequest.setOccupiedSpace(resultsObj.optString("occupiedSpace"));
                        pendingRequest.setPacsAccess(resultsObj.optString("pacsAccess"));
                        pendingRequest.setPortalAccess(resultsObj.optString("portalAccess"));
                        pendingRequest.setState(resultsObj.optString("state"));
                        pendingRequest.setTitle(resultsObj.optString("title"));
                        pendingRequest.setVerified(resultsObj.optString("verified"));
                        pendingRequest.setWorkEmail(resultsObj.optString("workEmail"));
                        pendingRequestBean.add(pendingRequest);
                    }
                } else {
                    pendingRequest = new PendingRequestBean();
                    pendingRequest.setErrorCode(responseObject.optString("errorCode"));
                    pendingRequest.setErrorMsg(responseObject.optString("errorMessage"));
                    pendingRequest.setSuccesStatus(status);
                    pendingRequestBean.add(pendingRequest);
                    MEDXSingltone.getInstance().setPendingFrReqestCount(0);
                }
                MEDXSingltone.getInstance().setPendingRequestBean(pendingRequestBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pendingRequest;
    }

}
