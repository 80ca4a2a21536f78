package com.norvelix.sberometr;

/**
 * Written by hand in place of the one Gradle generates; only what the code reads.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
