/*
 * Listener adds no methods, so any Listener can be passed wherever a CountDownTask.Callback is
 * expected.
 */
package net.syladex.yolocall.base.countdown;

/**
 * Other name of {@link CountDownTask.Callback}, under which callers pass it to
 * {@link CountDownManager#schedule}.
 */
public class CountDownCallbacks {

    public interface Listener extends CountDownTask.Callback {
    }
}
