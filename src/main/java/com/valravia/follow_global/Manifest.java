/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package com.valravia.follow_global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cash.rewards_global.permission.C2D_MESSAGE";
    }
}
