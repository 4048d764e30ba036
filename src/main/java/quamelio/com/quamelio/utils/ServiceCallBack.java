/*
 * Receives the parsed ServiceResponse of a successful service call, on the main thread.
 */
package quamelio.com.quamelio.utils;

public interface ServiceCallBack {

    void success(ServiceResponse response);
}
