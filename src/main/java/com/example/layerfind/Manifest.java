/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.example.layerfind;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.layerfind.permission.JPUSH_MESSAGE";
    }
}
