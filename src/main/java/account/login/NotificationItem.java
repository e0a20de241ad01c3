/*
 * Mutable holder for one notification's id, title, content, source, url, timestamp, icon and
 * status, with a plain getter and setter for each. Text fields and the icon start null, id and
 * timestamp start at 0, and status starts at 1 until set.
 */
package account.login;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;


public final class NotificationItem {

  public final int getId() {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setContent(String content) {
    this.content = content;
  }

  public final String getContent() {
    return this.content;
  }

  public final void setSource(String source) {
    this.source = source;
  }

  public final String getSource() {
    return this.source;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getUrl() {
    return this.url;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final void setIcon(Bitmap icon) {
    this.icon = icon;
  }

  public final Bitmap getIcon() {
    return this.icon;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  public final int getStatus() {
    return this.status;
  }

  private int   id;
  @Nullable
  private String title;
  @Nullable
  private String content;
  @Nullable
  private String source;
  @Nullable
  private String url;
  private long   timestamp;
  @Nullable
  private Bitmap icon;
  /**
   * Starts at 1, so an item that never had setStatus called reports 1, not 0.
   */
  private int    status = 1;
}
