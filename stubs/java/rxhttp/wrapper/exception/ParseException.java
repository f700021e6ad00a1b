// Stand-in for RxHttp (rxhttp, not served): the server answered, but with an error code in the body.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {

    private final String errorCode;

    /**
     * The response is ignored here, whereas RxHttp also keeps its request method, URL and headers.
     */
    public ParseException(String errorCode, String message, Response response) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
