/*
 * Orders conversation models by their message text in descending order, because the second
 * argument's text is compared against the first's.
 */
package com.lanrino.fragment;

import java.util.Comparator;

import com.lanrino.classes.ConversationModel;

class ContactNameComparator implements Comparator<ConversationModel> {

	final ContactsFragment fragment;

	ContactNameComparator(ContactsFragment contactsFragment) {
		fragment=contactsFragment;
	}

	public int compare(ConversationModel c1, ConversationModel c2) {
		return compareByName(c1, c2);
	}

	public int compareByName(ConversationModel c1, ConversationModel c2) {
		return c2.getMessage().getText()
				.compareTo(c1.getMessage().getText());
	}
}
