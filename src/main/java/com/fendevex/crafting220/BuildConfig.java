package com.fendevex.crafting220;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
