/*
 * Loads images through Glide with static helpers that Java can also call. loadBitmap builds a
 * bitmap request for a File, Uri, Int or String and blocks until the image arrives, and
 * decodeBitmap only forwards to it. Every ImageView overload except loadGif ends in
 * loadWithOptions, either directly or through loadAtSize, loadSized and loadWithSize. Along the
 * way each caller decides whether a size crops to a square and whether a success callback is
 * attached. loadWithOptions and loadGif catch any Throwable and only print it, so a failed request
 * never reaches the caller as an exception.
 */
package viet.dev.apps.lwpchanger

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File

class GlideLoader {

    companion object {

        @JvmStatic
        fun loadBitmap(context: Context, data: Any, width: Int, height: Int): Bitmap? {
            // Data of any other type returns null before any request is made.
            val requestBuilder = when (data) {
                is File -> Glide.with(context)
                    .asBitmap()
                    .load(data) as RequestBuilder<Bitmap>
                is Uri -> Glide.with(context)
                    .asBitmap()
                    .load(data) as RequestBuilder<Bitmap>
                is Int -> Glide.with(context)
                    .asBitmap()
                    .load(data) as RequestBuilder<Bitmap>
                is String -> Glide.with(context)
                    .asBitmap()
                    .load(data) as RequestBuilder<Bitmap>
                else -> return null
            }
            // Both sizes positive, such as 300x200, center-crops to exactly that size. With only
            // one positive side, the other side is passed as 0. With neither, submit() asks for
            // the original size. get() blocks the calling thread and throws if the load fails.
            return if (width > 0) {
                if (height > 0) {
                    requestBuilder.centerCrop().submit(width, height).get() as Bitmap
                } else {
                    requestBuilder.submit(width, 0).get() as Bitmap
                }
            } else {
                if (height > 0) {
                    requestBuilder.submit(0, height).get() as Bitmap
                } else {
                    requestBuilder.submit().get() as Bitmap
                }
            }
        }

        @JvmStatic
        fun decodeBitmap(context: Context, data: Any, width: Int, height: Int): Bitmap? {
            return loadBitmap(context, data, width, height)
        }

        /**
         * Passes no size and no placeholder, so the image loads with no override.
         */
        @JvmStatic
        fun load(imageView: ImageView, data: Any) {
            loadWithOptions(imageView, data, null, 0, 0, false, null)
        }

        @JvmStatic
        fun load(imageView: ImageView, data: Any, size: android.graphics.Point?) {
            loadAtSize(imageView, data, size)
        }

        @JvmStatic
        fun load(imageView: ImageView, data: Any, placeholder: Any?, size: android.graphics.Point?) {
            loadSized(imageView, data, placeholder, size)
        }

        @JvmStatic
        fun loadPreview(imageView: ImageView, data: Any, size: android.graphics.Point?) {
            loadAtSize(imageView, data, size)
        }

        @JvmStatic
        fun loadAtSize(imageView: ImageView, data: Any, size: android.graphics.Point?) {
            loadSized(imageView, data, null, size)
        }

        @JvmStatic
        fun loadWithOptions(
            imageView: ImageView,
            data: Any,
            placeholder: Any?,
            width: Int = 0,
            height: Int = 0,
            isSquare: Boolean,
            listener: ((success: Boolean) -> Unit)? = null
        ) {
            try {
                // Any other data type returns at once, so the view keeps whatever it showed
                // before.
                val requestBuilder = when (data) {
                    is File -> Glide.with(imageView.context).asDrawable().load(data)
                    is Uri -> Glide.with(imageView.context).asDrawable().load(data)
                    is String -> Glide.with(imageView.context).asDrawable().load(data)
                    is Int -> Glide.with(imageView.context).asDrawable().load(data)
                    else -> return@loadWithOptions
                }
                // isSquare with both sides positive forces an exact size with center crop.
                // Otherwise only the width is applied, so Size(0, 400) loads with no override at
                // all, because the height is never used alone.
                if (width > 0 || height > 0) {
                    if (isSquare && width > 0 && height > 0) {
                        requestBuilder.override(width, height).centerCrop()
                    } else if (width > 0) {
                        requestBuilder.override(width, 0)
                    }
                }
                // Only a Drawable or an Int resource id becomes a placeholder; any other value,
                // including null, is ignored.
                when (placeholder) {
                    is Drawable -> {
                        requestBuilder.placeholder(placeholder)
                    }
                    is Int -> requestBuilder.placeholder(placeholder)
                }

                if (listener != null) {
                    // The adapter reports success or failure once the request finishes.
                    requestBuilder.listener(GlideListenerAdapter(listener))
                }
                // into() starts the request on the view. Glide requires it to run on the main
                // thread, and an exception thrown here lands in the catch below.
                requestBuilder.into(imageView)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun loadSized(imageView: ImageView, data: Any, placeholder: Any?, size: android.graphics.Point?) {
            // isSquare is true here, so Point(200, 200) center-crops to 200x200, Point(200, 0)
            // sets only the width, and a null size loads unsized.
            loadWithOptions(imageView, data, placeholder, size?.x ?: 0, size?.y ?: 0, true, null)
        }

        @JvmStatic
        fun loadWithSize(
            imageView: ImageView,
            data: Any,
            placeholder: Any?,
            size: android.util.Size?,
            listener: ((success: Boolean) -> Unit)?
        ) {
            // isSquare is false, so even when both sides of the Size are positive only the width
            // becomes an override.
            loadWithOptions(imageView, data, placeholder, size?.width ?: 0, size?.height ?: 0, false, listener)
        }

        @JvmStatic
        fun loadFull(
            imageView: ImageView,
            data: Any,
            placeholder: Any?,
            size: android.util.Size?,
            listener: ((success: Boolean) -> Unit)?
        ) {
            loadWithSize(imageView, data, placeholder, size, listener)
        }

        @JvmStatic
        fun loadGif(imageView: ImageView, resId: Int) {
            try {
                // The resource is always decoded as a GifDrawable, so a resource that is not a GIF
                // fails inside Glide and only its stack trace is printed.
                Glide.with(imageView.context)
                    .`as`(GifDrawable::class.java)
                    .transition(DrawableTransitionOptions())
                    .apply(RequestOptions().decode(GifDrawable::class.java).lock())
                    .load(resId)
                    .into(imageView)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // Reports the load outcome to the callback without consuming Glide's event
        class GlideListenerAdapter(private val listener: (success: Boolean) -> Unit) : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                listener(false)
                // Returning false lets Glide go on with its own failure handling, such as showing
                // an error drawable on the target.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                listener(true)
                // Returning false lets Glide still set the resource on the view.
                return false
            }
        }
    }
}
