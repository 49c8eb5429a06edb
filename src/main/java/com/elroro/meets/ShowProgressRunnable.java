/*
 * Runnable that ProgressDialogThread.run posts to show the progress dialog on the handler's
 * thread.
 */
package com.elroro.meets;

class ShowProgressRunnable implements Runnable {
	final ProgressDialogThread task;
	
	ShowProgressRunnable(ProgressDialogThread task) {
		this.task = task;
	}

	@Override
	public void run()
	{
		task.showProgress();
	}
}
