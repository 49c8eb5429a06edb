/*
 * A Runnable whose run method does nothing; it only keeps the callback it was made with.
 */
package com.lanrino;

class EmptyRunnable implements Runnable {
    final GroupsCallback callback;

    EmptyRunnable(GroupsCallback groupsCallback) {
        this.callback = groupsCallback;
    }

    public void run() {
    }
}
