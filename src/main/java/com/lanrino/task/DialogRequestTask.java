/*
 * Runs one HTTP request off the main thread, built from either form name-value pairs or a
 * multipart entity, optionally behind a modal "Please Wait..." dialog. AsyncTask fixes the order:
 * onPreExecute shows the dialog on the UI thread, doInBackground sends the request and hands a
 * non-null response to onResult, and onPostExecute dismisses the dialog. Subclasses override
 * onResult, which runs on the background thread, not the UI thread.
 */
package com.lanrino.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanrino.network.HttpRequests;
import com.lanrino.utils.Logger;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

public class DialogRequestTask extends AsyncTask<Void, Void, String> {

	private String url;
	private MultipartEntity entity;
	private List<NameValuePair> params;
	private Context mContext;
	private ProgressDialog progressDialog;
	

	public DialogRequestTask(Context con,boolean showProgress, String url, List<NameValuePair> params) {
		this.url = url;
		this.params = params;
		this.entity = null;
		mContext = con;
		// The dialog exists only when requested; later steps test it for null instead of keeping
		// the flag.
		if(showProgress){
			progressDialog = new ProgressDialog(con);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please Wait...");
		}
	}

	public DialogRequestTask(Context con,boolean showProgress, String url, MultipartEntity entity) {
		this.url = url;
		this.params = null;
		this.entity = entity;
		mContext = con;
		if(showProgress){
			progressDialog = new ProgressDialog(con);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please Wait...");
		}
	}
	
	private void dismissProgress(){
		try{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}catch(IllegalStateException e){
			Logger.logException(e);
		}catch(Exception e){
			Logger.logException(e);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String responseData = null;
		try{
			// params is checked before entity; each constructor sets only one of them and leaves
			// the other null.
			if (this.params != null)
				responseData = HttpRequests.requestWithParams(this.url, this.params,mContext);
			else if(this.entity != null)
				responseData = HttpRequests.requestWithEntity(this.url, this.entity);
			else
				responseData = null;

			// onResult is skipped for a null response; an exception it throws is logged and the
			// response is still returned.
			if(responseData != null)
				onResult(responseData);
		}catch(Exception e){
			Logger.logException(e);
		}
		return responseData;
	}
	
	protected void onResult(String response) {

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dismissProgress();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(progressDialog != null) {
			progressDialog.show();
		}
	}
	
}
