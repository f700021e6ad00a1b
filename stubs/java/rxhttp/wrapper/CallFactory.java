// Stand-in for RxHttp (rxhttp, not served): something that makes an OkHttp Call.
package rxhttp.wrapper;

import okhttp3.Call;

public interface CallFactory {
    Call newCall();
}
