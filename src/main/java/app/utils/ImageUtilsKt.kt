package app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import attachments.Attachment
import com.goodayapps.widget.AvatarDrawable
import com.goodayapps.widget.AvatarDrawable.Builder
import com.goodayapps.widget.AvatarDrawable.Placeholder
import com.goodayapps.widget.AvatarDrawable.Volumetric
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.Target
import coil.transition.CrossfadeTransition
import com.synevik.library.R
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.utils.image.coil.target.ResizeTarget
import kotlin.math.roundToInt

/**
 * The division is done in Float: base 360, target 200, value 90 gives 90 / 360 * 200 = 50.
 */
fun scaledSize(base: Float, target: Float, value: Int): Int {
    return (value / base * target).roundToInt()
}

/**
 * Draws a 200×200 ARGB bitmap with text size 200/3 ≈ 66.7 px, a third of the side. The theme's
 * placeholder colour overrides backgroundColor when it is set.
 */
fun createPlaceholderBitmap(
    context: Context,
    backgroundColor: Int,
    placeholderText: String,
    theme: HCNotificationsTheme.HcNotificationTheme,
    drawable: Drawable? = null
): Bitmap {
    val backgroundPlaceholderColor = theme.backgroundPlaceholderColor ?: backgroundColor
    val textColor = theme.textColor
    val textDrawable = Placeholder.Builder()
        .setTextSize(200 / 3f)
        .setText(placeholderText)
        .setTextColor(textColor)
        .setTypeface(ResourcesCompat.getFont(context, R.font.default_font))
        .build()
    val placeholderDrawable: AvatarDrawable = Builder()
        .setDrawable(drawable)
        .setSize(200)
        .setBackgroundColor(backgroundPlaceholderColor)
        .setStyle(Volumetric.PLACEHOLDER)
        .setText(textDrawable)
        .build()
    val bitmap = Bitmap.createBitmap(
        200,
        200,
        Bitmap.Config.ARGB_8888
    )
    placeholderDrawable.draw(Canvas(bitmap))
    return bitmap
}

fun String.createTextBitmap(
    color: Int,
    backgroundColor: Int,
    width: Int,
    height: Int,
    textSizeP: Float = -1f,
): Bitmap {
    // Zero or a negative value selects the default of a third of the width: width 120 gives 40.
    val mTextSize: Float = if (textSizeP <= 0) {
        width / 3f
    } else textSizeP

    // Get a new Paint instance
    val mPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    mPaint.textSize = mTextSize
    mPaint.color = color

    // Create a new bitmap to draw into
    val bitmap = Bitmap.createBitmap(
        width,
        height, Bitmap.Config.ARGB_8888
    )

    val textLayout =
        StaticLayout(
            this,
            mPaint,
            mTextSize.roundToInt() * 2, Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )

    val xOffset = textLayout.getLineLeft(0)
    val yOffset = textLayout.getLineBottom(0).toFloat()

    // Draw background
    val canvas = Canvas(bitmap)
    canvas.drawColor(backgroundColor)
    // Centres the first line: width 120, line width 60 and xOffset 0 shift right by 30. Vertically
    // it uses (height - lineBottom) / 2.
    canvas.translate(
        (width - textLayout.getLineWidth(0)) / 2 - xOffset,
        (height - yOffset) / 2
    )
    textLayout.draw(canvas)
    return bitmap
}

fun initImageLoader(context: Context) {
    // Both GIF decoders are registered on the loader that Coil.imageLoader(context) returns to the
    // loaders below.
    val componentsBuilder = ComponentRegistry.Builder().apply {
        add(GifDecoder())
        add(ImageDecoderDecoder(context))
    }
    val imageLoader = ImageLoader.Builder(context)
        .crossfade(false)
        .componentRegistry(componentsBuilder.build())
        .build()
    Coil.setImageLoader(imageLoader)
}

fun loadBitmap(
    context: Context,
    url: String?,
    onSuccess: (drawable: Drawable) -> Unit,
    onError: (drawable: Drawable?) -> Unit
) {
    val imageLoader = Coil.imageLoader(context)
    // onError may receive a null drawable.
    val callback = object : Target {
        override fun onSuccess(result: Drawable) {
            onSuccess.invoke(result)
        }

        override fun onError(error: Drawable?) {
            onError.invoke(error)
        }
    }
    val request = ImageRequest.Builder(context)
        .data(url)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .target(callback)
        .build()
    imageLoader.enqueue(request)
}


fun ImageView.loadImage(imageUrl: String) {
    // When offline, nothing is enqueued and the view keeps its current content.
    if (!ContextUtils.isNetworkAvailable(context)) {
        return
    }
    val imageLoader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .target(this)
        .transition(CrossfadeTransition())
        .build()
    imageLoader.enqueue(request)
}

@JvmName("loadImageInto")
fun loadImage(view: ImageView, imagePath: String) = view.loadImage(imagePath)

fun AppCompatImageView.loadUri(attachment: Attachment?) {
    val isNetworkAvailable = ContextUtils.isNetworkAvailable(context)
    if (!isNetworkAvailable) {
        return
    }
    if (attachment == null) {
        return
    }
    // A 1×1 transparent placeholder clears the previous image while the load runs.
    val emptyDrawable = ColorDrawable(Color.TRANSPARENT)
    emptyDrawable.setBounds(0, 0, 1, 1)

    val imageLoader = Coil.imageLoader(context)
    val uri = attachment.uri

    // The second target call replaces the first, so results go to the ResizeTarget wrapping this
    // view.
    val request = ImageRequest.Builder(context)
        .data(uri)
        .target(this)
        .scale(Scale.FILL)
        .placeholder(emptyDrawable)
        .error(R.drawable.placeholder)
        .target(ResizeTarget(this))
        .build()
    imageLoader.enqueue(request)

}

fun AppCompatImageView.loadUrlOrUri(url: String?) {
    val isNetworkAvailable = ContextUtils.isNetworkAvailable(context)
    if (!isNetworkAvailable) {
        return
    }
    if (url == null) {
        return
    }
    val emptyDrawable = ColorDrawable(Color.TRANSPARENT)
    emptyDrawable.setBounds(0, 0, 1, 1)

    val imageLoader = Coil.imageLoader(context)

    val REGEX =
        "(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?"
    val pattern: Regex = Regex(REGEX)

    val request = ImageRequest.Builder(context)
        .data(if (pattern.matches(url)) url else Uri.parse(url))
        .target(this)
        .scale(Scale.FILL)
        .placeholder(emptyDrawable)
        .error(R.drawable.placeholder)
        .target(ResizeTarget(this))
        .build()
    imageLoader.enqueue(request)

}
