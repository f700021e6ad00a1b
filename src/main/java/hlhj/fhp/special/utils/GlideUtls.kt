/*
 * Builds Glide request options that load at immediate priority, cache on disk with
 * DiskCacheStrategy.ALL, and show one fixed drawable while loading and on error.
 */
package hlhj.fhp.special.utils

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import hlhj.fhp.special.R

object GlideUtls {

    fun loadImgOption() :RequestOptions {
        return RequestOptions().priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.holder_img).error(R.drawable.holder_img)
    }

    /**
     * Same settings as loadImgOption, but ic_touxiang_ph is the placeholder and error image.
     */
    fun loadIconOption() :RequestOptions {
        return RequestOptions().priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_touxiang_ph).error(R.drawable.ic_touxiang_ph)
    }
}
