/*
 * Only the message key is kept; other keys in the reply are ignored.
 */
package quamelio.com.quamelio.utils;

/** The service's JSON body, as Gson parses it. */
public class ServiceResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
