// Stand-in for RxHttp (rxhttp, not served): a request with a body whose upload progress can be observed.
package rxhttp.wrapper;

public interface BodyParamFactory extends CallFactory {

    /** Null removes the listener. */
    void setUploadListener(UploadListener listener);

    interface UploadListener {
        /** progress is 0..100, or -1 while the total size is unknown. Called on the sending thread. */
        void onProgress(int progress, long currentSize, long totalSize);
    }
}
