package com.teltevik;

import android.text.TextWatcher;

/**
 * Marks the SDK's own text watcher, so it can be told apart from the host's watchers.
 */
public interface ITeltevikTextWatcher extends TextWatcher {
}
