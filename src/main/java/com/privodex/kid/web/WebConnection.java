/*
 * Sends requests to the app's API with the Apache HTTP client and returns the response body as a
 * string, or null on failure or on a non-200 status. Both doGet and doPost check the shared
 * RequestCache first when one was injected through setRequestCache and a key is given. Both store
 * successful bodies under that key afterwards. doPost sends its parameters as multipart form parts
 * and can attach files.
 */
package com.privodex.kid.web;

import android.net.Uri;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapFault;

public class WebConnection {
	/**
	 * 服务器
	 */
	
	private static final String URL = "https://www.sample-app.example/app/api/";
	
	public static final String photoURL = "https://www.sample-app.example/app/";

	/**
	 * 请求缓存
	 */
	private static RequestCache requestCache;

	/**
	 * GET 请求，有缓存时直接返回缓存数据
	 * 
	 * @param key
	 * @param parameters
	 * @param method
	 * @return
	 */
	public static String doGet(String key, HashMap<String, String> parameters,
						String method)
			throws SoapFault {
		StringBuffer url = new StringBuffer();
		
		url.append(URL+method);
		String data = null;
		// A cache hit returns before the query string is built, so the parameters do not affect
		// what a cached key returns.
		if (requestCache != null && key != null) {
			data = requestCache.get(key);
			if (data != null) {
				return data;
			}
		}
		if(parameters!=null){
			url.append("?");
			Iterator<Entry<String, String>> it = parameters.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				// Only values are percent-encoded; keys are added as given.
				url.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
				// Every pair is followed by "&&", so the URL ends with it, for example
				// ?page=1&&id=5&&.
				url.append("&&");
			}
		}

		System.out.println("url:"+url.toString().replaceAll(" ", "%20"));
		// Any spaces left after encoding, such as those in keys, become %20 so HttpGet accepts the
		// URL.
		HttpGet request = new HttpGet(url.toString().replaceAll(" ", "%20"));
		// A new client is created per call, and no timeouts are set here, unlike doPost.
		HttpClient client = new DefaultHttpClient();
		try {

			HttpResponse response = client.execute(request);
			// Any other status leaves data null, so nothing is cached and null is returned.
			if (response.getStatusLine().getStatusCode() == 200) {
				data = EntityUtils.toString(response.getEntity());
			}
			if (requestCache != null && key != null && data != null) {
				requestCache.put(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	public static String doPost(String key, HashMap<String, String> parameters,
			String method,Map<String, File> files) throws SoapFault {
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		String data = null;
		if (requestCache != null && key != null) {
			data = requestCache.get(key);
			// Calls to member_update_action.php always reach the server, though their responses
			// are still cached under the key.
			if (data != null&&!method.equals("member_update_action.php")) {
				return data;
			}
		}
		// Connect timeout is 3000 ms and read timeout 5000 ms; a timeout throws inside the try
		// below and yields null.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);

		HttpPost request = new HttpPost(URL + method);
		MultipartEntity reqEntity = new MultipartEntity();
		if (parameters != null) {
			Iterator<Entry<String, String>> it = parameters.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				// The photo entry's own value is never sent; instead every entry of files becomes
				// a file part named by its map key. files must be non-null here, and this loop
				// runs outside the try, so a failure propagates.
				if (entry.getKey().toString().equals("photo")) {
					// "photo" 参数表示上传 files 中的全部文件
					for (Entry<String, File> file : files.entrySet())  {
						 System.out.println(file.getValue().length());
						FileBody file_body = new FileBody(file.getValue());
						reqEntity.addPart(file.getKey().toString(), file_body);
					}
					

				} else {
					try {
						// Text parts are encoded as UTF-8 so non-ASCII values arrive intact; a
						// part that fails to build is skipped.
						reqEntity.addPart(entry.getKey().toString(), new StringBody(entry.getValue().toString()
								,Charset.forName("UTF-8")));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		try {
			request.setEntity(reqEntity);
			HttpResponse response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				data = EntityUtils.toString(response.getEntity());

			}

			if (requestCache != null && key != null && data != null) {
				requestCache.put(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * 注入缓存类
	 * 
	 * @param cache
	 */
	public static void setRequestCache(RequestCache cache) {
		// The cache is static and shared by both request methods; passing null turns caching off.
		requestCache = cache;
	}

}
