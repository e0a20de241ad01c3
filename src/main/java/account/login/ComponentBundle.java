/*
 * Parcelable pair of a ComponentName and an extras Bundle, with null-safe equality over both
 * fields. writeToParcel and the Parcel constructor must keep the same field order, component first
 * and then extras, or unparceling reads the wrong types.
 */
package account.login;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ComponentBundle implements Parcelable {
    /**
     * Shared instance with both fields null; its fields are public and can be reassigned.
     */
    public static final ComponentBundle EMPTY = new ComponentBundle();

    public ComponentName component;
    public Bundle extras;

    public static final Creator<ComponentBundle> CREATOR = new Creator<ComponentBundle>() {
        @Override
        public ComponentBundle createFromParcel(Parcel in) {
            return new ComponentBundle(in);
        }

        @Override
        public ComponentBundle[] newArray(int size) {
            return new ComponentBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(component, flags);
        dest.writeBundle(extras);
    }

    public ComponentBundle() {
    }

    protected ComponentBundle(Parcel in) {
        // The ComponentName class loader is passed so the parcelable can be rebuilt; the read
        // order mirrors writeToParcel.
        this.component = in.readParcelable(ComponentName.class.getClassLoader());
        this.extras = in.readBundle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComponentBundle that = (ComponentBundle) o;

        // For each field, two nulls count as equal.
        if (component != null ? !component.equals(that.component) : that.component != null)
            return false;
        return extras != null ? extras.equals(that.extras) : that.extras == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31; null fields contribute 0,
        // consistent with equals.
        int result = component != null ? component.hashCode() : 0;
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        return result;
    }
}
