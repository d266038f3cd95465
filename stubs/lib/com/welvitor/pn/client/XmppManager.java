/*
 * Stand-in for the maker's push client: the XMPP connection type, which the app only declares.
 */
package com.welvitor.pn.client;

public class XmppManager {
}
