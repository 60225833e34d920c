package sy07073.mobile.game.sdk.unit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import sy07073.mobile.game.sdk.CallBack;

public class Mhandler {
	private int msg;
	private Map<String,String> map;
	public Mhandler(int msg,Map<String,String> map){
		this.msg = msg;
		this.map = map;
	}	
	public void getData(final CallBack cb){
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				cb.callback(msg);
			}
		};
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GetData.post(map);
				Message message = mHandler.obtainMessage(msg);
				Bundle bundle = new Bundle();						
				bundle.putString("result", result);
				message.setData(bundle);
				message.sendToTarget();						
			}
		});
		t.start();		
	}
	
}
