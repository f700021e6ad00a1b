// Stand-in for RxHttp (rxhttp, not served): a cached response could not be read.
package rxhttp.wrapper.exception;

import java.io.IOException;

public class CacheReadFailedException extends IOException {

    public CacheReadFailedException(String message) {
        super(message);
    }
}
