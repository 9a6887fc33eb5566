package com.telsavio.telsavio.style;

/**
 * Resources that restyle the ad views; -1 leaves the layout's own look.
 */
public class AdStyle {

    private static int backgroundRes = -1;
    private static int buttonBackgroundRes = -1;
    private static int buttonTextColorRes = -1;
    private static int titleTextColorRes = -1;
    private static int descTextColorRes = -1;

    public static int getBackgroundRes() {
        return backgroundRes;
    }

    public static int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }

    public static int getButtonTextColorRes() {
        return buttonTextColorRes;
    }

    public static int getTitleTextColorRes() {
        return titleTextColorRes;
    }

    public static int getDescTextColorRes() {
        return descTextColorRes;
    }
}
