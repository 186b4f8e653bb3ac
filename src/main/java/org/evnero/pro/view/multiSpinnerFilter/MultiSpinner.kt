/*
 * Shows a multi-choice dialog in place of the spinner's own picker and reports the checked labels
 * through a callback. setItems must run first: it fills the parallel items and selected lists from
 * a TreeMap in key order and reports the initial selection. Toggles land in onClick, and both OK
 * and cancel end in onCancel, which delivers the result.
 */
package org.evnero.pro.view.multiSpinnerFilter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.AppCompatSpinner
import android.util.AttributeSet

import java.util.TreeMap

import org.evnero.pro.R

class MultiSpinner : AppCompatSpinner, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private var items: List<String>? = null
    private var selected: BooleanArray? = null
    private var listener: ((List<String>)->Unit)? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onClick(dialog: DialogInterface, which: Int,
                         isChecked: Boolean) {
        // which is the row index, the same index as in items, because both lists come from the
        // same map order.
        selected!![which] = isChecked
    }

    override fun onCancel(dialog: DialogInterface?) {
        // pass the currently checked items to the listener
        val zipData = items!!.zip(selected!!.toList())
        val filteredData = zipData.filter { it.second }
        val values = ArrayList<String>(filteredData.map { it.first })
        // With no items the listener is never called, but items with none checked still produce an
        // empty list.
        if (selected!!.isNotEmpty()) {
            listener?.invoke(values)
        }
    }

    override fun performClick(): Boolean {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.multispinner_title)
        builder.setMultiChoiceItems(items!!.toTypedArray<CharSequence>(), selected, this)
        builder.setPositiveButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
        builder.setOnCancelListener(this)
        builder.show()
        return true
    }


    fun setItems(items: TreeMap<String, Boolean>, listener: ((List<String>)-> Unit)?) {
        this.items = ArrayList(items.keys)
        this.listener = listener
        val values = ArrayList(items.values)
        selected = BooleanArray(values.size)
        for (i in 0 until items.size) {
            selected!![i] = values[i]
        }

        // onCancel ignores its argument, so null is fine here; for example {a=true, b=false}
        // reports [a] at once.
        onCancel(null)
    }
}
