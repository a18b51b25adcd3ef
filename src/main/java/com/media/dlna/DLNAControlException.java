/*
 * Checked exception, with no message, that DLNAPlayer throws when a volume read or write fails or
 * times out.
 */
package com.media.dlna;

public class DLNAControlException extends Exception {

}
