/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.tencent.tmgp.cf;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String SAFE_ACCESS="com.tencent.tmgp.cf.permission.SAFE_ACCESS";
    }
}
