package com.fenvanix.chat;

import android.os.Message;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the chat rests on: frame parsing, the cipher text shared with the server, day grouping. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest
{
	/**
	 * Activity that records each callback as one string, so the order of dispatch can be compared
	 * as a list.
	 */
	public static class Recorder extends MEParentActivity
	{
		final List<String> seen = new ArrayList<>();

		@Override public void insertDataInDB(ChatMessageBean bean) { seen.add("ack " + bean.getLocalMsgId() + ">" + bean.getMsgId()); }
		@Override public void onMessageRead(ChatMessageBean bean) { seen.add("text " + bean.getSenderId() + " " + Utils.decryptedData(bean.getMsg()) + " " + bean.getTimeStamp()); }
		@Override public void onTyping(ChatMessageBean bean) { seen.add("typing " + bean.getSenderId()); }
	}

	@Test public void oneReadWithSeveralFramesIsHandledFrameByFrame()
	{
		// The recorder is set up first and then registered with the singleton callback, so frames
		// reach it.
		Recorder recorder = Robolectric.buildActivity(Recorder.class).setup().get();
		SocketCallBackImpl.getInstance().registerCallback(recorder);
		// Line breaks are stripped because the cipher text has to fit inside one '#'-separated
		// frame field.
		String enc = Utils.encryptedData("two frames").replace("\n", "");
		Message message = Message.obtain();
		// Five frames in one read: 1303 gives the ack, 1302 the text, 1101 the typing, and 2000
		// and 9999 add nothing to the list. For example "1303#7#8#41234#900#..." records "ack
		// 41234>900".
		message.obj = "2000#7\u001c1303#7#8#41234#900#1700000000000\u001c9999#x\u001c1302#7#8#901#901#" + enc + "#1700000000001\u001c1101#8#7#1\u001c";
		SocketCallBackImpl.getInstance().handleMessage(message);
		assertEquals(List.of("ack 41234>900", "text 8 two frames 1700000000001", "typing 8"), recorder.seen);
	}

	@Test public void cipherTextRoundTripsWithTheServersFormat() throws Exception
	{
		// The stub server's class is loaded by name, and setAccessible allows non-public static
		// methods to be called with a null target.
		Class<?> crypt = Class.forName("stubserver.Crypt");
		Method encrypt = crypt.getDeclaredMethod("encrypt", String.class);
		Method decrypt = crypt.getDeclaredMethod("decrypt", String.class);
		encrypt.setAccessible(true);
		decrypt.setAccessible(true);
		String text = "Dosage: 2 x 5 mg, twice a day";
		String app = Utils.encryptedData(text).replace("\n", "");
		assertEquals(text, decrypt.invoke(null, app));
		assertEquals(text, Utils.decryptedData((String) encrypt.invoke(null, text)));
		// Every character must be printable ASCII other than space and '#', since '#' separates
		// frame fields.
		assertTrue("7-bit ASCII only, for the socket", app.chars().allMatch(c -> c > 0x20 && c < 0x7f && c != '#'));
	}

	@Test public void rowsAreGroupedByDayWithOneHeaderEach()
	{
		long day = 24L * 3600 * 1000;
		long base = 1700000000000L;
		Map<String, List<ChatMessageBean>> days = null;
		// Two timestamps a second apart and one a day later give two day groups.
		for (long ts : new long[] {base, base + 1000, base + day})
		{
			ChatMessageBean bean = new ChatMessageBean();
			bean.setMsgId("" + ts);
			bean.setTimeStamp("" + ts);
			days = MEDXChatUtils.getMessageSet(days, bean);
		}
		List<ChatMessageBean> rows = MEDXChatUtils.getReceivedMessageList(days);
		// Five rows: two headers plus three messages, each header placed before its day's
		// messages.
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).isVisibledate);
		assertEquals("" + base, rows.get(1).getMsgId());
		assertEquals("" + (base + 1000), rows.get(2).getMsgId());
		assertTrue(rows.get(3).isVisibledate);
		assertEquals("" + (base + day), rows.get(4).getMsgId());
	}
}
