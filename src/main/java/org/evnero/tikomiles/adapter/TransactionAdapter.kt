/*
 * Binds a list of Transaction objects into card rows of a RecyclerView. onCreateViewHolder
 * inflates one row layout, and TransactionViewHolder caches its child views. onBindViewHolder then
 * fills those views for each position, comparing each transaction's day with the previous entry so
 * a date header appears only at the start of each run of same-day items. Outgoing and incoming
 * transactions get different icons, a signed amount format and a color, and tapping a card toggles
 * its detailed timestamp.
 */
package org.evnero.tikomiles.adapter

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.Locale
import org.evnero.data.getBasicDate
import org.evnero.data.getBasicDateWithClock
import org.evnero.domain.Transaction
import org.evnero.tikomiles.R

class TransactionAdapter(private val context: Context,
                         private val transactionList: List<Transaction>)
    : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    /**
     * The string values are compared with Transaction.type using ==, so the match is exact and
     * case-sensitive.
     */
    enum class TransactionType(val value: String) { DEPOSIT("Deposit"), WITHDRAWAL("Withdrawal") }

    class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val transactionItem: CardView = view.findViewById(R.id.transaction_item)
        val transactionGroupTitle: TextView = view.findViewById(R.id.transaction_date_group)
        val transactionPerson: TextView = view.findViewById(R.id.transaction_person)
        val transactionAmount: TextView = view.findViewById(R.id.transaction_amount)
        val transactionDate: TextView = view.findViewById(R.id.transaction_date)
        val transactionReason: TextView = view.findViewById(R.id.transaction_reason)
        val payIcon: FloatingActionButton = view.findViewById(R.id.transaction_pay_icon)
        val receiveIcon: FloatingActionButton = view.findViewById(R.id.transaction_receive_icon)

        /**
         * Toggle state for the timestamp line; it lives on the holder, so onBindViewHolder resets
         * it when the view is reused for another position.
         */
        var showDate = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.transaction_item, parent, false)
        return TransactionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {

        val currentTransaction = transactionList[position]
        // The first row has no predecessor, so it always gets a group header.
        val previousTransaction = if (position == 0) null else transactionList[position - 1]

        // A recycled view starts collapsed.
        holder.showDate = false
        holder.transactionDate.visibility = View.GONE
        // The listener captures the holder, not the position, so it toggles whichever transaction
        // the holder currently shows.
        holder.transactionItem.setOnClickListener({
            holder.showDate = !holder.showDate
            holder.transactionDate.visibility = if (holder.showDate) View.VISIBLE else View.GONE
        })

        // show transaction group date only once when transactions have the same date
        if (previousTransaction != null &&
                getBasicDate(previousTransaction.createdAt) == getBasicDate(currentTransaction.createdAt)) {
            // With three transactions whose getBasicDate strings are A, A, B, positions 0 and 2
            // show a header and position 1 hides it. Same-day items that are not adjacent each
            // start a new header.
            holder.transactionGroupTitle.visibility = View.GONE
        } else {
            holder.transactionGroupTitle.text = getBasicDate(currentTransaction.createdAt)
            holder.transactionGroupTitle.visibility = View.VISIBLE
        }

        holder.transactionDate.text = getBasicDateWithClock(currentTransaction.createdAt)
        holder.transactionReason.text = currentTransaction.reason

        // A recipient marks a row as outgoing whatever its type says. This branch is checked
        // first, so a transaction with both to and from set is shown as outgoing. A withdrawal
        // with no recipient shows the withdrawal string as the person.
        if (currentTransaction.to != null || currentTransaction.type == TransactionType.WITHDRAWAL.value) {
            holder.payIcon.visibility = View.VISIBLE
            holder.receiveIcon.visibility = View.GONE
            holder.transactionPerson.text = currentTransaction.to ?: context.getString(R.string.withdrawal)
            // The minus resource is used as a format pattern with amount as its argument,
            // formatted in the device's default locale.
            holder.transactionAmount.text = String.format(Locale.getDefault(),
                    context.getString(R.string.minus), currentTransaction.amount)
            holder.transactionAmount.setTextColor(ContextCompat.getColor(context, R.color.evneroRed))
        } else if (currentTransaction.from != null || currentTransaction.type == TransactionType.DEPOSIT.value) {
            holder.payIcon.visibility = View.GONE
            holder.receiveIcon.visibility = View.VISIBLE
            holder.transactionPerson.text = currentTransaction.from ?: context.getString(R.string.deposit)
            holder.transactionAmount.text = String.format(Locale.getDefault(),
                    context.getString(R.string.plus), currentTransaction.amount)
            holder.transactionAmount.setTextColor(ContextCompat.getColor(context, R.color.milesBlue))
        }
    }

    override fun getItemCount(): Int = transactionList.size
}
