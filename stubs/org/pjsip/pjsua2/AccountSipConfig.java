// Stand-in for pjsip's pjsua2 AccountSipConfig (native SIP stack, served by no registry): an account's credentials and proxies.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }

    /** True when some credential names a user and carries its secret. */
    boolean hasCredentials() {
        for (AuthCredInfo cred : authCreds) {
            if (cred.username != null && !cred.username.isEmpty() && cred.data != null) {
                return true;
            }
        }
        return false;
    }
}
