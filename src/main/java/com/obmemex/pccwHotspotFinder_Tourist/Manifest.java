package com.obmemex.pccwHotspotFinder_Tourist;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name the GCM library requires for this package to receive its messages.
         */
        public static final String C2D_MESSAGE="com.obmemex.pccwHotspotFinder_Tourist.permission.C2D_MESSAGE";
    }
}
