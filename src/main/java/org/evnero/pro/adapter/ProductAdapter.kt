/*
 * Lists Products from product_layout with description, identifier, an optional price and an
 * editable quantity field. Each quantity edit goes out to clickItemListener as (position,
 * quantity). Quantities come back in only through setQuantity, which keeps positive values per
 * product identifier in map, and onBindViewHolder writes the stored value into the field.
 * getItemViewType returns the position, so every position is its own view type and holders are not
 * recycled between positions.
 */
package org.evnero.pro.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import java.util.HashMap
import java.util.Locale

import org.evnero.domain.Product
import org.evnero.pro.R

class ProductAdapter(
    private val context: Context,
    private val productsList: List<Product>,
    private val clickItemListener: (Int, Long) -> Unit,
    private val showPrice: Boolean
) : RecyclerView.Adapter<ProductAdapter.MyViewHolder>() {

    /**
     * Maps product identifier to quantity. setQuantity only ever stores values above zero here.
     */
    private val map = HashMap<String, Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val orderView =
            LayoutInflater.from(parent.context).inflate(R.layout.product_layout, parent, false)
        return MyViewHolder(orderView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // A tap anywhere on the card focuses the quantity field and asks for the soft keyboard.
        holder.cardView.setOnClickListener {
            holder.txtProductQuantity.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(holder.txtProductQuantity, InputMethodManager.SHOW_IMPLICIT)
        }
        val product = productsList[position]

        holder.txtProductName.text = product.description
        holder.txtProductCode.text = product.identifier
        // When showPrice is false the price view is hidden, so no price text is set.
        if (showPrice) {
            holder.txtProductPrice.text =
                String.format(context.getString(R.string.price), product.proPrice)
        } else {
            holder.txtProductPrice.visibility = View.GONE
        }
        // Every edit reports the bound position and the typed quantity to clickItemListener. Empty
        // text is reported as 0. The watcher of an earlier bind is removed first.
        holder.txtProductQuantity.removeTextChangedListener(holder.quantityWatcher)
        holder.quantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The position is the one captured at bind time.
                clickItemListener(position, if (s.isNotEmpty()) s.toString().toLong() else 0)
            }

            override fun afterTextChanged(s: Editable) {
                // A lone "0" is cleared, which fires onTextChanged again with empty text. Typing
                // "0" therefore reports 0 twice and leaves the field blank.
                if (s.toString() == "0") {
                    s.clear()
                }
            }

        }
        holder.txtProductQuantity.addTextChangedListener(holder.quantityWatcher)

        // With no stored entry the field keeps its current text. The watcher is already attached,
        // so setText here reports the stored quantity back to clickItemListener during the bind.
        if (map.containsKey(product.identifier)) {
            holder.txtProductQuantity.setText(if (map[product.identifier]!! > 0) String.format(
                Locale.getDefault(),
                "%d",
                map[product.identifier]
            ) else "")
            // Puts the cursor after the restored digits.
            holder.txtProductQuantity.setSelection(holder.txtProductQuantity.text.length)
        }

    }

    fun setQuantity(productCode: String, quantity: Long) {

        // Zero or negative quantities drop the entry. For example, setQuantity("A1", 3) stores 3,
        // and a later setQuantity("A1", 0) removes "A1".
        if (quantity <= 0) {
            map.remove(productCode)
        } else {
            map[productCode] = quantity
        }

    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val cardView: CardView = view.findViewById(R.id.product_card)
        val txtProductName: TextView = view.findViewById(R.id.txtProductName)
        val txtProductCode: TextView = view.findViewById(R.id.txtProductCode)
        val txtProductPrice: TextView = view.findViewById(R.id.txtProductPrice)
        val txtProductQuantity: EditText = view.findViewById(R.id.product_quantity)
        /**
         * Kept on the holder so the next bind can remove this exact watcher before adding its own.
         */
        var quantityWatcher: TextWatcher? = null

    }
}
