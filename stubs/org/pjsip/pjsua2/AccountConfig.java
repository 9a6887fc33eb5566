// Stand-in for pjsip's pjsua2 AccountConfig (native SIP stack, served by no registry): an account's settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    String idUri;
    private final AccountNatConfig natConfig = new AccountNatConfig();
    final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    final AccountSipConfig sipConfig = new AccountSipConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }
}
