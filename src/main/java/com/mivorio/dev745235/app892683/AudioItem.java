package com.mivorio.dev745235.app892683;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no state: writeToParcel writes nothing and createFromParcel reads nothing, so the two
 * always stay in step.
 */
public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new AudioItem((byte)0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {}

    /**
     * The byte argument is ignored. It only gives CREATOR a non-private constructor to call.
     */
    AudioItem(byte b) {
        this();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

    }
}
