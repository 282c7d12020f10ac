/*
 * Holds constants only; SchemeDispatcher.isSchemeUrl accepts a link only when it starts with
 * SCHEME followed by "://".
 */
package com.solvovia.ibuxing.common.scheme.config;

// The app's own link form: SCHEME://HOST/<path>?<params>
public class SchemeConfig {
    public static final String SCHEME = "ibuxing";
    public static final String HOST = "com.solvovia.ibuxing";

    // The same two values under the spelling UserCenterFragment reads.
    public static final String scheme = SCHEME;
    public static final String host = HOST;
}
