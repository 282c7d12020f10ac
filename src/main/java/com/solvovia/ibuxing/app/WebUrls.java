/*
 * Builds every page address by appending a fixed relative path to EnvConfig.serverUrl. The static
 * block fills the fields the first time the class is used. The results are plain strings, so a
 * later change to serverUrl has no effect until refresh() runs again.
 */
package com.solvovia.ibuxing.app;

/**
 * Pages the screens open, all on the server of {@link EnvConfig#serverUrl}. The fields are
 * filled when the class is first used; {@link #refresh()} recomputes them after the server
 * address changes.
 */
public class WebUrls {
    public static String zhuanzhuanUrl;
    public static String privacyUrl;
    public static String serviceUrl;
    public static String withdrawalUrl;
    public static String walletUrl;
    public static String invitationUrl;
    public static String chartUrl;
    public static String strategyUrl;

    static {
        refresh();
    }

    public static void refresh() {
        // The paths below start without a slash, so base must end with one.
        String base = EnvConfig.serverUrl;
        zhuanzhuanUrl = base + "html/zhuanzhuan/index";
        privacyUrl = base + "html/agreement/privacy";
        serviceUrl = base + "html/agreement/service";
        withdrawalUrl = base + "html/withdrawal/index";
        walletUrl = base + "html/wallet/index";
        invitationUrl = base + "html/invitation/index";
        chartUrl = base + "html/step/chart";
        strategyUrl = base + "html/strategy/index";
    }
}
