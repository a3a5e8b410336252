/*
 * Each public method builds a GET address from the fixed base and a URL-encoded argument and
 * passes it to request, which starts one new thread per call. back is the only shared state. It is
 * volatile so the polling thread sees the worker's write. A reply should be read before the next
 * request starts, since each request resets back to "wait" and whichever thread finishes last
 * writes it.
 */
package com.solrivo.designsextended.ws;

import android.content.Context;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Client of the web service on host.example. Each request sets the reply to "wait" and asks the
 * server on a thread of its own; the callers spin on getBACK() until the reply's body (or "" on
 * failure) replaces it.
 */
public class WebService {

	private static final String URL = "http://host.example/ws/";

	private volatile String back = "";

	public String getBACK() {
		return back;
	}

	/**
	 * Reply: the image categories, "##"-joined, each behind a 63-character prefix.
	 */
	public void getCategories(Context c) {
		request(URL + "categories");
	}

	/**
	 * Reply: the "##"-joined file names under path, e.g. "stickers/s".
	 */
	public void getImages(Context c, String path) {
		request(URL + "images?path=" + encode(path));
	}

	/**
	 * Reply: the "##"-joined names of the font thumbnails of lang.
	 */
	public void getFontsImages(Context c, String lang) {
		request(URL + "fonts?lang=" + encode(lang));
	}

	public void idRegister(Context c, String registrationId) {
		request(URL + "register?id=" + encode(registrationId));
	}

	private void request(final String url) {
		// Set before the thread starts, so a caller polling right after the call never sees the
		// previous reply.
		back = "wait";
		new Thread(new Runnable() {
			public void run() {
				String body = "";
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(new HttpGet(url));
					// A non-2xx status still returns its body; only a thrown exception leaves the
					// empty string.
					body = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Written once at the end, so callers see either "wait" or the whole body, never
				// part of it.
				back = body;
			}
		}).start();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
