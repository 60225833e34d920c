/*
 * Keeps saved username/password pairs as a JSON array in private SharedPreferences under USERLIST,
 * read once in the constructor. Every add, update or delete builds a new array, replaces userList
 * and writes the whole array back.
 */
package sy07073.mobile.game.sdk.unit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users {
	private JSONArray userList;
	private SharedPreferences sp;
	
	public Users(Activity activity){
		sp = activity.getSharedPreferences("07073USER", Context.MODE_PRIVATE);
		String users = sp.getString("USERLIST", "");
		// A missing key gives the empty default, which starts an empty list.
		if(users==null || users.equals("")){
			userList = new JSONArray();
		}else{
			try {
				userList = new JSONArray(users);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONArray getUser(){
		return userList;
	}
	
	public void addUser(String name,String pwd){
		JSONArray users = userList;
		try{
			// For a name already present, every other entry is copied so the re-added one replaces
			// it; for example [a,b,c] with b gives [a,c,b].
			if(isUserExist(name)){
				users = new JSONArray();
				try {
					int length = userList.length();
					for(int i=0;i<length;i++){
						JSONObject u = userList.getJSONObject(i);
						if(!u.getString("username").equals(name)){
							users.put(u);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			JSONObject user = new JSONObject();
			user.put("username", name);
			user.put("password", pwd);
			users.put(user);
		}catch (JSONException e){
			e.printStackTrace();
		}
		userList = users;
		saveUser(users.toString());
	}
	
	public void updateUser(String name,String pwd){
		try {
			JSONArray users = new JSONArray();
			int length = userList.length();
			for(int i=0;i<length;i++){
				JSONObject u = userList.getJSONObject(i);
				// Only a matching name with a changed password is rebuilt; every other entry, and
				// an unchanged one, is copied as it is.
				if(u.getString("username").equals(name) && !u.getString("password").equals(pwd)){
					JSONObject user = new JSONObject();
					user.put("username", name);
					user.put("password", pwd);
					users.put(user);
				}else{
					users.put(u);
				}
			}
			userList = users;
			saveUser(users.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void delUser(String name){
		JSONArray users = new JSONArray();
		try {
			int length = userList.length();
			for(int i=0;i<length;i++){
				JSONObject u = userList.getJSONObject(i);
				// Every entry with this name is dropped; an unknown name rewrites the same list.
				if(!u.getString("username").equals(name)){
					users.put(u);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userList = users;
		saveUser(users.toString());
	}
	//根据用户名判断是否已存在
	private boolean isUserExist(String name){
		if(userList==null){
			return false;
		}
		try {
			int length = userList.length();
			for(int i=0;i<length;i++){
				JSONObject user = userList.getJSONObject(i);
				if(user.getString("username").equals(name)){
					return true;
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public String toString(){
		return userList.toString();
	}
	
	private void saveUser(String users){
		SharedPreferences.Editor e = sp.edit();
		e.putString("USERLIST", users);
		// commit writes synchronously and blocks until the preference file is stored.
		e.commit();
	}
}
