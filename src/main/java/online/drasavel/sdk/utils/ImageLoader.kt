/*
 * Loads a remote image into an ImageView with Glide, whose request follows the lifecycle of the
 * view's host.
 */
package online.drasavel.sdk.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

class ImageLoader {
    companion object {
        /** Loads the remote image at [url] into [imageView]. */
        fun loadImage(url: String, imageView: ImageView) {
            Glide.with(imageView).load(url).into(imageView)
        }
    }
}
