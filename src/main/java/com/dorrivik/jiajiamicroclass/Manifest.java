/*
 * Exposes one package-scoped permission name as a string constant.
 */
package com.dorrivik.jiajiamicroclass;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorrivik.jiajiamicroclass.permission.JPUSH_MESSAGE";
    }
}
