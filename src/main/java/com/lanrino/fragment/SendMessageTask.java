package com.lanrino.fragment;

import android.os.AsyncTask;

class SendMessageTask extends AsyncTask {
    String msg = "";
    final Chat2Activity activity;

    boolean image;

    SendMessageTask(Chat2Activity chatActivity, String message, boolean image) {
        super();
        activity = chatActivity;
        msg = message;
        this.image = image;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.processMessage();
    }

    /**
     * Both branches call encryptMessage with the same flag; only a text message is first
     * converted through toUnicodeString.
     */
    protected String processMessage(String... params) {
        String messageResponse;

        if (image) {
            messageResponse = activity.encryptMessage(msg, image);

            com.lanrino.utils.Logger.logDebug(" encryptMessage response "
                    + messageResponse);

        } else {
            com.lanrino.utils.Logger.logDebug("msg-->> " + msg);

            final String unicodeString = activity.toUnicodeString(msg);
            com.lanrino.utils.Logger.logError(Chat2Activity.TAG,
                    "unicodeString=>" + unicodeString);

            messageResponse = activity.encryptMessage(unicodeString, image);

        }
        return messageResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onPostExecute((String) result);
    }

    /**
     * A null or empty response sends nothing on. Otherwise the original msg and the response go to
     * Chat2Activity.sendMessage, and any failure there is only logged.
     */
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null && result.length() > 0) {
            try {
                Chat2Activity.sendMessage(activity, msg, result,
                        image, null);
            } catch (Exception ex) {
                com.lanrino.utils.Logger.logException(ex);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
