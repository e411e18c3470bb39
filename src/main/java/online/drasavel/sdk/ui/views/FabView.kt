/*
 * A floating action button that the user drags inside its parent and that snaps to the nearer left
 * or right edge on release, while a touch that barely moves counts as a click. Each constructor
 * registers the view as its own touch listener and applies the same tint and 0.65 alpha.
 * ACTION_DOWN records the raw touch point and the offset from it to the view's position.
 * ACTION_MOVE and ACTION_UP add that offset to the new raw point, so the spot first touched stays
 * under the finger. onTouch casts the layout params to MarginLayoutParams and the parent to View.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import online.drasavel.sdk.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FabView : FloatingActionButton, View.OnTouchListener {
    /**
     * The view position minus the raw touch position at ACTION_DOWN, kept for the whole gesture.
     */
    private var dX = 0f
    private var dY = 0f
    /**
     * The raw touch point at ACTION_DOWN, used on ACTION_UP to tell a click from a drag.
     */
    private var downRawX = 0f
    private var downRawY = 0f

    constructor(context: Context) : super(context) {
        setOnTouchListener(this)
        this.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorTextDark))
        this.alpha = 0.65f
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(this)
        this.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorTextDark))
        this.alpha = 0.65f
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setOnTouchListener(this)
        this.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorTextDark))
        this.alpha = 0.65f
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // Example: a view at x 100 touched at rawX 150 gives dX -50, so moving the finger
                // to rawX 300 places the view at x 250.
                dX = v.x - downRawX
                dY = v.y - downRawY
                return true // Consumed
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = event.rawX + dX
                val newY = event.rawY + dY
                // A zero duration moves the view immediately on each move event.
                v.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start()
                return true // Consumed
            }

            MotionEvent.ACTION_UP -> {
                val upRawX = event.rawX
                val upRawY = event.rawY
                val upDX = upRawX - downRawX
                val upDY = upRawY - downRawY
                val viewWidth = v.width
                val viewHeight = v.height
                val viewParent = v.parent as View
                val parentWidth = viewParent.width
                val parentHeight = viewParent.height
                var newX = event.rawX + dX
                // The clamp runs on ACTION_UP only, so while moving the view can pass the parent's
                // edges.
                newX = max(params.leftMargin.toFloat(), newX) // Don't allow the FAB past the left hand side of the parent
                newX = min( // Don't allow the FAB past the right hand side of the parent
                    (parentWidth - viewWidth - params.rightMargin).toFloat(),
                    newX
                )
                var newY = event.rawY + dY
                newY = max(params.topMargin.toFloat(), newY) // Don't allow the FAB past the top of the parent
                newY = min( // Don't allow the FAB past the bottom of the parent
                    (parentHeight - viewHeight - params.bottomMargin).toFloat(),
                    newY
                )
                // Snap to the nearer horizontal edge
                if (newX < (parentWidth - viewWidth) / 2) {
                    // Example: a parent 1080 wide and a view 168 wide give a midpoint of 456; newX
                    // 300 snaps left, 600 snaps right, and exactly 456 matches neither branch, so
                    // the view stays where the last move put it.
                    v.animate()
                        .x(params.leftMargin.toFloat())
                        .y(newY)
                        .setDuration(200)
                        .start()
                } else if (newX > (parentWidth - viewWidth) / 2) {
                    // The right edge position puts the view's right side at the parent's right
                    // margin.
                    v.animate()
                        .x(parentWidth.toFloat() - params.rightMargin - viewWidth)
                        .y(newY)
                        .setDuration(200)
                        .start()
                }
                // Only the total displacement from down to up is checked, so a drag that ends near
                // its start also counts as a click; the snap animation above has already started
                // either way.
                return if (abs(upDX) < CLICK_DRAG_TOLERANCE && abs(upDY) < CLICK_DRAG_TOLERANCE) // A click
                    performClick()
                else // Consumed
                    true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    companion object {
        private const val CLICK_DRAG_TOLERANCE = 10f // Movement below this many pixels counts as a click
    }
}
