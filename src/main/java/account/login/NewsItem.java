/*
 * Immutable news entry that compares by value and can travel through a Parcel. writeToParcel
 * writes its six fields in a fixed order, and Creator reads them back in that same order, so the
 * two must change together. equals, hashCode and toString each cover all six fields.
 */
package account.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class NewsItem implements Parcelable {

  public static final Parcelable.Creator CREATOR = new Creator();

  public final String getText() {
    return this.text;
  }

  public final String getPicUrl() {
    return this.picUrl;
  }

  @NotNull
  public final String getContentUrl() {
    return this.contentUrl;
  }

  public int describeContents() {
    return 0;
  }

  public boolean equals(@Nullable Object other) {
    if (this != other) {
      if (other instanceof NewsItem) {
        NewsItem news = (NewsItem) other;
        // Intrinsics.areEqual treats two nulls as equal, matching hashCode's use of 0 for a null
        // field.
        if (this.id == news.id && Intrinsics.areEqual(this.text, news.text) && Intrinsics.areEqual(this.picUrl, news.picUrl) && Intrinsics.areEqual(this.contentUrl, news.contentUrl) && Intrinsics.areEqual(this.source, news.source) && Intrinsics.areEqual(this.type, news.type)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    // Each step adds one field's hash and multiplies by 31, so field order matters; a null field
    // contributes 0.
    int result = Long.hashCode(this.id) * 31;
    result = (result + (this.text != null ? this.text.hashCode() : 0)) * 31;
    result = (result + (this.picUrl != null ? this.picUrl.hashCode() : 0)) * 31;
    result = (result + (this.contentUrl != null ? this.contentUrl.hashCode() : 0)) * 31;
    result = (result + (this.source != null ? this.source.hashCode() : 0)) * 31;
    return result + (this.type != null ? this.type.hashCode() : 0);
  }

  @NotNull
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label starts with "News(" rather than the class name.
    sb.append("News(id=");
    sb.append(this.id);
    sb.append(", text=");
    sb.append(this.text);
    sb.append(", picUrl=");
    sb.append(this.picUrl);
    sb.append(", contentUrl=");
    sb.append(this.contentUrl);
    sb.append(", source=");
    sb.append(this.source);
    sb.append(", type=");
    sb.append(this.type);
    sb.append(")");
    return sb.toString();
  }

  public void writeToParcel(@NotNull Parcel parcel, int flags) {
    // The read order in createFromParcel is id, text, picUrl, contentUrl, source, type. Reordering
    // one side without the other shifts every string into the wrong field.
    parcel.writeLong(this.id);
    parcel.writeString(this.text);
    parcel.writeString(this.picUrl);
    parcel.writeString(this.contentUrl);
    parcel.writeString(this.source);
    parcel.writeString(this.type);
  }

  public NewsItem(long id, @NotNull String text, @Nullable String picUrl, @NotNull String contentUrl, @Nullable String source, @NotNull String type) {
    super();
    this.id = id;
    this.text = text;
    this.picUrl = picUrl;
    this.contentUrl = contentUrl;
    this.source = source;
    this.type = type;
  }

  private final long   id;
  @NotNull
  private final String  text;
  @Nullable
  private final String  picUrl;
  @NotNull
  private final String  contentUrl;
  @Nullable
  private final String  source;
  @NotNull
  private final String  type;

  public static final class Creator implements android.os.Parcelable.Creator {
    public NewsItem createFromParcel(@NotNull Parcel in) {
      // Java evaluates arguments left to right, so the reads consume the parcel in the order
      // writeToParcel wrote it.
      return new NewsItem(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @NotNull
    public NewsItem[] newArray(int size) {
      return new NewsItem[size];
    }

  }
}
