/*
 * Makes a card follow a horizontal finger drag and tilt as it moves, then either fly off the left
 * or right edge or spring back when released. onTouchEvent moves the card through setTranslationX,
 * which also sets the rotation and reports drag progress to moveListener. A release past a third
 * of the width, or a call to swipeOut, first asks moveListener through onSwipeRequested; its
 * answer leads either to animateOut, which ends in onSwiped, or to springBack. animatingOut blocks
 * touches and further swipes while the exit runs, and animator holds the current spring-back so a
 * new drag can stop it.
 */
package com.lorrelix.social.arab.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.annotation.Keep
import app.listeners.AnimatorListenerAdapter2
import com.lorrelix.social.arab.base.WeakConsumer
import kotlin.math.pow

/*
 *  卡片滑动控件
 */
class DragCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /*
     * 控制是否接收滑动事件
     */
    var srollable: Boolean = true

    /*
     * 滑动方向
     */
    enum class Direction {
        LEFT,
        RIGHT
    }

    /*
     * 滑动动作监听
     */
    interface MoveListener {

        /*
         * 请求滑出,通过回调确认是否允许
         */
        fun onSwipeRequested(direction: Direction, callback: WeakConsumer<Boolean>)

        /*
         * 拖动进度
         */
        fun onDragProgress(progress: Float, direction: Direction?)

        /*
         * 滑动出界
         */
        fun onSwiped(cardView: DragCardView, direction: Direction)
    }

    /**
     * With no listener, swipeOut has nobody to ask, so the card never animates out.
     */
    var moveListener: MoveListener? = null

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchedTopHalf = true // 触点在View上半部(影响旋转角度)
    private var dragging: Boolean = false
    private var animatingOut: Boolean = false
    private var animator: AnimatorSet? = null

    companion object {
        /**
         * Pixels of raw finger movement, on either axis, before a gesture counts as a drag.
         */
        private const val threshold = 5 // 滑动触发事件阈值
        /**
         * Used only by springBack; animateOut computes its own length.
         */
        private const val duration = 1500L // 动画周期毫秒数
    }

    /**
     * While disabled, touches are not dispatched at all, neither to this view nor to its children.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return if (!isEnabled) false
        else super.dispatchTouchEvent(event)
    }

    /*
     * 处理点击滑动事件
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!srollable || animatingOut) return false
        if (!isEnabled) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                // Uses the view-local y, so the half is measured against the card's own height.
                touchedTopHalf = event.y < height / 2.0f
                dragging = false
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    onTouchReleased()
                } else {
                    // A touch that never passed the threshold counts as a click.
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag is settled the same way as a release.
                if (dragging) onTouchReleased()
            }
            MotionEvent.ACTION_MOVE -> {
                // Only horizontal movement moves the card; vertical movement only counts towards
                // the threshold. dragging is recomputed from the total offset on every move, so
                // coming back within 5 px of the down point clears it.
                val translation = event.rawX - downX
                val distanceY = event.rawY - downY
                dragging = Math.abs(translation) > threshold || Math.abs(distanceY) > threshold
                if (dragging) {
                    // 取消已存在的还原动画
                    if (animator != null && animator!!.isRunning) {
                        // Cancelling the set also fires onAnimationEnd, so the finger offset is
                        // applied once the spring-back has stopped.
                        animator?.addListener(object : AnimatorListenerAdapter2() {
                            override fun onAnimationEnd(animation: Animator) {
                                dragTo(translation)
                            }
                        })
                        animator?.cancel()
                    } else {
                        dragTo(translation)
                    }
                }
            }
        }
        return true
    }

    /*
     * 处理手指松开事件
     */
    private fun onTouchReleased() {
        // Example: with width 300, a release at translationX -120 exceeds 100 and requests a LEFT
        // swipe, while -80 springs back.
        if (Math.abs(translationX) > width / 3.0f) {
            // 越过水平边界,永久划出 (3分之1界限)
            swipeOut(if (translationX < 0) Direction.LEFT else Direction.RIGHT)
        } else {
            // 回弹到0
            springBack()
        }
    }


    /*
     * 回弹效果
     */
    private fun springBack() {
        val hv = ObjectAnimator.ofFloat(this, "translationX", translationX, 0f)
        val vv = ObjectAnimator.ofFloat(this, "translationY", translationY, 0f)
        animator = AnimatorSet().apply {
            this.duration = DragCardView.duration
            interpolator = TimeInterpolator {
                // 回弹涡漩效果
                elasticEase(it)
            }
            addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationEnd(animation: Animator) {
                    // Forces exact zero at the end, including when cancel ends the set early.
                    translationX = 0f
                    translationY = 0f
                }
            })
            playTogether(hv, vv)
            start()
        }
    }

    /*
     * 回弹涡漩效果
     */
    private fun elasticEase(progress: Float): Float {
        // Worked values: progress 0 gives sin(-π/2)+1 = 0, 0.2 gives 1.25, 0.5 gives exactly 1 and
        // 1 gives about 1.001, so the card overshoots past its rest place and settles.
        return (2.0.pow(-10.0 * progress) * Math.sin((progress - 0.1) * (2.0 * Math.PI) / 0.4) + 1).toFloat()
    }

    /*
     * 滑动出界，请求确定 (also the like and dislike buttons)
     */
    fun swipeOut(direction: Direction?) {
        // Public so buttons can start the same exit as a drag; does nothing while an exit is
        // running or when direction is null.
        if (!animatingOut && direction != null) {
            // The card does not move until the listener answers through the callback: true runs
            // the exit, false springs back.
            moveListener?.onSwipeRequested(direction, WeakConsumer { onSwipeConfirmed(direction, it) })
        }
    }

    /*
     * 请求滑动结果处理
     */
    private fun onSwipeConfirmed(direction: Direction, can: Boolean) {
        if (can) {
            animateOut(direction)
        } else {
            springBack()
        }
    }

    /*
     * 拖动View横向偏移
     */
    private fun dragTo(dx: Float) {
        translationX = dx
    }

    /*
     * 划出界动画
     */
    private fun animateOut(direction: Direction) {
        if (animatingOut) return
        var dx: Float = 0f
        // 划动出左右边界动画
        when {
            direction == Direction.LEFT -> {
                // Example: left 20 and width 300 give dx -320, which puts the card's right edge at
                // the parent's left edge.
                dx = -(this@DragCardView.left + this@DragCardView.width).toFloat() // view左滑直到全部出边界
            }
            // A RIGHT swipe needs a View parent to measure the distance; otherwise dx stays 0 and
            // nothing animates.
            direction == Direction.RIGHT && parent is View -> {
                dx = ((this@DragCardView.parent) as View).width.toFloat() - this@DragCardView.left
            }
            else -> {
                dx = 0f
            }
        }
        if (dx != 0f) {
            // Stops the spring-back without running its end listeners
            animator?.removeAllListeners()
            animator?.cancel()
            // Set before start so that touches and swipeOut are blocked for the whole exit.
            animatingOut = true
            ObjectAnimator.ofFloat(this@DragCardView, "translationX", this@DragCardView.translationX, dx).apply {
                // Time scales with the distance still left, up to 500 ms from rest; example: dx
                // -300 from translationX -120 leaves 180 of 300, giving 300 ms.
                duration = (Math.abs(dx - this@DragCardView.translationX) / Math.abs(dx) * 500).toLong()
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter2() {
                    override fun onAnimationEnd(animation: Animator) {
                        animatingOut = false
                        // The card is put back at its centre, both axes, before onSwiped is
                        // called.
                        translationX = 0f
                        translationY = 0f
                        moveListener?.onSwiped(this@DragCardView, direction)
                    }
                })
            }.start()
        }
    }


    /*
     * 根据拖动偏移，旋转View
     */
    @Keep
    override fun setTranslationX(translationX: Float) {
        // Also the path for every animator here, because ObjectAnimator sets "translationX" by
        // name and @Keep keeps this setter. Example: width 300 and translationX 100 give progress
        // 0.33, a rotation of 10° (-10° when grabbed in the bottom half) and a reported progress
        // of 1.0.
        super.setTranslationX(translationX)
        val progress = translationX / width
        // 水平拖动进度 0.0 - 1.0
        // 滑动距离到达宽度1/3为进度1.0
        setRotation(30 * progress * (if (touchedTopHalf) 1 else -1))
        val progressAbs = Math.abs(progress * 3)
        moveListener?.onDragProgress(if (progressAbs > 1.0f) 1.0f else progressAbs,
                when {
                    translationX > 0 -> Direction.RIGHT
                    translationX < 0 -> Direction.LEFT
                    else -> null
                }
        )
    }

}
