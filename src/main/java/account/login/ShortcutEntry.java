/*
 * Value object describing one shortcut: nine constructor fields, of which only used can change,
 * plus a separate checked flag. equals, hashCode and toString cover the nine constructor fields
 * but not checked. Toggling checked never changes equality, while toggling used does. A second
 * constructor fills defaults for bigPicUrl and used from a bit mask.
 */
package account.login;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShortcutEntry {

  public final int getId() {
    return this.id;
  }

  @NotNull
  public final String getName() {
    return this.name;
  }

  @NotNull
  public final String getIconUrl() {
    return this.iconUrl;
  }

  @NotNull
  public final String getPicUrl() {
    return this.picUrl;
  }

  @NotNull
  public final String getType() {
    return this.type;
  }

  public final int getGroup() {
    return this.group;
  }

  @NotNull
  public final String getTarget() {
    return this.target;
  }

  public ShortcutEntry(int id, @NotNull String name, @NotNull String iconUrl, @NotNull String picUrl, @NotNull String type, int group, @NotNull String target, @Nullable String bigPicUrl, boolean used) {
    super();
    this.id = id;
    this.name = name;
    this.iconUrl = iconUrl;
    this.picUrl = picUrl;
    this.type = type;
    this.group = group;
    this.target = target;
    this.bigPicUrl = bigPicUrl;
    this.used = used;
  }

  // Default-arguments constructor: bit 0x80 defaults bigPicUrl to null, bit 0x100 defaults used to false.
  public ShortcutEntry(int id, String name, String iconUrl, String picUrl, String type, int group, String target, String bigPicUrl, boolean used, int mask, DefaultConstructorMarker marker) {
    // For example, mask 384 (128 + 256) gives bigPicUrl null and used false whatever was passed,
    // while mask 0 keeps both arguments. Other mask bits are ignored here.
    this(id, name, iconUrl, picUrl, type, group, target, (mask & 128) != 0 ? (String) null : bigPicUrl, (mask & 256) != 0 ? false : used);
  }

  @Nullable
  public final String getBigPicUrl() {
    return this.bigPicUrl;
  }

  /**
   * used takes part in equals and hashCode. Changing it while the entry is in a hash-based set, or
   * is a map key, leaves it filed under its old hash.
   */
  public final void setUsed(boolean used) {
    this.used = used;
  }

  public final boolean isUsed() {
    return this.used;
  }

  /**
   * Starts false; it is neither compared nor printed.
   */
  public final void setChecked(boolean checked) {
    this.checked = checked;
  }

  public final boolean isChecked() {
    return this.checked;
  }

  public boolean equals(@Nullable Object other) {
    if (this != other) {
      if (other instanceof ShortcutEntry) {
        ShortcutEntry entry = (ShortcutEntry) other;
        // Strings are compared with Intrinsics.areEqual, which treats two nulls as equal; ints and
        // the boolean are compared directly.
        if (this.id == entry.id && Intrinsics.areEqual(this.name, entry.name) && Intrinsics.areEqual(this.iconUrl, entry.iconUrl) && Intrinsics.areEqual(this.picUrl, entry.picUrl) && Intrinsics.areEqual(this.type, entry.type) && this.group == entry.group && Intrinsics.areEqual(this.target, entry.target) && Intrinsics.areEqual(this.bigPicUrl, entry.bigPicUrl) && this.used == entry.used) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    int result = Integer.hashCode(this.id) * 31;
    result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
    result = (result + (this.iconUrl != null ? this.iconUrl.hashCode() : 0)) * 31;
    result = (result + (this.picUrl != null ? this.picUrl.hashCode() : 0)) * 31;
    // group is folded in right after type, following the field order of equals and the
    // constructor.
    result = ((result + (this.type != null ? this.type.hashCode() : 0)) * 31 + Integer.hashCode(this.group)) * 31;
    result = (result + (this.target != null ? this.target.hashCode() : 0)) * 31;
    result = (result + (this.bigPicUrl != null ? this.bigPicUrl.hashCode() : 0)) * 31;
    return result + (this.used ? 1 : 0);
  }

  @NotNull
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label starts with "Function(" rather than the class name.
    sb.append("Function(id=");
    sb.append(this.id);
    sb.append(", name=");
    sb.append(this.name);
    sb.append(", iconUrl=");
    sb.append(this.iconUrl);
    sb.append(", picUrl=");
    sb.append(this.picUrl);
    sb.append(", type=");
    sb.append(this.type);
    sb.append(", group=");
    sb.append(this.group);
    sb.append(", target=");
    sb.append(this.target);
    sb.append(", bigPicUrl=");
    sb.append(this.bigPicUrl);
    sb.append(", used=");
    sb.append(this.used);
    sb.append(")");
    return sb.toString();
  }

  private final int     id;
  @NotNull
  private final String  name;
  @NotNull
  private final String  iconUrl;
  @NotNull
  private final String  picUrl;
  @NotNull
  private final String  type;
  private final int     group;
  @NotNull
  private final String  target;
  @Nullable
  private final String  bigPicUrl;
  private boolean  used;

  private boolean  checked;
}
