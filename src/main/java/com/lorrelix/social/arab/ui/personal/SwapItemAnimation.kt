/*
 * Animates two photo item views trading places, using their current positions and sizes, so both
 * must already be laid out. Each view is moved through holder.animateHolder with mirrored offsets
 * and inverse scales.
 */
package com.lorrelix.social.arab.ui.personal

class SwapItemAnimation(
        private val self: EditInfoActivity.PhotoViewHolder,
        private val other: EditInfoActivity.PhotoViewHolder,
        private val holder: EditInfoActivity.PhotoViewHolder
) : () -> Unit {
    override fun invoke() {
        val selfView = self.binding.root
        val otherView = other.binding.root

        // 被选中 Item 的尺寸
        val selfW = selfView.width.toFloat()
        val selfH = selfView.height.toFloat()

        // 交换目标 Item 的尺寸
        val otherW = otherView.width.toFloat()
        val otherH = otherView.height.toFloat()

        // 目标偏移
        val dx = otherView.x + otherW / 2 - (selfView.x + selfW / 2)
        val dy = otherView.y + otherH / 2 - (selfView.y + selfH / 2)

        // 目标缩放
        val scaleX = otherW / selfW
        val scaleY = otherH / selfH

        // 被选中 Item 移向目标位置
        holder.animateHolder(selfView, dx, dy, scaleX, scaleY)

        // 被交换 Item 移向被选中 Item 原来的位置
        holder.animateHolder(otherView, -dx, -dy, 1 / scaleX, 1 / scaleY)
    }
}
