/*
 * Group data that Lombok gives setters for every field and getters for the marked ones. The
 * constructor that reads a Parcel and writeToParcel must use the same layout: an array of nine
 * strings, then the joined flag as an int.
 */
package com.lanrino.classes;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * A public chat group as the server lists it: its id, title, description, category, avatar,
 * creation and change times, and its post and member counts. Parcelable, so a list of groups
 * travels in an Intent.
 */
@Setter
public class GroupModel implements Parcelable {
	@Getter
	String id;
	@Getter
	String title;
	@Getter
	String description;
	String category;
	String avatar;
	String created;
	String modified;
	String postCount;
	String memberCount;
	/** Whether the user joined the group. */
	@Getter
	boolean selected;

	public GroupModel() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; index 0 is id, through index 8,
	 * memberCount.
	 */
	GroupModel(Parcel in) {
		String[] values = in.createStringArray();
		id = values[0];
		title = values[1];
		description = values[2];
		category = values[3];
		avatar = values[4];
		created = values[5];
		modified = values[6];
		postCount = values[7];
		memberCount = values[8];
		// The int 1 means joined; any other value reads as not joined.
		selected = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of this array must match the indexes in the Parcel constructor; a new field
		// needs changing in both places.
		out.writeStringArray(new String[] { id, title, description, category, avatar, created, modified, postCount, memberCount });
		out.writeInt(selected ? 1 : 0);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents.
		return 0;
	}

	public static final Parcelable.Creator<GroupModel> CREATOR = new Parcelable.Creator<GroupModel>() {
		@Override
		public GroupModel createFromParcel(Parcel in) {
			return new GroupModel(in);
		}

		@Override
		public GroupModel[] newArray(int size) {
			return new GroupModel[size];
		}
	};
}
