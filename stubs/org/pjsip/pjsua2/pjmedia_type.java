// Stand-in for pjsip's pjsua2 pjmedia_type (native SIP stack, served by no registry): the media types.
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}
