// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): receives the frame taken by
// taskShotPic (null when no picture is shown).
package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
