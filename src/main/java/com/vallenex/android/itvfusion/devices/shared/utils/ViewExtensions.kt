/*
 * Shortcuts: inflate a layout with this group as parent, attached or not, and show or hide a view.
 */
package com.vallenex.android.itvfusion.devices.shared.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layout: Int, attach: Boolean): View = LayoutInflater.from(context).inflate(layout, this, attach)

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
