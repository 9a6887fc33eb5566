/*
 * Four load states with no data of their own; NetResult pairs one with a message.
 */
package net.syladex.yolocall.base.server;

/**
 * State of a network load, as StatusRelativeLayout shows it.
 */
public enum NetStatus {
    LOADING, SUCCESS, ERROR, EMPTY
}
