/*
 * Maps each PermissionType ordinal to a case number from 1 to 4 for switch statements. The array
 * length follows the enum, and any constant not listed keeps the default 0.
 */
package com.valtelio.launcher.guide;

import com.valtelio.launcher.business.home.PermissionType;

/** Ordinal lookup table for switches over {@link PermissionType}. */
public final class PermissionTypeSwitchMap {
    /**
     * Filled once, in the static block, when the class loads.
     */
    public static final int[] $SwitchMap$com$valtelio$launcher$business$home$PermissionType = new int[PermissionType.values().length];

    static {
        $SwitchMap$com$valtelio$launcher$business$home$PermissionType[PermissionType.NOTIFICATION.ordinal()] = 1;
        $SwitchMap$com$valtelio$launcher$business$home$PermissionType[PermissionType.FLOATING.ordinal()] = 2;
        $SwitchMap$com$valtelio$launcher$business$home$PermissionType[PermissionType.USAGESTATUS.ordinal()] = 3;
        $SwitchMap$com$valtelio$launcher$business$home$PermissionType[PermissionType.LOCKER.ordinal()] = 4;
    }
}
