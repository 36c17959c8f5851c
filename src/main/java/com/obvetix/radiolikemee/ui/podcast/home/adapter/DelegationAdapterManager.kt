/*
 * Routes the three adapter calls to the first registered delegate that matches, and passes every
 * delegate click on to the listener given in the constructor. Delegates are tried in the order
 * they were added, so an earlier delegate wins when two claim the same item or share a view type.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class DelegationAdapterManager(private val listener: ItemClickListener): ItemClickListener {

    private val delegates = ArrayList<AdapterDelegate>()

    fun addDelegate(delegate: AdapterDelegate): DelegationAdapterManager {
        // Each delegate gets this manager as its click target, not the outer listener, so its
        // clicks pass through onItemClick below.
        delegates.add(delegate.withListener(this))
        return this
    }

    fun getItemViewType(items: List<Any>, position: Int): Int {
        delegates.forEach {
            if (it.isForViewType(items, position)) {
                return it.getViewType()
            }
        }

        throw Exception("No item to match items")
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        delegates.forEach {
            if (it.getViewType() == viewType) {
                return it.onCreateViewHolder(parent)
            }
        }

        throw Error("No items to match")
    }

    fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder) {
        delegates.forEach {
            if (it.getViewType() == holder.itemViewType) {
                it.onBindViewHolder(items, position, holder)
                return
            }
        }

        throw Error("No items to match")
    }

    override fun onItemClick(position: Int, subPosition: Int) {
        listener.onItemClick(position, subPosition)
    }
}
