/*
 * Request task whose completion only logs the raw response at error level, after the superclass's
 * post-execute handling; any exception from logging is caught and logged.
 */
package com.elroro.meets;

import android.content.Context;

import java.util.List;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

class DashboardResultTask extends RequestTask {
final Dashboard dashboard;
    DashboardResultTask(Dashboard dashboard, Context context, boolean showProgress, String uri,
            List params) {
        super(context, showProgress, uri, params);
        this.dashboard = dashboard;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
        	Logger.logError("########","  Result :   "+result);
        }
        catch (Exception e) {
			Logger.logException(e);
		}
      
        
      }
}
