package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.utils.Logger;

/**
 * Sends one message off the UI thread and reports it to the activity on success.
 */
class SendMessageTask3 extends AsyncTask<String, String, String> {
	 String msg = "";
	 boolean image;
	 final CopyOfChat2Activity activity;
	 
	SendMessageTask3(CopyOfChat2Activity activity,String msg,boolean image) {
    	this.activity=activity;
    	this.msg = msg;
    	this.image =image;
    }  
	

	@Override
	protected String doInBackground(String... params) {
		return buildMessage(params);
	}

	protected String buildMessage(String... params) {
		String response;
			// Image messages are sent as given. Text ones are first passed through toUnicode.
			if(image){
				response = activity.encryptMessage(msg,image);
				Logger.logDebug(" encryptMessage response "+response);
			}else{
			Logger.logDebug("msg-->> "+msg);
			String unicodeString=activity.toUnicode(msg);
			Logger.logError(CopyOfChat2Activity.TAG, "unicodeString=>"+unicodeString);
			response = activity.encryptMessage(unicodeString,image);
		}
		return response;
	}
	@Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null or empty response counts as failure: sendMessage is not called and nothing else
		// is reported. Exceptions thrown by sendMessage are logged, not rethrown.
		if(result!=null){
			if(result.length()>0){
			try{
				activity.sendMessage(msg, result, image, null);
			}catch(Exception e){
				Logger.logException(e);
			}
			
			}
		}
		
	}
}
