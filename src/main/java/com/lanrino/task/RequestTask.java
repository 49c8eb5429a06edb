package com.lanrino.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanrino.network.HttpRequests;
import com.lanrino.utils.Logger;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Performs one HTTP request on an AsyncTask worker thread, sending either name-value pairs or a
 * multipart entity, with an optional progress dialog shown before and dismissed after. Results
 * reach subclasses through onResult, called on the worker thread only when a response string came
 * back.
 */
public class RequestTask extends AsyncTask<Void, Void, String> {

	private String url;
	private MultipartEntity entity;
	private List<NameValuePair> params;
	private Context mContext;
	private ProgressDialog progressDialog;
	

	public RequestTask(Context con,boolean showProgress, String url, List<NameValuePair> params) {
		this.url = url;
		this.params = params;
		this.entity = null;
		mContext = con;
		if(showProgress){
			progressDialog = new ProgressDialog(con);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Please Wait...");
		}
	}

	public RequestTask(Context con,boolean showProgress, String url, MultipartEntity entity) {
		// The cast picks the List overload, since a bare null would match both constructors;
		// entity is assigned after the chained call has left it null.
		this(con, showProgress, url, (List<NameValuePair>) null);
		this.entity = entity;
	}
	
	private void dismissProgress(){
		try{
			// isShowing avoids dismissing a dialog that is not on screen; any exception from
			// dismiss is logged, not rethrown.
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
			if (this.params != null)
				responseData = HttpRequests.requestWithParams(this.url, this.params,mContext);
			else if(this.entity != null)
				responseData = HttpRequests.requestWithEntity(this.url, this.entity);
			else
				responseData = null;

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
		// Runs on the UI thread whether or not a response arrived, so the dialog closes after
		// failures too.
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
