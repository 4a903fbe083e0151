package com.obmemex.pccwHotspotFinder_Tourist;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
