/*
 * Reads and writes keyed sections over an Android Parcel, each laid out as a length int, a key int
 * and the data. When writing, startSection reserves the length slot, and the next startSection or
 * closeSection back-patches it. When reading, seekToTag hops section by section from cursor to
 * endPosition until the key matches, and leaves the parcel at that section's data. subSection
 * opens a nested stream bounded by that section.
 */
package nordaria.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParcelStream extends ParcelBase {

    public final Parcel parcel;
    public final int startPosition, endPosition;
    public final String indent;
    /**
     * Maps each section key to the parcel position of its length slot, so closeSection can go back
     * and fill it in.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    /**
     * Key of the section open for writing; -1 means none, which makes closeSection do nothing.
     */
    public int pendingKey = -1;
    public int cursor = 0;

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    public ParcelStream(Parcel parcel, int startPosition, int endPosition, String indent) {
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.cursor = startPosition;
        this.indent = indent;
    }

    // Each section is stored as [length][key][data]; skips sections until the key matches
    public final int findTagPosition(int tag) {
        for (; ; ) {
            if (cursor >= endPosition)
                return -1;
            parcel.setDataPosition(cursor);
            int length = parcel.readInt();
            int key = parcel.readInt();
            // The length counts from the length slot itself, so this lands on the next header: a
            // section at 100 with 8 data bytes has length 16, and the next header is at 116.
            cursor += length;
            if (key == tag) {
                return parcel.dataPosition();
            }
        }
    }

    @Override
    public void closeSection() {
        if (pendingKey >= 0) {
            int offset = offsets.get(pendingKey);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(offset);
            // The length covers the length int, the key int and the data, matching how
            // findTagPosition hops; the position is then restored so writing continues after the
            // data.
            parcel.writeInt(dataPosition - offset);
            parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    @NonNull
    public ParcelBase subSection() {
        // If no section has been sought yet, the child may read to this stream's end; otherwise it
        // stops at the start of the section after the current one.
        return new ParcelStream(parcel, parcel.dataPosition(), cursor == startPosition ? endPosition : cursor, indent + "  ");
    }

    @Nullable
    @Override
    public byte[] readBytes() {
        int length = parcel.readInt();
        // -1 is the marker writeBytes uses for a null array.
        if (length < 0)
            return null;
        byte[] ret = new byte[length];
        parcel.readByteArray(ret);
        return ret;
    }

    @Override
    public boolean seekToTag(int tag) {
        int position = findTagPosition(tag);
        if (position == -1)
            return false;
        parcel.setDataPosition(position);
        return true;
    }

    @Override
    public int readInt() {
        int value = parcel.readInt();
        return value;
    }

    @Override
    @Nullable
    public <T extends Parcelable> T readParcelable() {
        @SuppressWarnings("unchecked") T parcelable = parcel.readParcelable(ParcelStream.class.getClassLoader());
        return parcelable;
    }

    @Override
    public String readString() {
        String value = parcel.readString();
        return value;
    }

    @Override
    public void startSection(int key) {
        closeSection();
        pendingKey = key;
        offsets.put(key, parcel.dataPosition());
        writeInt(0);
        writeInt(key);
    }

    @Override
    public void writeBytes(@Nullable byte[] bytes) {
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String string) {
        parcel.writeString(string);
    }
}
