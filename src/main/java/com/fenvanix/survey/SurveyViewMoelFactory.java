/*
 * Builds SurveyViewModel instances for ViewModelProviders, passing in one SurveyRepository created
 * per factory from the given Context.
 */
package com.fenvanix.survey;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SurveyViewMoelFactory implements ViewModelProvider.Factory {
    private SurveyRepository surveyRepository;

    public SurveyViewMoelFactory(Context context) {
        surveyRepository = new SurveyRepository(context);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True when modelClass is SurveyViewModel or one of its supertypes; any other class
        // throws.
        if (modelClass.isAssignableFrom(SurveyViewModel.class)) {
            return (T) new SurveyViewModel(surveyRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class" + modelClass.getName());
    }
}
