/*
 * Declares a custom permission name as a constant string, grouped in a nested permission class.
 */
package com.lanterix.btp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanterix.btp.permission.C2D_MESSAGE";
    }
}
