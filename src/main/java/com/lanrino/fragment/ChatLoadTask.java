package com.lanrino.fragment;

import android.os.AsyncTask;

import com.lanrino.factory.ChatModelFactory;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decrypts one chat entry in the background, adds it to the list, then starts the load of the
 * next entry in chatArray. Entries therefore load one at a time, in array order.
 */
public class ChatLoadTask extends AsyncTask<String, String, String> {
	final CopyOfChat2Activity activity;
	String nonce = "";
	String data = "";
	String senderId = "";
	
	File mediaDir;
	JSONObject chatJson;
	JSONArray chatArray;
	String listType="";
	
	/**
	 * Instantiates a new load chat task.
	 */
	
	public ChatLoadTask(CopyOfChat2Activity activity,JSONArray chatArray,String nonce,String data,String senderId,File mediaDir,JSONObject chatJson,String listType) {
		this.activity=activity;
		this.nonce=nonce;
		this.data=data;
		this.senderId=senderId;
		this.mediaDir=mediaDir;
		this.chatJson =chatJson;
		this.listType=listType;
		this.chatArray =chatArray;
	}

	@Override
	protected String doInBackground(String... params) {
		return decryptEntry(params);
	}

	protected String decryptEntry(String... params) {
		
			// The other party is the receiver when the current user sent this chat
			if(AppConfig.sessionToken.equalsIgnoreCase(chatJson.optString("senderId"))){
				senderId=chatJson.optString("receiverId");
			}else{
			senderId=chatJson.optString("senderId");
			}
			return CopyOfChat2Activity.decryptMessage(nonce,data,senderId,"True");
		
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ChatModelFactory model = new ChatModelFactory();
		// Subscribers entries are inserted at the front, so they end up in reverse array order.
		// Unread entries are appended in order. Any other listType adds nothing but still advances
		// the index.
		if(listType.equalsIgnoreCase("Subscribers")){
			activity.chatList.add(0, model.createChatModel(mediaDir,chatJson,result));
		}else if(listType.equalsIgnoreCase("Unread")){
			activity.chatList.add(model.createChatModel(mediaDir,chatJson,result));
		}
		activity.updateChatList(activity.chatList.size());
		// chatLoadIndex is static and shared by every chain. A new chain starts from whatever
		// value it holds.
		CopyOfChat2Activity.chatLoadIndex++;
		// The chain stops after the last element. A JSONException while reading the next element
		// also stops it; the exception is only logged.
		if(chatArray.length()>0 && CopyOfChat2Activity.chatLoadIndex<chatArray.length()){
			if(listType.equalsIgnoreCase("Subscribers")){
				try {
					activity.loadChatEntry(chatArray,mediaDir,chatArray.getJSONObject(CopyOfChat2Activity.chatLoadIndex),"Subscribers");
				} catch (JSONException e) {
					Logger.logException(e);
				}
			}else if(listType.equalsIgnoreCase("Unread")){
				try {
					activity.loadChatEntry(chatArray,mediaDir,chatArray.getJSONObject(CopyOfChat2Activity.chatLoadIndex),"Unread");
				} catch (JSONException e) {
					Logger.logException(e);
				}
			}
		}
	}
}
