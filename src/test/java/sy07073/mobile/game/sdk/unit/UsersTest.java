/*
 * Checks that Users stores its account list so that a new instance built on the same activity
 * reads it back. saved() always builds a fresh Users, so it shows what was stored rather than what
 * one object holds in memory, as username:password pairs in list order.
 */
package sy07073.mobile.game.sdk.unit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	//新建Users读回已保存的账号
	private String saved() throws Exception {
		JSONArray list = new Users(activity).getUser();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			sb.append(u.getString("username")).append(":").append(u.getString("password")).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void eachChangeIsSaved() throws Exception {
		new Users(activity).addUser("a", "1");
		new Users(activity).addUser("b", "2");
		assertEquals("a:1 b:2", saved());
		// Adding a name that already exists replaces its password and moves it to the end: a:1 b:2
		// becomes b:2 a:3.
		new Users(activity).addUser("a", "3");
		assertEquals("b:2 a:3", saved());
		// updateUser changes the password in place and keeps the order.
		new Users(activity).updateUser("b", "4");
		assertEquals("b:4 a:3", saved());
		new Users(activity).delUser("a");
		assertEquals("b:4", saved());
	}

	//同一个Users对象的列表跟着改动走, 删除的账号不会被写回
	@Test
	public void listInMemoryFollowsChanges() throws Exception {
		Users users = new Users(activity);
		// Trace: a1, then b2; re-adding a gives b2 a3; deleting b gives a3; adding c gives a3 c4,
		// so b never comes back.
		users.addUser("a", "1");
		users.addUser("b", "2");
		users.addUser("a", "3");
		users.delUser("b");
		users.addUser("c", "4");
		assertEquals("a:3 c:4", saved());
	}
}
