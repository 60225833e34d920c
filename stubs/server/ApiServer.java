// 替身: 代替无法获取的SDK接口服务端, 在本机回环地址上监听; 自己解密、验签, 不调用SDK的 Common 或 Des
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	private static final byte[] DES_KEY = {'s','y','0','7','0','7','3','k'};
	private static final String SIGN_KEY = "07073sdkSignKey";
	private HttpServer server;

	//port 为0时任选空闲端口
	public ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(){
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	public void stop(){
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String query = "POST".equals(ex.getRequestMethod()) ? read(ex.getRequestBody()) : ex.getRequestURI().getRawQuery();
		String answer;
		try {
			Map<String,String> fields = new TreeMap<String,String>();
			for(String kv : decrypt(param(query, "data")).split("&")){
				int i = kv.indexOf('=');
				fields.put(kv.substring(0, i), kv.substring(i + 1));
			}
			String sign = fields.remove("sign");
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String,String> e : fields.entrySet()){
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=").append(e.getValue());
			}
			JSONObject json = new JSONObject();
			if(md5(sb + SIGN_KEY).equals(sign)){
				json.put("state", 1).put("msg", "succ").put("data", new JSONObject(fields));
			}else{
				json.put("state", 1001).put("msg", "sign error").put("data", new JSONObject());
			}
			answer = json.toString();
		} catch (Exception e) {
			answer = "{\"state\":1000,\"msg\":\"bad data\",\"data\":[]}";
		}
		byte[] body = answer.getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String param(String query, String name) throws IOException {
		for(String kv : query.split("&")){
			if(kv.startsWith(name + "=")){
				return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
			}
		}
		throw new IOException("no " + name);
	}

	private static String decrypt(String hex) throws Exception {
		byte[] b = new byte[hex.length() / 2];
		for(int i = 0; i < b.length; i++){
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
		return new String(cipher.doFinal(b), "UTF-8");
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for(byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))){
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while((n = in.read(buf)) != -1){
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}
}
