// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): told when a stream cannot be opened and of
// reconnect attempts (the stand-in makes none).
package com.qiniu.qmedia.component.player;

public interface QIPlayerMediaNetworkListener {
    enum OpenError {
        NONE(0),
        UNKNOWN(-1);

        private final int error;

        OpenError(int error) {
            this.error = error;
        }

        public int getError() {
            return error;
        }
    }

    void onOpenFailed(String userType, QURLType urlType, String url, OpenError error);

    void onReconnectStart(String userType, QURLType urlType, String url, int retryTime);

    void onReconnectEnd(String userType, QURLType urlType, String url, int retryTime, OpenError error);
}
