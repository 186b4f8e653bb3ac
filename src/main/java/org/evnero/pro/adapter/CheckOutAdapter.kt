/*
 * Lists products for checkout with an editable quantity per row. Each row shows the stored
 * quantity from the shared map, keyed by product identifier, and reports every edit through
 * clickItemListener with the row position and the parsed value. The adapter reads the map but
 * never writes it, so the caller keeps it current from those callbacks. refresh only swaps the
 * list reference, so rows change when they are next bound.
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

import java.util.Locale

import org.evnero.domain.Product
import org.evnero.pro.R

class CheckOutAdapter(private val context: Context, private var productsList: List<Product>?, private val map: HashMap<String, Long>, private val clickItemListener: (position: Int, value: Long) -> Unit, private val showPrice: Boolean) : RecyclerView.Adapter<CheckOutAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.product_layout, parent, false)
        return MyViewHolder(itemView)
    }

    fun refresh(products: List<Product>) {
        productsList = products
    }

    override fun onBindViewHolder(holder: CheckOutAdapter.MyViewHolder, position: Int) {
        // Positions past the end of the list are left unbound.
        if(position < productsList!!.size) {
            // Tapping anywhere on the card moves focus to the quantity field and opens the
            // keyboard for it.
            holder.cardView.setOnClickListener {
                holder.txtProductQuantity.requestFocus()
                val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(holder.txtProductQuantity, InputMethodManager.SHOW_IMPLICIT)
            }

            val product = productsList!![position]

            holder.txtProductName.text = product.description
            holder.txtProductCode.text = product.identifier
            if(showPrice) {
                holder.txtProductPrice.text = String.format(context.getString(R.string.price), product.proPrice)
            } else {
                holder.txtProductPrice.visibility = View.GONE
            }

            holder.txtProductQuantity.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            }

            holder.txtProductQuantity.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Empty text is reported as 0, so clearing the field tells the listener the
                    // quantity is zero.
                    clickItemListener.invoke(position, if (s.isNotEmpty()) s.toString().toLong() else 0)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Typing a lone 0 clears the field. The clear fires onTextChanged again with
                    // empty text, so the listener receives 0 twice and the row shows blank.
                    if (s.toString() == "0") {
                        s.clear()
                    }
                }
            })

            val identifier = product.identifier

            if (map.containsKey(identifier)) {
                // A stored 3 shows as 3 with the cursor placed at the end. A stored 0 or less
                // shows blank, and a product missing from the map keeps whatever text the field
                // already held.
                val value = if (map[product.identifier]!! > 0) String.format(Locale.getDefault(), "%d", map[product.identifier]!!) else ""
                holder.txtProductQuantity.setText(value)
                holder.txtProductQuantity.setSelection(holder.txtProductQuantity.text.length)
            }
        }
    }

    override fun getItemCount(): Int {
        return productsList!!.size
    }

    /**
     * Using the position as the view type means RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int) = position

    class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val cardView: CardView = v.findViewById(R.id.product_card)
        val txtProductName: TextView = v.findViewById(R.id.txtProductName)
        val txtProductCode: TextView = v.findViewById(R.id.txtProductCode)
        val txtProductPrice: TextView = v.findViewById(R.id.txtProductPrice)
        val txtProductQuantity: EditText = v.findViewById(R.id.product_quantity)
    }
}
