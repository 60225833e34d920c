/*
 * Runs GetData.post on a new thread and returns its response to the callback in a Message whose
 * what is the constructor's code and whose bundle holds it under result.
 */
package sy07073.mobile.game.sdk.unit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import sy07073.mobile.game.sdk.CallBack;

public class Mhandler {
	private int what;
	private Map<String,String> map;
	public Mhandler(int what,Map<String,String> map){
		this.what = what;
		this.map = map;
	}	
	public void getData(final CallBack cb){
		// Created on the calling thread, so handleMessage runs there; that thread needs a Looper.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				cb.callback(msg);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GetData.post(map);
				Message message = handler.obtainMessage(what);
				Bundle bundle = new Bundle();						
				bundle.putString("result", result);
				message.setData(bundle);
				message.sendToTarget();						
			}
		}).start();
	}
	
}
