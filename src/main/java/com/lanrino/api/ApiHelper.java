/*
 * Builds the form fields for server calls. Every form starts with nxtID and the app key from
 * buildPostParams. buildAccountParams returns that same form, and buildSearchParams adds the
 * search fields after it.
 */
package com.lanrino.api;

import com.lanrino.utils.AppConfig;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;

/** Form fields of the NetworkRequester calls. */
public class ApiHelper {

	/** The type of a multipart text field: plain text in UTF-8. */
	public static final ContentType TEXT_UTF8 = ContentType.create("text/plain", "UTF-8");

	/** The account and the app key. */
	public static ArrayList<NameValuePair> buildPostParams(String token) {
		// Each call makes a new mutable list, so callers can append their own fields without
		// touching other forms.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nxtID", token));
		params.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		return params;
	}

	public static ArrayList<NameValuePair> buildAccountParams(String token) {
		// Same two fields as buildPostParams.
		return buildPostParams(token);
	}

	/** A user search: the text, the offset of the page, and what to search (alias, city or school). */
	public static ArrayList<NameValuePair> buildSearchParams(String token, String text, int offset, String type) {
		ArrayList<NameValuePair> params = buildPostParams(token);
		params.add(new BasicNameValuePair("searchText", text));
		// The offset goes as decimal text; for example, 20 becomes "20".
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		params.add(new BasicNameValuePair("searchType", type));
		return params;
	}
}
