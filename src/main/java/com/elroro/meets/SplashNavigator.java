/*
 * Runnable that routes a splash screen to either login or the dashboard. It reloads USER_DATA into
 * the screen's userPrefs field. An accountId of "0" in any case, or a true isAutoLogout flag,
 * sends the user to MainActivity. Otherwise accountId becomes the session token and Dashboard
 * opens, and either branch finishes the splash screen.
 */
package com.elroro.meets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanrino.utils.Constants;
import com.lanrino.utils.Logger;

class SplashNavigator implements Runnable {
	final SplashScreen screen;
	private final String accountId;
	SplashNavigator(SplashScreen screen,String accountId) {
		this.screen=screen;
		this.accountId=accountId;
	}
	
	@Override
	public void run() {
		screen.userPrefs = this.screen.getSharedPreferences("USER_DATA",Context.MODE_PRIVATE);
		Boolean isAutoLogout = screen.userPrefs.getBoolean("isAutoLogout", false);
		SharedPreferences screenPrefs = screen.getPreferences(Context.MODE_PRIVATE);
		String remember = screenPrefs.getString("Remember", "No");
		Logger.logDebug(" Login >> "+accountId+"  >> "+isAutoLogout);
		// accountId must be non-null, since equalsIgnoreCase is called on it.
		if(accountId.equalsIgnoreCase("0") || isAutoLogout==true){
			// If account id not present then we should proceed to login flow.
            // If we are not logged.
            Intent intent = new Intent(screen, MainActivity.class);
            screen.startActivity(intent);
            screen.finish();
        }else{
        	// The session token is set only on this branch, before startActivity; the login branch
        	// leaves it unchanged.
        	Constants.sessionToken=accountId;
        	Intent intent = new Intent(screen, Dashboard.class);
            screen.startActivity(intent);
            screen.finish();
        }
	}
}
