package ch.telravia.binoxxo;

/**
 * Provides the DEBUG constant
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
