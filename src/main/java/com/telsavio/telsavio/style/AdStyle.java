/*
 * Static resource ids shared by every ad view in the process: a setter changes the value all later
 * readers get, and nothing but another setter call resets it.
 */
package com.telsavio.telsavio.style;

/**
 * Resources that restyle the ad views; -1 leaves the layout's own look.
 */
public class AdStyle {

    /**
     * All five start at -1, so until a setter runs the ad views keep their layout styling.
     */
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

    /**
     * Passing -1 to any setter restores the layout's own look for that part.
     */
    public static void setBackgroundRes(int res) {
        backgroundRes = res;
    }

    public static void setButtonBackgroundRes(int res) {
        buttonBackgroundRes = res;
    }

    public static void setButtonTextColorRes(int res) {
        buttonTextColorRes = res;
    }

    public static void setTitleTextColorRes(int res) {
        titleTextColorRes = res;
    }

    public static void setDescTextColorRes(int res) {
        descTextColorRes = res;
    }
}
