/*
 * Stand-in for the org.adoto.xrg SDK (not served, purpose unknown): MainActivity calls b() and a()
 * on every start; they count the calls and do nothing else.
 */
package org.adoto.xrg;

public class b {
    private static int starts;

    public static void b() {
        starts++;
    }

    public static void a() {
    }
}
