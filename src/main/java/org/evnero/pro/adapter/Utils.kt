package org.evnero.pro.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import java.util.Random

fun convertDpToPx(context: Context, dp: Int): Int {
    // Scales by the density. For example, at density 2 (320 dpi), 10dp becomes 20px and -2dp
    // becomes -4px.
    return Math.round(dp * context.resources.displayMetrics.density)
}

fun randomColor(): ColorDrawable {
    val random = Random()
    val minColor = 25
    // Each channel is 25 + nextInt(206), so it falls in 25..230.
    return ColorDrawable(
        Color.rgb(
            minColor + random.nextInt(231 - minColor),
            minColor + random.nextInt(231 - minColor),
            minColor + random.nextInt(231 - minColor)
        )
    )
}
