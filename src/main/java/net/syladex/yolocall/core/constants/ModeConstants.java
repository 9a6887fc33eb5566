/*
 * Integer codes for three modes, numbered 1 to 3.
 */
package net.syladex.yolocall.core.constants;

public class ModeConstants {

    public static final int MODE_FIRST = 1;

    public static final int MODE_SECOND = 2;

    public static final int MODE_THIRD = 3;
}
