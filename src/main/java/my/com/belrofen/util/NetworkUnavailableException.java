/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package my.com.belrofen.util;

public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
