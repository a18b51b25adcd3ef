/*
 * Checked exception, with no message, that DLNAPlayer throws when an AVTransport request fails or
 * times out.
 */
package com.media.dlna;

public class DLNAAVTransportException extends Exception {

}
