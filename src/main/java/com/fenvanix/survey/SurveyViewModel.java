/*
 * Holds the customized-link screen's state in private MutableLiveData fields, exposed read-only as
 * LiveData, and turns insert, load and delete requests into SurveyRepository calls. Insert and
 * delete post their success value right after the repository call returns, and the repository runs
 * the database work on its own executor. Loaded lists arrive later through the repository callback
 * and are posted to onGettingCustomLinks.
 */
package com.fenvanix.survey;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenvanix.survey.model.CustomizeLink;

import java.util.List;

public class SurveyViewModel extends ViewModel {
    private MutableLiveData<String> _onInsertLoading = new MutableLiveData<>();
    private MutableLiveData<String> _onInsertSuccess = new MutableLiveData<>();
    private MutableLiveData<String> _onInsertError = new MutableLiveData<>();
    private MutableLiveData<List<CustomizeLink>> _onGettingCustomLinks = new MutableLiveData<>();
    private MutableLiveData<String> _onGettingErrorCustomLinks = new MutableLiveData<>();
    private MutableLiveData<String> _onDeleteCacheCustomizedLink = new MutableLiveData<>();
    private MutableLiveData<String> _onGettingErrorDeleteCacheCustomizedLink = new MutableLiveData<>();
    private SurveyRepository surveyRepository;

    /**
     * Package-private; instances come from SurveyViewMoelFactory, which supplies the repository.
     */
    SurveyViewModel(SurveyRepository surveyRepository) {
        this.surveyRepository = surveyRepository;
    }

    public LiveData<String> onInsertLoading() {
        return _onInsertLoading;
    }

    public LiveData<String> onInsertSuccess() {
        return _onInsertSuccess;
    }

    public LiveData<String> onInsertError() {
        return _onInsertError;
    }

    public void insertCustomizedLinks(CustomizeLink customizeLink) {
        // setValue must run on the main thread, so this method has to be called from the main
        // thread; the postValue calls below queue delivery to it instead.
        _onInsertLoading.setValue("Loading");
        try {
            surveyRepository.insertCustomLink(customizeLink);
            _onInsertSuccess.postValue("Success");
        } catch (Exception e) {
            _onInsertError.postValue(e.getLocalizedMessage());
        }
    }


    public LiveData<List<CustomizeLink>> onGettingCustomLinks() {
        return _onGettingCustomLinks;
    }

    public LiveData<String> onGettingErrorCustomLinks() {
        return _onGettingErrorCustomLinks;
    }

    public void getCacheCustomLinksList() {
        try {
            surveyRepository.getCustomizedLinks(customizeLinkList -> {
                // The callback already runs on the main thread; postValue still delivers the list,
                // and if several posts land before the main thread runs, observers receive only
                // the last one.
                _onGettingCustomLinks.postValue(customizeLinkList);
            });
        } catch (Exception exception) {
            _onGettingErrorCustomLinks.postValue(exception.getLocalizedMessage());
        }
    }


    public LiveData<String> onDeleteCacheCustomizedLink() {
        return _onDeleteCacheCustomizedLink;
    }

    public LiveData<String> onGettingErrorDeleteCacheCustomizedLink() {
        return _onGettingErrorDeleteCacheCustomizedLink;
    }

    public void deleteCustomizedLink(CustomizeLink customizeLink) {
        try {
            surveyRepository.deleteCustomizedLink(customizeLink);
            _onDeleteCacheCustomizedLink.postValue("Success");
        } catch (Exception e) {
            _onGettingErrorDeleteCacheCustomizedLink.postValue(e.getLocalizedMessage());
        }
    }
}
