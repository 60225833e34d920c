/*
 * Runs GetData and Mhandler against the local ApiServer, which decrypts the data parameter, checks
 * the signature and echoes the fields back. setUp starts the server on a free port and points
 * Constant.httpUrl at it, and tearDown stops it. A state of 1 with the fields echoed back shows
 * that both the encryption and the signing matched what the server expects.
 */
package sy07073.mobile.game.sdk.unit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;
import sy07073.mobile.game.sdk.Constant;

@RunWith(RobolectricTestRunner.class)
public class GetDataTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer(0);
		Constant.httpUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Map<String,String> fields() {
		Map<String,String> map = new HashMap<>();
		// A Chinese username makes the round trip check UTF-8 through encryption and URL decoding.
		map.put("username", "玩家a");
		map.put("game_id", "12");
		map.put("action", "login");
		return map;
	}

	//服务端验签通过时原样返回字段
	private void assertSigned(String answer) throws Exception {
		JSONObject json = new JSONObject(answer);
		// The raw answer is the failure message, so a sign error or bad data reply is shown in
		// full.
		assertEquals(answer, 1, json.getInt("state"));
		JSONObject data = json.getJSONObject("data");
		assertEquals("玩家a", data.getString("username"));
		assertEquals("12", data.getString("game_id"));
		assertEquals("login", data.getString("action"));
		// The server removes sign before echoing, so it must not come back as an ordinary field.
		assertFalse(data.has("sign"));
	}

	@Test
	public void postAndGetAreSignedAndEncrypted() throws Exception {
		assertSigned(GetData.post(fields()));
		assertSigned(GetData.get(fields()));
	}

	@Test
	public void failedRequestGivesNull() {
		// With the server stopped the connection fails, and both calls are expected to return null
		// rather than throw.
		server.stop();
		assertNull(GetData.post(fields()));
		assertNull(GetData.get(fields()));
	}

	@Test
	public void mhandlerAnswersOnMainThread() throws Exception {
		// An array lets the lambda record results while the variable stays final; a null in got[0]
		// means no answer has arrived yet.
		final Object[] got = new Object[3];
		new Mhandler(7, fields()).getData(result -> {
			Message msg = (Message) result;
			got[0] = msg.what;
			got[1] = msg.getData().getString("result");
			got[2] = Looper.myLooper() == Looper.getMainLooper();
		});
		// Polls up to 200 times at 25 ms, idling the main looper so the posted Message is
		// delivered.
		for (int i = 0; i < 200 && got[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(7, got[0]);
		assertSigned((String) got[1]);
		assertEquals(true, got[2]);
	}
}
