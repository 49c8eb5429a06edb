/*
 * Runnable that ProgressDialogThread posts after execute(); it dismisses the dialog and passes
 * along the stored result.
 */
package com.elroro.meets;

class HideProgressRunnable implements Runnable
{
	HideProgressRunnable(ProgressDialogThread task) {
		this.task=task;
	}
	final ProgressDialogThread task;
	
	@Override
	public void run()
	{
		task.hideProgress(task.result);
	}
}
