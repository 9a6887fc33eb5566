/*
 * Server host, ports and a retry count kept as constants for the call service.
 */
package net.syladex.yolocall.core.constants;

public class ServerConfig {

    /**
     * host地址
     */
    public static final String SERVER_HOST = "203.0.113.10";

    /**
     * host端口
     */
    public static final long SERVER_PORT = 5061L;

    /**
     * Alternate port alongside SERVER_PORT.
     */
    public static final long BACKUP_SERVER_PORT = 6123;

    /**
     * Upper bound on retry attempts.
     */
    public static final int MAX_RETRIES = 4;
}
