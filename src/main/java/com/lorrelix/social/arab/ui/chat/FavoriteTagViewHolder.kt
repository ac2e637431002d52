/*
 * Holds one favorite tag item view; ChatTools.bindHeader sets its text as a TextView.
 */
package com.lorrelix.social.arab.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FavoriteTagViewHolder(view: View) : RecyclerView.ViewHolder(view)
