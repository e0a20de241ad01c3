/*
 * Receives parse results: a non-empty segment list, or onEmpty when nothing was parsed.
 */
package account.login;

import java.util.List;

public interface ParseCallback {
    void onSuccess(List<MediaSegment>  segments);
    void onEmpty();
}
