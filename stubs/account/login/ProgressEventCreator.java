// Stand-in for the Alibaba ANet network SDK's Parcelable creator of progress events; the SDK is not
// served. Reads what ProgressEvent.writeToParcel writes.
package account.login;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressEventCreator implements Parcelable.Creator<ProgressEvent> {

    @Override
    public ProgressEvent createFromParcel(Parcel source) {
        return ProgressEvent.readFromParcel(source);
    }

    @Override
    public ProgressEvent[] newArray(int size) {
        return new ProgressEvent[size];
    }
}
