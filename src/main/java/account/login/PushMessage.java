/*
 * Carries a push message's id and raw body inside an intent as a Parcelable. CREATOR is what the
 * platform calls to rebuild an instance, through the parcel constructor.
 */
package account.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One received push message: its id and the payload text it came with. Travels in the tap intent.
 */
public class PushMessage implements Parcelable {

    private final String id;
    private final String body;

    public PushMessage(String id, String body) {
        this.id = id;
        this.body = body;
    }

    /**
     * Must read id then body, the order writeToParcel writes them; swapping either side would
     * exchange the two fields.
     */
    protected PushMessage(Parcel in) {
        id = in.readString();
        body = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
