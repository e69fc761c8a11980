/*
 * Sends JSON bodies by HTTP POST to a fixed host plus a path from the caller, and returns the
 * response text. getInstance lazily creates one shared object; when its token is longer than one
 * character, the token is sent as an Authorization header. Each post builds a new client, applies
 * 20-second connect and read timeouts, reads the body only on status 200 and shuts the client down
 * afterwards. Every other outcome returns an empty string.
 */
package org.galradex.main;

import com.invoice.connect.HttpUrlConnectionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {
	HttpUrlConnectionUtil httpUtil;
	String token = null;

	private DefaultHttpClient httpClient;
	private static HttpRequest httpRequest = null;
	public static String CHARSET_NAME ="UTF-8";
	
	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static HttpRequest getInstance() {
		if (httpRequest == null) {
			httpRequest = new HttpRequest();
		}
		return httpRequest;
	}
	
	/**
	 * The first alternative, \s*, matches any run of whitespace (tabs and line breaks included),
	 * so every whitespace character is stripped; for example "a b\n c" becomes "abc". Null input
	 * gives an empty string.
	 */
	public String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 请求方法
	 * 
	 * @param json
	 *            请求体
	 * @param endUrl
	 *            接口路径
	 * @return 应答内容，失败时为空字符串
	 */
	public String post(JSONObject json, String endUrl) {

		String sResult = "";
		try {
			// 发送POST请求操作
			try {
				HttpPost httppost = new HttpPost("http://203.0.113.10:8080" + endUrl);
				httppost.addHeader("Content-Type",
						"application/json; charset=UTF-8");
				if (token != null && token.length() > 1) {
					httppost.addHeader("Authorization", "Token " + token);
				}
				httppost.setHeader(null);
				httppost.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httppost.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpEntity paramEntity = new StringEntity(json.toString(),
						"UTF-8");
				httppost.setEntity(paramEntity);
				httpClient = new DefaultHttpClient();

				HttpResponse httpResponse = httpClient.execute(httppost);
				int code = httpResponse.getStatusLine().getStatusCode();
				// Any status other than 200 leaves sResult empty and only prints the code.
				if (code == 200) {
					sResult = EntityUtils.toString(httpResponse.getEntity());
				}
				else {
					System.out.println("应答错误~~~" + code);
				}
			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
			} finally {
				// Shuts down this call's client so its connections are released; the field is
				// replaced by a new client on the next post.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Throwable e) {
		}
		if (sResult != null) {
			System.out.println(sResult);
		}
		return sResult;
	}
}
