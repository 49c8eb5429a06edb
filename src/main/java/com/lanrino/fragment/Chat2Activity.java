package com.lanrino.fragment;

import android.app.Activity;
import android.widget.EditText;

/** One-to-one chat with a contact. */
public class Chat2Activity extends Activity {
	EditText messageInput;
}
