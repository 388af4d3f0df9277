/*
 * Holds the string names of two custom permissions, one for a location service and one for push
 * messages.
 */
package com.example.yiteng;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.example.yiteng.permission.JPUSH_MESSAGE";
    }
}
