/*
 * Shows a floating widget in a system overlay window, with a hidden close target near the bottom
 * of the screen. onCreate chooses the window type for the API level, and onStartCommand adds both
 * views once. The touch listener then drags the widget and reveals the close target during a
 * gesture. It tints that target red while the widget is past 60% of the screen height. On release,
 * a press shorter than 200 ms shows a toast; a longer press that ends in that lower zone stops the
 * service. onDestroy then removes both views.
 */
package com.torvenex.flashlight

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import java.util.Calendar
import kotlin.math.roundToInt

class OverLayService : Service() {
    private var windowManager: WindowManager? = null
    private var floatingView: View? = null
    private val logTag = OverLayService::class.java.simpleName
    private var closeIcon: ImageView? = null
    override fun onCreate() {
        super.onCreate()
        // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else WindowManager.LayoutParams.TYPE_PHONE

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (windowManager != null) {
            // Removes only the views that were created; windowManager stays null if onStartCommand
            // never ran.
            if (floatingView != null) windowManager!!.removeView(floatingView)
            if (closeIcon != null) windowManager!!.removeView(closeIcon)
        }
    }

    /**
     * Holds -1 only until onCreate, which always runs before onStartCommand reads it.
     */
    private var windowType: Int = -1
    /**
     * Stays -1 if no display is found. The threshold then becomes -0.6, and any non-negative y
     * counts as the lower zone.
     */
    private var screenHeight: Int = -1
    @SuppressLint("ClickableViewAccessibility")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Repeated start requests reuse the existing views, so the overlay is never added twice.
        if (floatingView == null) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.widget_floating, null)

            //Add the view to the window
            val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            )

            //Specify the view position
            params.gravity = Gravity.TOP or Gravity.END
            // With END gravity, x is the distance from the right edge, so a larger x moves the
            // widget left.
            params.x = 0
            params.y = 100

            //Add closeIcon View
            val closeIconPaarms = WindowManager.LayoutParams(
                    140,
                    140,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT

            )
            // The target is 140 by 140 pixels, 100 pixels above the bottom edge, centred
            // horizontally.
            closeIconPaarms.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            closeIconPaarms.y = 100
            windowManager = getSystemService(WINDOW_SERVICE) as WindowManager


            closeIcon = ImageView(this)
            closeIcon!!.setImageResource(R.drawable.ic_baseline_cancel_red_24)
            // Hidden until a touch starts on the widget.
            closeIcon!!.visibility = View.GONE
            windowManager!!.addView(closeIcon, closeIconPaarms)

            windowManager!!.addView(floatingView, params)
            floatingView!!.visibility = View.VISIBLE
            screenHeight = windowManager?.defaultDisplay?.height ?: -1

            floatingView!!.setOnTouchListener(object : View.OnTouchListener {
                // These fields keep the widget position and raw touch point from ACTION_DOWN for
                // the rest of the gesture.
                var initialX = 0
                var initialY = 0
                var touchX = 0f
                var touchY = 0f
                var downTime: Long = 0

                @SuppressLint("LongLogTag")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            val calendar = Calendar.getInstance()
                            downTime = calendar.timeInMillis
                            closeIcon!!.visibility = View.VISIBLE
                            initialX = params.x
                            initialY = params.y
                            touchX = event.rawX
                            touchY = event.rawY
                            // Returning false lets the view's own touch handling run. MOVE and UP
                            // reach this listener only if that handling claims the gesture.
                            return false
                        }
                        MotionEvent.ACTION_UP -> {
                            val calendar = Calendar.getInstance()
                            val clickDuration = calendar.timeInMillis - downTime
                            closeIcon!!.visibility = View.GONE

                            // Subtracting rawX matches the right-edge offset. For example,
                            // initialX 0 with a touch that moves from x 500 to 400 gives x = 100,
                            // so the widget sits 100 pixels further from the right edge.
                            val floatX: Float = touchX - event.rawX + initialX
                            params.x = floatX.roundToInt()
                            // For example, initialY 100, touchY 300 and rawY 1500 give y = 1300.
                            // With screenHeight 2000 the threshold is 1200, so the service stops.
                            params.y = (event.rawY - touchY).roundToInt() + initialY
                            // A short press skips the zone check, so a quick tap never closes the
                            // overlay, even inside the lower zone.
                            if (clickDuration < 200) {
                                //Performing Click Action
                                Toast.makeText(this@OverLayService,
                                        "click duration less than 200 ms",
                                        Toast.LENGTH_SHORT)
                                        .show()
                            } else {
                                // Released in the lower part of the screen: close the overlay
                                if (params.y.toDouble() > 0.6 * screenHeight) {
                                    // stopSelf leads to onDestroy, which removes both overlay
                                    // views.
                                    stopSelf()
                                } else Log.d(logTag,
                                        "ontouch: actionUp height is:" + screenHeight)
                            }

                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            params.x = (touchX - event.rawX).roundToInt() + initialX
                            params.y = (event.rawY - touchY).roundToInt() + initialY
                            // Each move is applied right away, so the widget follows the finger.
                            windowManager!!.updateViewLayout(floatingView, params)
                            // Red marks the zone where release closes the overlay; white marks
                            // everywhere else.
                            if (params.y.toDouble() > 0.6 * screenHeight) {
                                closeIcon!!.setImageResource(R.drawable.ic_baseline_cancel_red_24)
                            } else closeIcon!!.setImageResource(R.drawable.ic_baseline_cancel_white_24)
                            return true
                        }
                        else -> return false
                    }
                }
            })
        }
        // If the process is killed, the system may restart the service with a null intent. The
        // intent is never read, so the floatingView check alone rebuilds the views.
        return START_STICKY
    }
}
