package com.lanrino.classes;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

/**
 * A public chat group as the server lists it. The parsers keep the server's other group fields
 * under the setters' names (category as subtitle, avatar as location, created as category,
 * modified as region, the post count as iconUrl, the member count as bannerUrl). Parcelable, so a
 * list of groups travels in an Intent.
 */
@Setter
public class GroupModel implements Parcelable {
	@Getter
	String id;
	@Getter
	String title;
	@Getter
	String description;
	String subtitle;
	String location;
	String category;
	String region;
	String iconUrl;
	String bannerUrl;
	/** Whether the user joined the group. */
	@Getter
	boolean selected;

	public GroupModel() {
	}

	GroupModel(Parcel in) {
		String[] values = in.createStringArray();
		id = values[0];
		title = values[1];
		description = values[2];
		subtitle = values[3];
		location = values[4];
		category = values[5];
		region = values[6];
		iconUrl = values[7];
		bannerUrl = values[8];
		selected = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(new String[] { id, title, description, subtitle, location, category, region, iconUrl, bannerUrl });
		out.writeInt(selected ? 1 : 0);
	}

	@Override
	public int describeContents() {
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
