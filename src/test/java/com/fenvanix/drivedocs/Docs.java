package com.fenvanix.drivedocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAndroidDocumentActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.services.UploadResultReceiver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drive-documents steps as a person takes them: the Drive tab, the Documents screen, upload, ticks. */
final class Docs
{
	private Docs() { }

	/** A fresh user, signed up and logged in; returns the main screen. */
	static METabFragmentActivity loggedIn(String name)
	{
		String user = TestSupport.newUser(name);
		TestSupport.signUp(user, TestSupport.PIN, "blue");
		return TestSupport.login(user, TestSupport.PIN);
	}

	/** Drive tab, then Documents; waits until the list has loaded. */
	static MEDocumentActivity openDocuments(METabFragmentActivity main)
	{
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		TestSupport.idle();
		TestSupport.click(main, R.id.iv_document);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEDocumentActivity.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(MEDocumentActivity.class, started).setup();
		MEDocumentActivity docs = screen.get();
		waitLoaded(docs);
		return docs;
	}

	/** The documents screen last opened, to take it through pause and resume. */
	static org.robolectric.android.controller.ActivityController<MEDocumentActivity> screen;

	/** The user id and auth token of the current login. */
	static String[] session()
	{
		android.content.Context app = RuntimeEnvironment.getApplication();
		return new String[] {com.fenvanix.utils.Utils.getValueFromSharePref(app, com.fenvanix.constants.SPkeyConstant.SHARED_PREF_NAME, com.fenvanix.constants.SPkeyConstant.SHARED_PREF_KEY_ID),
				com.fenvanix.utils.Utils.getValueFromSharePref(app, com.fenvanix.constants.SPkeyConstant.SHARED_PREF_NAME, com.fenvanix.constants.SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN)};
	}

