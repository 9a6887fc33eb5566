// Stand-in for pjsip's pjsua2 IpChangeParam (native SIP stack, served by no registry): the argument of Endpoint.handleIpChange.
package org.pjsip.pjsua2;

public class IpChangeParam {
}
