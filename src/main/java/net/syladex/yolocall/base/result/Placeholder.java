/*
 * Declares an empty class with no fields or methods.
 */
package net.syladex.yolocall.base.result;

public class Placeholder {
}
