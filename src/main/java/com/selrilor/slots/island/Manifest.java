package com.selrilor.slots.island;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the permission declared in the app manifest, and it follows the package
         * name.
         */
        public static final String C2D_MESSAGE = "com.selrilor.slots.island.C2D_MESSAGE";
    }
}
