package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.utils.Logger;

/**
 * Sends one message off the UI thread and reports it to the activity on success.
 */
class SendMessageTask3 extends AsyncTask<String, String, String> {
	 String msg = "";
	 boolean encrypted;
	 final CopyOfChat2Activity activity;
	 
	SendMessageTask3(CopyOfChat2Activity activity,String msg,boolean encrypt) {
    	this.activity=activity;
    	this.msg = msg;
    	this.encrypted =encrypt;
    }  
	

	@Override
	protected String doInBackground(String... params) {
		return buildMessage(params);
	}

	protected String buildMessage(String... aurl) {
		String response;
			// Encrypted messages are sent as given. Plain ones are first passed through toUnicode.
			if(encrypted){
				response = activity.sendMessage(msg,encrypted);
				Logger.logDebug(" encryptMessage response "+response);
			}else{
			Logger.logDebug("msg-->> "+msg);
			String unicodeString=activity.toUnicode(msg);
			Logger.logError(CopyOfChat2Activity.TAG, "unicodeString=>"+unicodeString);
			response = activity.sendMessage(unicodeString,encrypted);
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
		// A null or empty response counts as failure: onMessageSent is not called and nothing else
		// is reported. Exceptions thrown by onMessageSent are logged, not rethrown.
		if(result!=null){
			if(result.length()>0){
			try{
				activity.onMessageSent(msg, result, encrypted, null);
			}catch(Exception e){
				Logger.logException(e);
			}
			
			}
		}
		
	}
}
