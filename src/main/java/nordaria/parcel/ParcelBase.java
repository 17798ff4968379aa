package nordaria.parcel;

import android.os.Parcelable;

/**
 * A parcel that stores values in keyed sections, so readers can find fields by tag.
 */
public abstract class ParcelBase {
    public abstract void startSection(int key);

    public abstract void closeSection();

    public abstract boolean seekToTag(int tag);

    public abstract ParcelBase subSection();

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readBytes();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract void writeInt(int value);

    public abstract void writeString(String value);

    public abstract void writeBytes(byte[] bytes);

    public abstract void writeParcelable(Parcelable parcelable);
}
