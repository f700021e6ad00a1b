// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): a FrameLayout with a SurfaceView
// that plays the selected element of a QMediaModel through android.media.MediaPlayer, reporting
// PREPARE -> PLAYING (-> COMPLETED), buffering, and ERROR plus onOpenFailed when the stream
// cannot be opened.
package com.qiniu.qmedia.component.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class QSurfacePlayerView extends FrameLayout {
    private final ControlHandler controlHandler = new ControlHandler();
    private SurfaceHolder surfaceHolder;

    public QSurfacePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public QSurfacePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QSurfacePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceHolder = holder;
                controlHandler.attachDisplay();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceHolder = null;
                controlHandler.attachDisplay();
            }
        });
    }

    public QIPlayerControlHandler getPlayerControlHandler() {
        return controlHandler;
    }

    private class ControlHandler implements QIPlayerControlHandler {
        private final List<QIPlayerStateChangeListener> stateListeners = new ArrayList<>();
        private final List<QIPlayerBufferingListener> bufferingListeners = new ArrayList<>();
        private final List<QIPlayerMediaNetworkListener> networkListeners = new ArrayList<>();
        private Context context;
        private MediaPlayer player;

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void setDecodeType(QPlayerSetting.QPlayerDecoder decoder) {
            // MediaPlayer chooses its decoder itself.
        }

        @Override
        public void playMediaModel(QMediaModel model, long startPos) {
            stopPlayer();
            QMediaModel.Element element = model.getPlayElement();
            if (element == null) return;
            notifyState(QPlayerState.PREPARE);
            MediaPlayer mediaPlayer = new MediaPlayer();
            player = mediaPlayer;
            mediaPlayer.setOnPreparedListener(mp -> {
                if (!model.isLive() && startPos > 0) mp.seekTo((int) startPos);
                mp.start();
                notifyState(QPlayerState.PLAYING);
            });
            mediaPlayer.setOnCompletionListener(mp -> notifyState(QPlayerState.COMPLETED));
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    for (QIPlayerBufferingListener l : new ArrayList<>(bufferingListeners)) l.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    for (QIPlayerBufferingListener l : new ArrayList<>(bufferingListeners)) l.onBufferingEnd();
                }
                return false;
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                openFailed(element);
                return true;
            });
            try {
                Context ctx = context != null ? context : getContext();
                mediaPlayer.setDataSource(ctx, Uri.parse(element.url));
                attachDisplay();
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                openFailed(element);
            }
        }

        private void openFailed(QMediaModel.Element element) {
            stopPlayer();
            notifyState(QPlayerState.ERROR);
            for (QIPlayerMediaNetworkListener l : new ArrayList<>(networkListeners)) {
                l.onOpenFailed(element.userType, element.urlType, element.url, QIPlayerMediaNetworkListener.OpenError.UNKNOWN);
            }
        }

        void attachDisplay() {
            if (player == null) return;
            try {
                player.setDisplay(surfaceHolder);
            } catch (IllegalStateException ignored) {
                // The player is being released.
            }
        }

        private void stopPlayer() {
            if (player == null) return;
            MediaPlayer old = player;
            player = null;
            old.release();
        }

        @Override
        public void release() {
            stopPlayer();
            notifyState(QPlayerState.RELEASE);
        }

        private void notifyState(QPlayerState state) {
            for (QIPlayerStateChangeListener l : new ArrayList<>(stateListeners)) l.onStateChanged(state);
        }

        @Override
        public void addPlayerStateChangeListener(QIPlayerStateChangeListener listener) {
            if (!stateListeners.contains(listener)) stateListeners.add(listener);
        }

        @Override
        public void removePlayerStateChangeListener(QIPlayerStateChangeListener listener) {
            stateListeners.remove(listener);
        }

        @Override
        public void addPlayerBufferingChangeListener(QIPlayerBufferingListener listener) {
            if (!bufferingListeners.contains(listener)) bufferingListeners.add(listener);
        }

        @Override
        public void removePlayerBufferingChangeListener(QIPlayerBufferingListener listener) {
            bufferingListeners.remove(listener);
        }

        @Override
        public void addPlayerMediaNetworkListener(QIPlayerMediaNetworkListener listener) {
            if (!networkListeners.contains(listener)) networkListeners.add(listener);
        }

        @Override
        public void removePlayerMediaNetworkListener(QIPlayerMediaNetworkListener listener) {
            networkListeners.remove(listener);
        }
    }
}
