/*
 * Plain RecyclerView view holder that keeps only its wrapped view.
 */
package com.obvetix.radiolikemee.ui.player

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlayerViewHolder internal constructor(view: View) :
    RecyclerView.ViewHolder(view)