	/** Until the load's spinner is gone and the own list shows documents or its "no documents" text (shown from the start). */
	static void waitLoaded(MEDocumentActivity docs)
	{
		TestSupport.waitFor("the document lists", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof com.fenvanix.customview.MEProgressHUD && d.isShowing())
				&& (docs.findViewById(R.id.no_doc_text).getVisibility() == View.VISIBLE
				|| docs.findViewById(R.id.medxDocGridView).getVisibility() == View.VISIBLE && ((MEDXCustomGridView) docs.findViewById(R.id.medxDocGridView)).getAdapter() != null));
	}

	/** A small one-page PDF on the device's external storage, where the document picker looks. */
	static File devicePdf(String name) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		File f = new File(dir, name);
		try (PDDocument doc = new PDDocument())
		{
			doc.addPage(new PDPage());
			doc.save(f);
		}
		return f;
	}

	/** The names shown in a document grid. */
	static List<String> names(Activity activity, int gridId)
	{
		List<String> names = new ArrayList<>();
		View grid = activity.findViewById(gridId);
		MEDXCustomGridView g = (MEDXCustomGridView) grid;
		if (grid.getVisibility() != View.VISIBLE || g.getAdapter() == null) return names;
		for (int i = 0; i < g.getAdapter().getCount(); i++)
		{
			View cell = g.getAdapter().getView(i, null, g);
			names.add(((TextView) cell.findViewById(R.id.txtPaperClipImgName)).getText().toString());
		}
		return names;
	}

	/** The laid-out cell of a grid that shows the name. */
	static View cell(ViewGroup grid, String name)
	{
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 400);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			View c = grid.getChildAt(i);
			TextView t = c.findViewById(R.id.txtPaperClipImgName);
			if (t != null && name.equals(t.getText().toString())) return c;
		}
		throw new AssertionError("no cell " + name);
	}

	/** Ticks a document in one of the two grids. */
	static void tick(Activity activity, int gridId, String name)
	{
		((CheckBox) cell((ViewGroup) activity.findViewById(gridId), name).findViewById(R.id.chkPaperClipImage)).performClick();
		TestSupport.idle();
	}

	/** Upload → Document → tick the device file → Upload: returns the picker's result to the documents screen. */
	static Intent pickForUpload(MEDocumentActivity docs, String fileName)
	{
		TestSupport.click(docs, R.id.imgBtnCamera);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnUploadAnDocument).performClick();
		TestSupport.idle();
		Intent started = shadowOf(docs).getNextStartedActivityForResult().intent;
		assertEquals(MEAndroidDocumentActivity.class.getName(), started.getComponent().getClassName());
		MEAndroidDocumentActivity picker = TestSupport.launch(MEAndroidDocumentActivity.class, started);
		GridView grid = picker.findViewById(R.id.androidDocumentGridVew);
		TestSupport.waitFor("the device's documents", () -> grid.getAdapter() != null);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1800);
		boolean found = false;
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			View c = grid.getChildAt(i);
			if (((TextView) c.findViewById(R.id.txtPaperClipImgName)).getText().toString().contains(fileName))
			{
				c.findViewById(R.id.chkPaperClipImage).performClick();
				found = true;
			}
		}
		if (!found) throw new AssertionError("the picker does not list " + fileName);
		TestSupport.click(picker, R.id.btnAndroidUpload);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(docs).receiveResult(started, Activity.RESULT_OK, result);
		TestSupport.idle();
		return result;
	}

	/**
	 * Runs the upload that the screen started, as the system would, on this thread. Robolectric hands
	 * each report to the screen at once; returns, per report, its code and the screen's progress bar
	 * right after it ("0:100", "1:0").
	 */
	static List<String> runStartedUpload(Activity from, int progressBarId) throws Exception
	{
		Intent intent;
		do
		{
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("no upload started", intent);
		}
		while (!UploadDataService.class.getName().equals(intent.getComponent().getClassName()));
		UploadResultReceiver receiver = (UploadResultReceiver) intent.getExtras().get(from.getString(R.string.receiver));
		Field field = UploadResultReceiver.class.getDeclaredField("mReceiver");
		field.setAccessible(true);
		UploadResultReceiver.Receiver screen = (UploadResultReceiver.Receiver) field.get(receiver);
		ProgressBar bar = from.findViewById(progressBarId);
		List<String> seen = new ArrayList<>();
		field.set(receiver, (UploadResultReceiver.Receiver) (code, data) ->
		{
			screen.onReceiveResult(code, data);
			seen.add(code + ":" + bar.getProgress());
		});
		UploadDataService service = Robolectric.buildService(UploadDataService.class, intent).create().get();
		Method handle = UploadDataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
		TestSupport.idle();
		return seen;
	}

	/** Taps the row of a friend (last name = user id) on the share screen. */
	static void pickContact(Activity share, String user)
	{
		android.widget.ListView list = share.findViewById(R.id.lvShare);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1800);
		View row = com.fenvanix.home.Friends.rowShowing(list, user);
		assertNotNull("no contact " + user, row);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		TestSupport.idle();
	}

	/** A PDF from the device uploaded through the screen (Upload → Document → Upload); waits until it is listed. */
	static File upload(MEDocumentActivity docs, String fileName) throws Exception
	{
		File pdf = devicePdf(fileName);
		pickForUpload(docs, fileName);
		runStartedUpload(docs, R.id.progressDocument);
		com.fenvanix.TestSupport.waitFor("the upload listed", () -> names(docs, R.id.medxDocGridView).contains(fileName));
		return pdf;
	}

	/** Taps a document's icon in a grid and opens the viewer that the screen starts. */
	static com.fenvanix.activities.drive.MEDocumentViewerActivity openViewer(MEDocumentActivity docs, int gridId, String name)
	{
		TestSupport.waitFor("the document " + name, () -> names(docs, gridId).contains(name));
		cell((ViewGroup) docs.findViewById(gridId), name).findViewById(R.id.gridViewImg).performClick();
		TestSupport.idle();
		Intent started = shadowOf(docs).getNextStartedActivityForResult().intent;
		assertEquals(com.fenvanix.activities.drive.MEDocumentViewerActivity.class.getName(), started.getComponent().getClassName());
		return TestSupport.launch(com.fenvanix.activities.drive.MEDocumentViewerActivity.class, started);
	}

	/** A user shares own drive items (cloud ids) with a friend through shareByMycloud, as the documents screen sends it. */
	static void share(String userId, String receiverId, String... cloudIds) throws Exception
	{
		Peer.post("MyCloudService/shareByMycloud", new JSONObject().put("userId", userId).put("receiverIds", new JSONArray().put(receiverId))
				.put("cloudIds", new JSONArray(cloudIds)).put("aLLMember", 0).put("aLLClient", 0).put("caption", ""));
	}
}
