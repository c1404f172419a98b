/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.quaronix.taxi.dieuhanhthanglong;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.quaronix.taxi.dieuhanhthanglong.permission.C2D_MESSAGE";
    }
}
