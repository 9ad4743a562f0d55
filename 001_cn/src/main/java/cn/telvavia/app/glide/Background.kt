/*
 * Produces a bitmap the size of the source, filled with one solid color, with the source drawn
 * over it either at full size or shrunk inside a margin. The constructor's color and margin drive
 * the drawing, and the same two values feed equals, hashCode and the disk cache key, so
 * transformations with equal settings share cached results.
 */
package cn.telvavia.app.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class Background(color: Int, private val margin:Int = 0) : BitmapTransformation() {
    private val ID = Background::class.java.name
    private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.isFilterBitmap = true//过滤
        mPaint.color = color
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, toTransform.config)
        val canvas = Canvas(bitmap)
        canvas.drawRect(0F,0F,toTransform.width.toFloat(), toTransform.height.toFloat(), mPaint)
        if(margin > 0){
            val matrix = Matrix()
            // The scale comes from the width alone and is used on both axes. With width 100 and
            // margin 10 the scale is 0.8, so a 100x200 source becomes 80x160 at (10,10), leaving
            // 30 pixels of fill below it.
            val scale = (toTransform.width.toFloat() - margin.toFloat() * 2)/ toTransform.width.toFloat()
            matrix.postScale(scale, scale)
            matrix.postTranslate(margin.toFloat(),margin.toFloat())
            canvas.drawBitmap(toTransform, matrix, mPaint)
        }else{
            canvas.drawBitmap(toTransform, 0F,0F, mPaint)
        }
        return bitmap
    }
    override fun equals(other: Any?): Boolean {
        return other is Background && other.mPaint.color == mPaint.color && other.margin == margin
    }
    override fun hashCode(): Int {
        return (ID.hashCode() * 31 + mPaint.color) * 31 + margin
    }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Eight bytes go into the key: the color, then the margin, each written as a big-endian
        // int.
        messageDigest.update(ByteBuffer.allocate(8).putInt(mPaint.color).putInt(margin).array())
    }
}
