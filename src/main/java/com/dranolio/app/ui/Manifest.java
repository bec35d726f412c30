/*
 * Exposes one permission name string as a constant inside a nested permission class.
 */
package com.dranolio.app.ui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dranolio.monkey.message.permission.C2D_MESSAGE";
    }
}
