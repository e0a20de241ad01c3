/*
 * Carries a progress update (index, size, total and an optional byte payload) and can be written
 * to and read from a Parcel. The tag set through setTag is not written to the parcel.
 */
package account.login;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressEvent implements NetworkEvent.ProgressListener, Parcelable {
    /**
     * The creator class shown here is separate from readFromParcel below.
     */
    public static final Parcelable.Creator<ProgressEvent> CREATOR = new ProgressEventCreator();

    int index;

    int size;

    int total;

    Object tag;

    byte[] data;

    public ProgressEvent() {
    }

    public ProgressEvent(int index, int size, int total, byte[] data) {
        this.index = index;
        this.size = size;
        this.total = total;
        this.data = data;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "DefaultProgressEvent [index=" + index + ", size=" + size + ", total=" + total + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three ints, then the payload length (0 for null), then the array. readFromParcel must
     * read the fields in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(size);
        dest.writeInt(total);
        dest.writeInt(data != null ? data.length : 0);
        dest.writeByteArray(data);
    }

    public static ProgressEvent readFromParcel(Parcel source) {
        ProgressEvent event = new ProgressEvent();
        try {
            event.index = source.readInt();
            event.size = source.readInt();
            event.total = source.readInt();
            // The length read here decides whether the array is kept, so a zero-length payload
            // comes back as a null data field.
            int len = source.readInt();
            byte[] data = source.createByteArray();
            if (len > 0) {
                event.data = data;
            }
        } catch (Exception e) {
        }
        return event;
    }

}
