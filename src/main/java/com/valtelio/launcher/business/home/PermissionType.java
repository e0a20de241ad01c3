/*
 * Permission kinds with string labels. PermissionChecker switches on their ordinals, so it relies
 * on declaration order, with ALL at 0.
 */
package com.valtelio.launcher.business.home;

public enum PermissionType {
    ALL("all"),
    USAGESTATUS("usage_status"),
    FLOATING("floating"),
    BATTERY("battery"),
    NOTIFICATION("notification"),
    LOCKER("locker");

    private final String label;

    PermissionType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
