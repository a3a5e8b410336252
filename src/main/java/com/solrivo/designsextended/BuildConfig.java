package com.solrivo.designsextended;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
