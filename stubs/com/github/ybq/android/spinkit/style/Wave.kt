// Stand-in for Android-SpinKit's Wave style, which no registry here serves: five bars that grow and
// shrink one after another, a wave that runs across them once a second.
package com.github.ybq.android.spinkit.style

import android.graphics.Canvas
import android.os.SystemClock
import com.github.ybq.android.spinkit.sprite.Sprite
import kotlin.math.PI
import kotlin.math.sin

class Wave : Sprite() {

    override fun draw(canvas: Canvas) {
        val bar = bounds.width() / 9f
        val phase = SystemClock.uptimeMillis() % 1000 / 1000.0 * 2 * PI
        for (i in 0 until 5) {
            val height = bounds.height() * (0.4f + 0.3f * (1 + sin(phase - i * 0.6)).toFloat())
            val left = bounds.left + 2 * i * bar
            canvas.drawRect(left, bounds.exactCenterY() - height / 2, left + bar, bounds.exactCenterY() + height / 2, paint)
        }
        if (isRunning) invalidateSelf()
    }
}
