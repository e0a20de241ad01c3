/*
 * Mutable pair of a nullable title and subtitle, both null until set.
 */
package account.login;

import org.jetbrains.annotations.Nullable;

public final class TextPair {
  public TextPair() {
  }

  @Nullable
  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(@Nullable String title) {
    this.title = title;
  }

  @Nullable
  public final String getSubtitle() {
    return this.subtitle;
  }

  public final void setSubtitle(@Nullable String subtitle) {
    this.subtitle = subtitle;
  }

  @Nullable
  private String title;
  @Nullable
  private String subtitle;

}
