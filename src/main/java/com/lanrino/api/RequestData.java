/*
 * Holds the URL, optional form parameters and a user info string for one POST; postParams stays
 * null until set, and userInfo defaults to an empty string.
 */
package com.lanrino.api;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class RequestData {

	public String url;
	ArrayList<NameValuePair> postParams;
	public String userInfo = "";

	public RequestData(String url) {
		this.url = url;
	}

	public void setPostParams(ArrayList<NameValuePair> postParamsArray) {
		postParams = postParamsArray;
	}
	
	public void setUserInfo(String info) {
		userInfo = info;
	}
	
	public String getUserInfo(){
		return userInfo;
	}

	public ArrayList<NameValuePair> getPostParams() {
		return postParams;
	}

	public String getUrl() {
		return url;
	}

}
