/*
 * Animates floating bitmaps. startDiverges records a bitmap from the provider with its start time
 * and a random drift, then invalidates. Each onDraw places, fades and ages every live entry, and
 * keeps requesting frames until all have passed DURATION.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * The hearts that float up from the bottom centre of the live room when it is liked: each
 * startDiverges(obj) sends the bitmap that the provider gives for obj up to the end point.
 */
class DivergeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    fun interface DivergeViewProvider {
        fun getBitmap(obj: Any): Bitmap
    }

    /**
     * start is an uptimeMillis timestamp; drift lies in [-1, 1) and sets the side and size of the
     * sideways bulge.
     */
    private class Diverge(val bitmap: Bitmap, val start: Long, val drift: Float)

    private var provider: DivergeViewProvider? = null
    private var endPoint: PointF? = null
    private val diverges = ArrayList<Diverge>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDivergeViewProvider(provider: DivergeViewProvider) {
        this.provider = provider
    }

    fun setEndPoint(point: PointF) {
        endPoint = point
    }

    fun startDiverges(obj: Any) {
        val bitmap = provider?.getBitmap(obj) ?: return
        diverges.add(Diverge(bitmap, SystemClock.uptimeMillis(), (Math.random() * 2 - 1).toFloat()))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val now = SystemClock.uptimeMillis()
        // Expired entries are removed before drawing, so t below stays between 0 and 1.
        diverges.removeAll { now - it.start > DURATION }
        val end = endPoint ?: PointF(width / 2f, 0f)
        for (d in diverges) {
            val t = (now - d.start).toFloat() / DURATION
            val startX = width / 2f - d.bitmap.width / 2f
            val startY = (height - d.bitmap.height).toFloat()
            // A linear shift toward end.x plus a bulge of 4t(1-t), which peaks at t = 0.5; with
            // width 400 and drift 0.5 it is 0.5 × 100 × 1 = 50 px off the straight line
            // mid-flight.
            val x = startX + (end.x - width / 2f) * t + d.drift * width / 4f * (t * (1 - t) * 4)
            val y = startY + (end.y - startY) * t
            // Fades linearly from 255 at launch to 0 at DURATION.
            paint.alpha = ((1 - t) * 255).toInt()
            canvas.drawBitmap(d.bitmap, x, y, paint)
        }
        // A new frame is requested only while something is still flying, so an idle view stops
        // redrawing.
        if (diverges.isNotEmpty()) postInvalidateOnAnimation()
    }

    private companion object {
        const val DURATION = 3000L
    }
}
