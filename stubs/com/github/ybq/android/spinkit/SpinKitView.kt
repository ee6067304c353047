// Stand-in for Android-SpinKit (com.github.ybq:Android-SpinKit), which no registry here serves:
// a progress view that spins the indeterminate drawable it is given, such as style.Wave.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
