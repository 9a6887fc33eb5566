/*
 * Shared constant -1 that callers compare against to spot unset ints.
 */
package net.syladex.yolocall.base.constants;

/**
 * Marks an int that was never set, such as a task's error code before one is given.
 */
public class IntSentinel {
    public static final int VALUE = -1;
}
