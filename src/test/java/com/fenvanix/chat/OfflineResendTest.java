/*
 * Tests of the outbox, the CommonMessageBean rows in Realm that StoredMessagesSenderIntentService
 * sends. The first test drops the app's link and sends two texts, then turns the network off; it
 * checks that the rows fail and stay stored. It then turns the network back on and runs the
 * services the app starts, and checks that the friend gets both texts in order, the rows turn SENT
 * and the outbox empties. The other tests store rows directly and run one sender pass each,
 * checking what goes out by bean type and for a group. The static helpers stored and outbox are
 * also used by TapMessageTest.
 */
package com.fenvanix.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.bean.CommonMessageBean;
import com.fenvanix.services.StoredMessagesSenderIntentService;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import io.realm.Realm;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a text sent while the link is down is stored and sent again when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineResendTest
{
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		ChatScreens.end(bob);
	}

	@Test public void aTextSentWhileTheLinkIsDownIsSentWhenTheNetworkComesBack() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();
		// the server's side of the app's link closes, as a lost network would
		stubserver.StubServer.dropLinks(s.aId);
		for (String text : new String[] {"Outage note 1", "Outage note 2"})
		{
			type(chat, R.id.edtAddGpMessage, text);
			click(chat, R.id.send);
		}
		// The network goes down only after both sends. The wait then needs the second row marked
		// FAIL and exactly two rows in the outbox.
		network(false);
		waitFor("the rows failed and kept in the outbox", () -> "FAIL".equals(ChatScreens.item(chat, "Outage note 2").getSentRead()) && outbox().size() == 2);
		assertTrue(ChatScreens.item(chat, "Outage note 1").isFail());
		// The network is raised again only once the app reports its socket as disconnected.
		waitFor("the app seeing its link gone", () -> !MEDXSingltone.getInstance().isSocketConnected);

		network(true);
		// Robolectric records the services that the connectivity broadcast makes the app start but
		// does not run them, so they are run here by hand.
		runStartedServices();
		// Field 5 of a 1302 frame carries the encrypted text. Awaiting the two frames in turn
		// checks that note 1 arrives before note 2.
		assertEquals("Outage note 1", Utils.decryptedData(bob.await("1302#")[5]));
		assertEquals("Outage note 2", Utils.decryptedData(bob.await("1302#")[5]));
		for (String text : new String[] {"Outage note 1", "Outage note 2"})
		{
			waitFor("the row sent (1303)", () -> "SENT".equals(ChatScreens.item(chat, text).getSentRead()));
			assertFalse(ChatScreens.item(chat, text).isFail());
		}
		assertTrue(outbox().isEmpty());

		// a later pass of the sender sends nothing again
		Robolectric.buildService(StoredMessagesSenderIntentService.class).create().startCommand(0, 1);
		type(chat, R.id.edtAddGpMessage, "marker");
		click(chat, R.id.send);
		assertEquals("marker", Utils.decryptedData(bob.await("1302#")[5]));
		assertTrue(bob.frames.stream().noneMatch(f -> f.startsWith("1302#")));
	}

	/** The outbox sends text (2) over the socket, a device file (0) as an upload and a cloud item (1) as a share; other types stay. */
	@Test public void theOutboxSendsEachRowByItsBeanType() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// A real temp file with content is needed because the device-file row is sent as an upload
		// of the file at msgFileURl.
		java.io.File file = java.io.File.createTempFile("report", ".txt");
		java.nio.file.Files.write(file.toPath(), "lab report".getBytes());
		stored(2, "71001", s.bId).setMsg(Utils.encryptedData("kept text"));
		CommonMessageBean doc = stored(0, "71002", s.bId);
		doc.setFileType(Utils.fileType(file.getName()));
		doc.setFileName(file.getName());
		doc.setMsgFileURl(file.getPath());
		doc.setmFileSize(file.length());
		doc.setCloudType("2");
		// Bean type 9 is none of 0, 1 or 2, so this row must stay in the outbox after the pass.
		CommonMessageBean unknown = stored(9, "71003", s.bId);
		Robolectric.buildService(StoredMessagesSenderIntentService.class).create().startCommand(0, 1);

		assertEquals("kept text", Utils.decryptedData(bob.await("1302#")[5]));
		String[] media = bob.await("1501#");
		// createTempFile puts random digits after the prefix, so the name without ".txt" is
		// matched, for example "report123". media[5] is passed as the failure message.
		assertTrue(media[5], media[5].contains(file.getName().replace(".txt", "")));
		// The first '|'-separated part of field 6 is kept as the cloud id and reused by the share
		// row below.
		String cloudId = media[6].split("\\|")[0];
		// A size of one means only the type-9 row is left. The next line checks that the remaining
		// row is that one.
		waitFor("the text and the file gone from the outbox", () -> outbox().size() == 1);
		assertEquals(unknown, outbox().get(0));

		CommonMessageBean shared = stored(1, "71004", s.bId);
		shared.setCloudId(cloudId);
		shared.setCloudType("2");
		shared.setCaption("again");
		Robolectric.buildService(StoredMessagesSenderIntentService.class).create().startCommand(0, 1);
		String[] again = bob.await("1501#");
		assertEquals(cloudId, again[6].split("\\|")[0]);
		// The share's caption must end field 5 after a '|'.
		assertTrue(again[5].endsWith("|again"));
		waitFor("the share gone from the outbox", () -> outbox().size() == 1);
		// Removes the type-9 row the sender left, so the outbox is empty when the test ends.
		Realm.getDefaultInstance().where(CommonMessageBean.class).equalTo("localMsgId", "71003").findAll().deleteAllFromRealm();
	}

	/** A group text in the outbox goes to the group (1701) once and leaves the outbox, as a single text does. */
	@Test public void aStoredGroupTextIsSentOnce() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// Creates a group through the server with ann as owner and bob as its one listed member,
		// and keeps the returned groupId as the rows' receiver.
		String group = com.fenvanix.Peer.post("GroupChatService/createGroup", new org.json.JSONObject().put("userId", s.aId)
				.put("groupName", "Night shift").put("groupPublicName", "Night shift").put("groupMembersId", new org.json.JSONArray().put(s.bId))).getString("groupId");
		for (String[] text : new String[][] {{"71005", "group note"}, {"71006", "marker"}})
		{
			CommonMessageBean row = stored(2, text[0], group);
			row.setSingleOrGrp(1);
			row.setMsg(Utils.encryptedData(text[1]));
			Robolectric.buildService(StoredMessagesSenderIntentService.class).create().startCommand(0, 1);
			// In a group frame (1702) the encrypted text is in field 6, not field 5 as in 1302.
			assertEquals(text[1], Utils.decryptedData(bob.await("1702#")[6]));
			waitFor("the group text gone from the outbox", () -> outbox().isEmpty());
		}
		// The marker's frame was the last one awaited, so a leftover 1702 frame would mean the
		// group note went out twice.
		assertTrue(bob.frames.stream().noneMatch(f -> f.startsWith("1702#")));
	}

	/**
	 * Creates an outbox row with localMsgId as its primary key. Realm rejects a second row with
	 * the same key, so each test uses its own ids. The row defaults to a single chat (0) with an
	 * empty text and caption, and callers set the rest.
	 */
	static CommonMessageBean stored(int beanType, String localMsgId, String to)
	{
		CommonMessageBean row = Realm.getDefaultInstance().createObject(CommonMessageBean.class, localMsgId);
		row.setBeanType(beanType);
		row.setSingleOrGrp(0);
		row.setsReceiverId(to);
		row.setMsg("");
		row.setCaption("");
		return row;
	}

	/** The device's network up or down, as the system tells the app. */
	static void network(boolean up)
	{
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow ConnectivityManager reports the mobile network as connected or disconnected.
		// The broadcast then tells the app's receivers of the change.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idle();
		// Advances the main looper by 1100 ms so that work posted with a delay up to that long
		// also runs.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs the services that the app starts, as the system would (one instance per service, which takes every start),
	 * until none has been started for 3 s.
	 */
	@SuppressWarnings("unchecked")
	static void runStartedServices()
	{
		// Keyed by class name, so each service is created once and every later intent for it goes
		// to the same instance.
		java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new java.util.HashMap<>();
		int startId = 0;
		// The deadline moves to three seconds after each started intent. For example, starts at 0
		// s and 1 s end the loop at about 4 s.
		long quiet = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < quiet)
		{
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent == null)
			{
				// With nothing started yet, pending main-thread work runs first, since it may
				// start a service; the loop then polls every 50 ms.
				TestSupport.idle();
				try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
				continue;
			}
			try
			{
				// Expects explicit intents that name a component. A class that cannot be loaded
				// fails the test.
				String name = intent.getComponent().getClassName();
				if (!running.containsKey(name)) running.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
				// startIds count up from 1 across all services, as each start gets its own id.
				running.get(name).withIntent(intent).startCommand(0, ++startId);
			}
			catch (ClassNotFoundException e)
			{
				throw new AssertionError(e);
			}
			quiet = System.currentTimeMillis() + 3000;
		}
	}

	static List<CommonMessageBean> outbox()
	{
		// Counts every CommonMessageBean row, whatever its type or receiver.
		return Realm.getDefaultInstance().where(CommonMessageBean.class).findAll();
	}
}
