/*
 * Wraps LocalDatabase's link DAO so each read and write runs on AppExecuter's disk I/O executor
 * rather than the caller's thread. Inserts and deletes are queued and return at once with no
 * completion signal. Reads hand their list back through GetLinksCallback on AppExecuter's
 * main-thread executor.
 */
package com.fenvanix.survey;

import android.content.Context;

import com.fenvanix.survey.model.CustomizeLink;

import java.util.List;

public class SurveyRepository {
    private LocalDatabase localDatabase;

    SurveyRepository(Context context) {
        localDatabase = LocalDatabase.getInstance(context);
    }

    public void insertCustomLink(CustomizeLink customizeLink) {
        AppExecuter.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                localDatabase.getLinkDao().insertCustomizeLink(customizeLink);
            }
        });
    }

    public void getCustomizedLinks(final GetLinksCallback getLinksCallback) {
        AppExecuter.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<CustomizeLink> customizeLinkList = localDatabase.getLinkDao().getcustomizedLinks();

                // The DAO result is passed back through the main-thread executor, so callers may
                // update LiveData or views from the callback.
                AppExecuter.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        getLinksCallback.onResponse(customizeLinkList);
                    }
                });
            }
        });
    }

    public void deleteCustomizedLink(CustomizeLink customizeLink) {
        AppExecuter.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                localDatabase.getLinkDao().deleteCustomizedLink(customizeLink);
            }
        });
    }

    interface GetLinksCallback {
        void onResponse(List<CustomizeLink> customizeLinkList);
    }
}
