/*
 * Tests the start-up flow through the splash screen with the test application in place. On a fresh
 * install the splash screen opens the terms screen, which loads its page from assets. Once the
 * "Accept" preference holds "true", the splash screen opens login instead. A second test presses
 * the terms buttons: accept stores that flag and shows a dialog whose patient button opens patient
 * registration, while cancel finishes the screen.
 */
package com.fenvanix;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPatientRegistrationActivity;
import com.fenvanix.activities.MESplashScreen;
import com.fenvanix.activities.METermConditionActivity;
import com.fenvanix.activities.TestMEApplication;
import com.fenvanix.constants.SPkeyConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher as the manifest joins it, with MEApplication running. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test public void freshInstallShowsTermsThenAcceptedTermsOpenLogin()
	{
		// Confirms the runner substituted the test application, which clears static state left
		// over from earlier tests.
		assertTrue(RuntimeEnvironment.getApplication() instanceof TestMEApplication);
		// No "Accept" preference exists yet, so the splash screen must start the terms screen.
		MESplashScreen splash = Robolectric.buildActivity(MESplashScreen.class).setup().get();
		Intent terms = shadowOf(splash).getNextStartedActivity();
		assertEquals(METermConditionActivity.class.getName(), terms.getComponent().getClassName());
		METermConditionActivity termsScreen = Robolectric.buildActivity(METermConditionActivity.class, terms).setup().get();
		WebView page = termsScreen.findViewById(R.id.termConditionWebView);
		assertEquals("file:///android_asset/termsConditionFile.html", shadowOf(page).getLastLoadedUrl());

		// commit() writes synchronously, so the splash screen built next already sees the accepted
		// flag.
		RuntimeEnvironment.getApplication().getSharedPreferences(SPkeyConstant.SHARE_PREF_NAME_TERMCONTIDION, Context.MODE_PRIVATE)
				.edit().putString("Accept", "true").commit();
		// A new splash instance is built because the splash screen's choice is checked on a newly
		// set-up instance.
		splash = Robolectric.buildActivity(MESplashScreen.class).setup().get();
		assertEquals(MELoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Accepting is expected to write "true" under "Accept" before the choice dialog appears.
	 */
	@Test public void termsAcceptStoresTheFlagAndOffersRegistrationCancelCloses()
	{
		METermConditionActivity terms = Robolectric.buildActivity(METermConditionActivity.class).setup().get();
		terms.findViewById(R.id.btnTermConditionAccept).performClick();
		assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences(SPkeyConstant.SHARE_PREF_NAME_TERMCONTIDION,
				Context.MODE_PRIVATE).getString("Accept", null));
		android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The dialog must be showing and contain the healthcare button as well as the patient
		// button clicked next.
		assertTrue(choice.isShowing() && choice.findViewById(R.id.healthcareButton) != null);
		choice.findViewById(R.id.patientClientButton).performClick();
		assertEquals(MEPatientRegistrationActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

		// A new terms screen is built for the cancel case because the first one has already moved
		// on to registration.
		terms = Robolectric.buildActivity(METermConditionActivity.class).setup().get();
		terms.findViewById(R.id.btnTermConditionCancel).performClick();
		// Cancel only finishes the screen; no next activity is checked.
		assertTrue(terms.isFinishing());
	}
}
