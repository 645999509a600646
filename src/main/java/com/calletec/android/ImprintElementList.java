/*
 * Lets a list of locations travel between Android components inside an Intent or a Bundle.
 * writeToParcel writes the element count, then each element's ten fields in a fixed order. CREATOR
 * reads the count and the fields back in exactly that order and passes them to the ImprintElement
 * constructor. A Parcel carries no field names, so the write sequence and the read sequence must
 * match field for field.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** The locations of a listing; parcels every field of each element. */
public class ImprintElementList extends ArrayList<ImprintElement> implements Parcelable {

	public ImprintElementList() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The count goes first so createFromParcel knows how many elements follow; a count of zero
		// reads back as an empty list.
		out.writeInt(size());
		for (ImprintElement e : this) {
			out.writeString(e.mName);
			out.writeString(e.mStreet);
			out.writeString(e.mCityStateZip);
			out.writeStringList(e.mExtraLineList);
			out.writeStringList(e.mPhoneList);
			out.writeDouble(e.mDistance);
			out.writeDouble(e.mLat);
			out.writeDouble(e.mLng);
			out.writeString(e.mLogoUrl);
			out.writeInt(e.mGeoLocationIndex);
		}
	}

	public static final Parcelable.Creator<ImprintElementList> CREATOR = new Parcelable.Creator<ImprintElementList>() {
		public ImprintElementList createFromParcel(Parcel in) {
			ImprintElementList list = new ImprintElementList();
			for (int n = in.readInt(); n > 0; n--) {
				// Java evaluates arguments left to right, so the reads here follow the write order
				// above: three strings, two string lists, three doubles, one string and one int.
				list.add(new ImprintElement(in.readString(), in.readString(), in.readString(), in.createStringArrayList(),
						in.createStringArrayList(), in.readDouble(), in.readDouble(), in.readDouble(), in.readString(), in.readInt()));
			}
			return list;
		}

		public ImprintElementList[] newArray(int size) {
			return new ImprintElementList[size];
		}
	};
}
