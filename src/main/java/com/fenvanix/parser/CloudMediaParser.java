/*
 * Parses a cloud media JSON reply into a list of CloudMediaBean. On success each results entry
 * becomes one bean, with cloudType fixed to "1". On failure the list holds a single bean that
 * carries only errorCode and errorMessage. Null or non-JSONObject input returns null. Any
 * exception inside the loop is printed, and the beans parsed before it are still returned.
 */
package com.fenvanix.parser;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.CloudMediaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudMediaParser
{
    private MEParentActivity activity;
    


    public static List<CloudMediaBean> cloudMediaParser(MEParentActivity activity,Object object)
    {
        CloudMediaBean bean = null;
        List<CloudMediaBean> medxPhotoList = null;
        if (object != null && object instanceof JSONObject)
        {
            try
            {
                // The list is created only inside the JSONObject branch, which is why any other
                // input returns null.
                medxPhotoList = new ArrayList<CloudMediaBean>();
                JSONObject jsonobject = (JSONObject) object;
                String sucessStatus = jsonobject.optString("successStatus");
                // optString gives "" for a missing status, which falls into the error branch.
                if (sucessStatus.equalsIgnoreCase("true"))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray("results");
                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        bean = new CloudMediaBean();
                        bean.successStatus = sucessStatus;
                        JSONObject object2 = jsonarray.getJSONObject(i);
                        bean.actualImageUrl = object2.optString("url");
                        bean.id = object2.optString("id");
                        // shareDate fills formattedDate, while date fills formattedDateTime.
                        bean.formattedDate = object2.optString("shareDate");
                        bean.formattedDateTime = object2.optString("date");
                        bean.mediaType = object2.optString("type");
                        bean.isEsignOrScrn = jsonobject.optString("isEsignOrScrn");
                        bean.cloudType = "1";
                        bean.senderId = object2.optString("senderId");
                        bean.sharedId = object2.optString("sharedId");
                        // The entry's id fills both id and cloudId.
                        bean.cloudId = object2.optString("id");
                        bean.ownerId = object2.optString("ownerId");
                        bean.caption = jsonobject.optString("caption");
                        medxPhotoList.add(bean);
                    }
                }
                else
                {
                    // Unlike success beans, which get "true", this bean's successStatus is left
                    // unset.
                    bean = new CloudMediaBean();
                    String errorCode = jsonobject.optString("errorCode");
                    String errorMesesage = jsonobject.optString("errorMessage");

                    bean.errorCode = errorCode;
                    bean.errorMessage = errorMesesage;
                    medxPhotoList.add(bean);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return medxPhotoList;
    }
}
