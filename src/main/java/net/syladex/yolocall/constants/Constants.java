/*
 * Holds a shared empty-string default value.
 */
package net.syladex.yolocall.constants;

public class Constants {

    public static final String DEFAULT_VALUE = "";

}
