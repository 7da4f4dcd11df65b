/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.calrator.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calrator.app.permission.JPUSH_MESSAGE";
    }
}
