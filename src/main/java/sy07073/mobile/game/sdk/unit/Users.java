package sy07073.mobile.game.sdk.unit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users {
	private JSONArray Users;
	private SharedPreferences sp;
	
	public Users(Activity activity){
		sp = activity.getSharedPreferences("07073USER", Context.MODE_PRIVATE);
		String users = sp.getString("USERLIST", "");
		if(users==null || users.equals("")){
			Users = new JSONArray();
		}else{
			try {
				Users = new JSONArray(users);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONArray getUser(){
		return Users;
	}
	
	public void addUser(String name,String pwd){
		JSONArray users = Users;
		try{
			if(isUserExist(name)){
				users = new JSONArray();
				try {
					int length = Users.length();
					for(int i=0;i<length;i++){
						JSONObject u = Users.getJSONObject(i);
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
		Users = users;
		saveUser(users.toString());
	}
	
	public void updateUser(String name,String pwd){
		try {
			JSONArray users = new JSONArray();
			int length = Users.length();
			for(int i=0;i<length;i++){
				JSONObject u = Users.getJSONObject(i);
				if(u.getString("username").equals(name) && !u.getString("password").equals(pwd)){
					JSONObject user = new JSONObject();
					user.put("username", name);
					user.put("password", pwd);
					users.put(user);
				}else{
					users.put(u);
				}
			}
			Users = users;
			saveUser(users.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	public void delUser(String name){
		JSONArray users = new JSONArray();
		try {
			int length = Users.length();
			for(int i=0;i<length;i++){
				JSONObject u = Users.getJSONObject(i);
				if(!u.getString("username").equals(name)){
					users.put(u);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Users = users;
		saveUser(users.toString());
	}
	//根据用户名判断是否已存在
	private boolean isUserExist(String name){
		if(Users==null){
			return false;
		}
		try {
			int length = Users.length();
			for(int i=0;i<length;i++){
				JSONObject user = Users.getJSONObject(i);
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
		return Users.toString();
	}
	
	private void saveUser(String users){
		SharedPreferences.Editor e = sp.edit();
		e.putString("USERLIST", users);
		e.commit();
	}
}
