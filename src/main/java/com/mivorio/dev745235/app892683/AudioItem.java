/*
 * A Parcelable item that carries no fields. writeToParcel writes nothing, and CREATOR builds a
 * fresh instance through the private constructor, so an unparceled copy holds no state.
 */
package com.mivorio.dev745235.app892683;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
