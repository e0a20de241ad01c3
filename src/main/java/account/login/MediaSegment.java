/*
 * Holds one playlist entry: its resolved URL, which can be replaced later, and its #EXTINF
 * duration, which is fixed at construction.
 */
package account.login;

/**
 * Media Segment info
 *
 */
public class MediaSegment {

    private String url;
    private float duration;

    public MediaSegment(String url, float duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getDuration() {
        return duration;
    }
}
