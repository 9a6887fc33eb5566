// Stand-in for pjsip's pjsua2 Call (native SIP stack, served by no registry): a call. makeCall runs
// it through CALLING, EARLY (180 Ringing) and CONFIRMED (200 OK, with its audio media), each state
// delivered to onCallState on the stack's worker thread; without a credential on the account the far
// end refuses it (401). hangup, or the library's destruction, brings DISCONNECTED. No network traffic.
package org.pjsip.pjsua2;

import java.util.concurrent.atomic.AtomicInteger;

public class Call {
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final long RINGING_DELAY_MILLIS = 100;
    private static final long ANSWER_DELAY_MILLIS = 400;

    private final Account account;
    private final pjsip_role_e role;
    private volatile int id;
    private volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private volatile pjsip_status_code lastStatus;
    private volatile String remoteUri;
    private volatile long connectMillis;
    private volatile long audioCount;
    private volatile AudioMedia[] audio = new AudioMedia[0];

    public Call(Account account) {
        this(account, -1);
    }

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        this.role = callId < 0 ? pjsip_role_e.PJSIP_ROLE_UAC : pjsip_role_e.PJSIP_ROLE_UAS;
    }

    /**
     * Unlike pjsua2, which sends the INVITE over a transport and follows the far end's replies,
     * this stub only logs the INVITE text and posts timed state changes: EARLY at 100 ms and then
     * CONFIRMED at 400 ms, or DISCONNECTED with 401 at 100 ms when the account holds no
     * credential.
     */
    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (id >= 0) {
            throw new Exception("call already made");
        }
        if (account == null || !account.isCreated()) {
            throw new Exception("account not created");
        }
        if (!SipStack.isSipUri(dstUri)) {
            throw new Exception("invalid destination URI: " + dstUri);
        }
        id = nextId.getAndIncrement();
        remoteUri = dstUri;
        audioCount = prm.opt.audioCount;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        account.calls.add(this);
        StringBuilder invite = new StringBuilder("INVITE ").append(dstUri);
        Endpoint endpoint = Endpoint.instance;
        if (endpoint != null) {
            invite.append("\nUser-Agent: ").append(endpoint.userAgent());
        }
        for (SipHeader header : prm.txOption.headers) {
            invite.append('\n').append(header.hName).append(": ").append(header.hValue);
        }
        Endpoint.log(4, "pjsua_call", invite.toString());

        moveTo(0, pjsip_inv_state.PJSIP_INV_STATE_CALLING, null);
        if (account.hasCredentials()) {
            moveTo(RINGING_DELAY_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING);
            moveTo(ANSWER_DELAY_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK);
        } else {
            moveTo(RINGING_DELAY_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED,
                    pjsip_status_code.PJSIP_SC_UNAUTHORIZED);
        }
    }

    /** Ends the call with prm's status code, or with the one that fits its state. */
    public void hangup(CallOpParam prm) throws Exception {
        if (id < 0 || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED
                || state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("call not active");
        }
        end(prm.statusCode);
    }

    public CallInfo getInfo() throws Exception {
        if (id < 0) {
            throw new Exception("invalid call");
        }
        CallMediaInfoVector media = new CallMediaInfoVector();
        // Each audio slot is reported as ACTIVE audio, whereas pjsua2 reports each negotiated
        // stream's own type and status.
        for (int i = 0; i < audio.length; i++) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
        }
        pjsip_status_code status = lastStatus;
        return new CallInfo(id, state, role, media, status == null ? "" : status.reason);
    }

    public int getId() {
        return id;
    }

    public Media getMedia(long index) {
        AudioMedia[] current = audio;
        return index >= 0 && index < current.length ? current[(int) index] : null;
    }

    public String dump(boolean withMedia, String indent) {
        StringBuilder text = new StringBuilder(indent).append("Call ").append(id).append(" to ")
                .append(remoteUri).append(" [").append(CallInfo.stateText(state)).append("]");
        if (connectMillis > 0) {
            text.append(", connected ").append((System.currentTimeMillis() - connectMillis) / 1000).append(" s");
        }
        if (withMedia) {
            AudioMedia[] current = audio;
            for (int i = 0; i < current.length; i++) {
                text.append('\n').append(indent).append("  #").append(i).append(" audio, active");
            }
        }
        return text.toString();
    }

    /** Releases the call; a call still going is ended, and no callback of it follows. */
    public void delete() {
        if (id >= 0 && account != null) {
            account.calls.remove(this);
        }
        id = -1;
        audio = new AudioMedia[0];
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    void end(pjsip_status_code code) {
        if (id < 0) {
            return;
        }
        if (code == null) {
            code = state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                    ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
        }
        moveTo(0, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
    }

    private void moveTo(long delayMillis, final pjsip_inv_state next, final pjsip_status_code status) {
        final int callId = id;
        SipStack.post(delayMillis, () -> {
            if (id != callId || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            state = next;
            if (status != null) {
                lastStatus = status;
            }
            boolean mediaStarts = false;
            if (next == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                connectMillis = System.currentTimeMillis();
                // The stream count comes only from the audio count set for makeCall, not from an
                // SDP answer as it does in pjsua2.
                AudioMedia[] media = new AudioMedia[(int) audioCount];
                for (int i = 0; i < media.length; i++) {
                    media[i] = new AudioMedia();
                }
                audio = media;
                mediaStarts = media.length > 0;
            } else if (next == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                audio = new AudioMedia[0];
                account.calls.remove(this);
            }
            Endpoint.log(4, "pjsua_call", "Call " + callId + " state changed to " + CallInfo.stateText(next)
                    + (status == null ? "" : " (" + status.swigValue() + " " + status.reason + ")"));
            onCallState(new OnCallStateParam());
            if (mediaStarts) {
                onCallMediaState(new OnCallMediaStateParam());
            }
        });
    }
}
