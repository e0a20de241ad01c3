/*
 * Holds one stored notification: row id, sbn key, title, text, package name, receive time in
 * milliseconds, icon bitmap and state. Fields are set only by the constructor and read through
 * getters, so changes go through copy, which builds a new object. equals, hashCode and toString
 * cover all eight fields in declaration order.
 */
package account.login;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

@KeepModel
public final class NotifyData {
   private int id;
   private String sbnKey;
   private String title;
   private String text;
   private String pkgName;
   private long receiveTime;
   private Bitmap icon;
   private int state;

   public NotifyData(int id, String sbnKey, String title, String text, String pkgName, long receiveTime, Bitmap icon, int state) {
      this.id = id;
      this.sbnKey = sbnKey;
      this.title = title;
      this.text = text;
      this.pkgName = pkgName;
      this.receiveTime = receiveTime;
      this.icon = icon;
      this.state = state;
   }

   public final int getId() {
      return this.id;
   }

   public final String getSbnKey() {
      return this.sbnKey;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getText() {
      return this.text;
   }

   public final String getPkgName() {
      return this.pkgName;
   }

   public final long getReceiveTime() {
      return this.receiveTime;
   }

   public final Bitmap getIcon() {
      return this.icon;
   }

   public final int getState() {
      return this.state;
   }

   // Each set bit in mask keeps the source's value for the matching field.
   public static NotifyData copy(NotifyData source, int id, String sbnKey, String title, String text, String pkgName, long receiveTime, Bitmap icon, int state, int mask, Object marker) {
      // Bits run in field order, from 1 for id up to 128 for state. For example mask 129 keeps the
      // source's id and state and takes the other six fields from the arguments; marker is not
      // read.
      return source.copy((mask & 1) != 0 ? source.id : id, (mask & 2) != 0 ? source.sbnKey : sbnKey, (mask & 4) != 0 ? source.title : title, (mask & 8) != 0 ? source.text : text, (mask & 16) != 0 ? source.pkgName : pkgName, (mask & 32) != 0 ? source.receiveTime : receiveTime, (mask & 64) != 0 ? source.icon : icon, (mask & 128) != 0 ? source.state : state);
   }

   /**
    * Returns a new instance and leaves this one unchanged.
    */
   public final NotifyData copy(int id, String sbnKey, String title, String text, String pkgName, long receiveTime, Bitmap icon, int state) {
      return new NotifyData(id, sbnKey, title, text, pkgName, receiveTime, icon, state);
   }

   @Override
   public String toString() {
      // Labels use the column names, such as sbn_key and receive_time, rather than the field
      // names, and the icon prints through Bitmap's own toString.
      StringBuilder builder = (new StringBuilder()).append("NotifyData(id=");
      builder.append(this.id).append(", sbn_key=");
      builder.append(this.sbnKey).append(", title=");
      builder.append(this.title).append(", text=");
      builder.append(this.text).append(", pkg_name=");
      builder.append(this.pkgName).append(", receive_time=");
      builder.append(this.receiveTime).append(", icon=");
      builder.append(this.icon).append(", state=");
      builder.append(this.state).append(")");
      return builder.toString();
   }

   @Override
   public int hashCode() {
      // Starts from id and folds in each later field with a multiplier of 31, a null reference
      // adding 0. It uses the same eight fields as equals, so equal objects hash alike.
      int result = Integer.hashCode(id);
      result = result * 31 + (sbnKey != null ? sbnKey.hashCode() : 0);
      result = result * 31 + (title != null ? title.hashCode() : 0);
      result = result * 31 + (text != null ? text.hashCode() : 0);
      result = result * 31 + (pkgName != null ? pkgName.hashCode() : 0);
      result = result * 31 + Long.hashCode(receiveTime);
      result = result * 31 + (this.icon != null ? this.icon.hashCode() : 0);
      result = result * 31 + Integer.hashCode(state);
      return result;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference returns true at once. Otherwise the other object must be a NotifyData
      // with all eight fields equal, where Intrinsics.areEqual treats two nulls as equal.
      if (this != other) {
         if (other instanceof NotifyData) {
            NotifyData that = (NotifyData)other;
            if (this.id == that.id && Intrinsics.areEqual(this.sbnKey, that.sbnKey) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.text, that.text) && Intrinsics.areEqual(this.pkgName, that.pkgName) && this.receiveTime == that.receiveTime && Intrinsics.areEqual(this.icon, that.icon) && this.state == that.state) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
