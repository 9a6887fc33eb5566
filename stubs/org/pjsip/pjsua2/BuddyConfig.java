// Stand-in for pjsip's pjsua2 BuddyConfig (native SIP stack, served by no registry): a buddy's settings.
package org.pjsip.pjsua2;

public class BuddyConfig {
    private String uri;
    private boolean subscribe;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean getSubscribe() {
        return subscribe;
    }
}
