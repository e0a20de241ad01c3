/*
 * Stand-in for the org.alex.analytics SDK's config base (not served): the app's subclass answers
 * the version, channel, tags and sub-channel the SDK asks for.
 */
package org.alex.analytics;

import java.util.List;

public abstract class b {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract List<String> d();

    public abstract String e();

    public abstract String f();
}
