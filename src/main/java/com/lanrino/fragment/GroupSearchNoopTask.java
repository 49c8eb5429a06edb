/*
 * Holds a GroupSearchTask reference; running it has no effect.
 */
package com.lanrino.fragment;

class GroupSearchNoopTask implements Runnable {

    final GroupSearchTask searchTask;

    GroupSearchNoopTask(GroupSearchTask searchTask) {
        this.searchTask = searchTask;
    }

    @Override
    public void run() {
    }
}
