/*
 * Immutable pair of a NetStatus and its message, both fixed at construction; nothing here checks
 * either for null.
 */
package net.syladex.yolocall.base.server;

/**
 * A network load's state with the message to show for it.
 */
public class NetResult {

    private final NetStatus status;
    private final String message;

    public NetResult(NetStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public NetStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
