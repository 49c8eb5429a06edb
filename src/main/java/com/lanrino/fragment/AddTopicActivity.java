/*
 * Activity that inflates the topic_add layout and looks up its back image, name and description
 * inputs and category spinner, without reading them or attaching listeners.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elroro.meets.R;

public class AddTopicActivity extends Activity {
	ImageView backButton;
	EditText topicNameEdit, topicDescriptionEdit;
	Spinner categorySpinner;

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.iv_Back_topic);
		topicNameEdit = (EditText) findViewById(R.id.edit_topic_name);
		topicDescriptionEdit = (EditText) findViewById(R.id.edit_topic_description);
		categorySpinner = (Spinner) findViewById(R.id.spin_topic_cat);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflation must come before bindViews, since findViewById searches the content view and
		// would return null before it exists.
		setContentView(R.layout.topic_add);
		bindViews();
	}
}
