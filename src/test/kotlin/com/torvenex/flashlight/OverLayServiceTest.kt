/*
 * Robolectric tests of OverLayService's floating widget. Starting the service adds two
 * window-manager views, a hidden close icon and then the draggable widget. Touches dispatched to
 * the widget drive dragging, the close icon's colour, tapping and the service stopping itself.
 * JUnit creates a new instance of the class for each test, so every test gets a service that has
 * been created and started once. Views are read back from the shadow window manager in the order
 * they were added, and positions are compared with fractions of the default display height,
 * written h below.
 */
package com.torvenex.flashlight

import android.content.ComponentName
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers.setStaticField

@RunWith(RobolectricTestRunner::class)
class OverLayServiceTest {
    private val service = Robolectric.buildService(OverLayService::class.java).create().startCommand(0, 1)
    private val windowManager = service.get().getSystemService(WindowManager::class.java)
    /**
     * Recomputed on every read, so it reflects views added or removed since the service started.
     */
    private val views get() = Shadow.extract<ShadowWindowManagerImpl>(windowManager).views
    private val closeIcon get() = views[0] as ImageView
    private val widget get() = views[1]
    private val screenHeight = windowManager.defaultDisplay.height

    /**
     * Both event times are 0, so any press length the service measures cannot come from the
     * events; this is why the tests sleep to make a press long.
     */
    private fun touch(action: Int, x: Float, y: Float) =
            widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    private fun params(view: View) = view.layoutParams as WindowManager.LayoutParams

    private fun closeIconShows() = shadowOf(closeIcon.drawable).createdFromResId

    @Test
    fun startAddsTheHiddenCloseIconAndTheWidgetOnceAsOverlaysFromApi26() {
        // getServiceInfo throws if the manifest does not declare the service, so this call alone
        // checks the declaration.
        app().packageManager.getServiceInfo(ComponentName(app(), OverLayService::class.java), 0)
        // A second start command must not add the views again, so the count stays at two.
        service.startCommand(0, 2)
        assertEquals(2, views.size)
        val close = params(closeIcon)
        assertEquals(listOf(140, 140, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 100),
                listOf(close.width, close.height, close.gravity, close.y))
        assertEquals(View.GONE, closeIcon.visibility)
        assertEquals(listOf(Gravity.TOP or Gravity.END, 100), listOf(params(widget).gravity, params(widget).y))
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to O only while another service is created, then restored so that
        // later code sees the real level.
        setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.O)
        Robolectric.buildService(OverLayService::class.java).create().startCommand(0, 1)
        setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        // Every view in the list, including those of the second service, must use the overlay
        // window type.
        for (view in views) assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(view).type)
    }

    @Test
    fun draggingMovesTheWidgetAndColoursTheCloseIcon() {
        // Pressing shows the close icon. The move shifts the finger 30 left and 0.6h − 99 down.
        // With the widget anchored top-end, x becomes 30, and y goes from 100 to 0.6h + 1.
        touch(MotionEvent.ACTION_DOWN, 200f, 0f)
        assertEquals(View.VISIBLE, closeIcon.visibility)
        touch(MotionEvent.ACTION_MOVE, 170f, 0.6f * screenHeight - 99)
        assertEquals(listOf(30, Math.round(0.6f * screenHeight + 1)), listOf(params(widget).x, params(widget).y))
        // At widget y 0.6h + 1 the icon is red. A second move two pixels higher, to 0.6h − 1,
        // turns it white, so the switch lies between those values.
        assertEquals(R.drawable.ic_baseline_cancel_red_24, closeIconShows())
        touch(MotionEvent.ACTION_MOVE, 170f, 0.6f * screenHeight - 101)
        assertEquals(R.drawable.ic_baseline_cancel_white_24, closeIconShows())
    }

    @Test
    fun releasingInTheLowerPartStopsTheServiceAndRemovesItsViews() {
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        // The 200 ms sleep makes the press long enough to count as a drag release rather than a
        // tap.
        Thread.sleep(200)
        // Released at raw y 0.6h, the widget's y ends at 0.6h + 100, inside the lower part, so the
        // service stops itself.
        touch(MotionEvent.ACTION_UP, 0f, 0.6f * screenHeight)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // Destroying the service must remove both of its views from the window manager.
        service.destroy()
        assertEquals(0, views.size)
    }

    @Test
    fun releasingInTheUpperPartOrTappingKeepsTheWidget() {
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        Thread.sleep(200)
        // Here y ends at 0.6h − 1, just short of the lower part, so the service keeps running and
        // the close icon hides again.
        touch(MotionEvent.ACTION_UP, 0f, 0.6f * screenHeight - 101)
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
        assertEquals(View.GONE, closeIcon.visibility)

        // Without a sleep the press is a tap. Even when released at the bottom of the screen, it
        // only shows the short-click toast and does not stop the service.
        touch(MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(MotionEvent.ACTION_UP, 0f, screenHeight.toFloat())
        assertEquals("click duration less than 200 ms", ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
    }
}
