/*
 * Stand-in for the removed Kotlin Android Extensions plugin (kotlinx.android.synthetic): the view
 * properties of layout activity_miles (on its views) that the app uses, each a findViewById of that id.
 */
package kotlinx.android.synthetic.main.activity_miles.view

import org.evnero.pro.R

/**
 * Each getter is typed non-null, so a view absent under this receiver fails with an exception
 * here, whereas the plugin's synthetic properties were platform-typed and yielded null.
 */
val android.view.View.account_type_icon: android.widget.ImageView get() = findViewById(R.id.account_type_icon)
val android.view.View.tiko_type_name: android.widget.TextView get() = findViewById(R.id.tiko_type_name)
val android.view.View.tiko_balance: android.widget.TextView get() = findViewById(R.id.tiko_balance)
val android.view.View.tiko_transfer: android.view.View get() = findViewById(R.id.tiko_transfer)
val android.view.View.tiko_pay: android.view.View get() = findViewById(R.id.tiko_pay)
val android.view.View.tiko_change: android.view.View get() = findViewById(R.id.tiko_change)
val android.view.View.tiko_receive: android.view.View get() = findViewById(R.id.tiko_receive)
val android.view.View.tiko_transfer_card: android.view.View get() = findViewById(R.id.tiko_transfer_card)
val android.view.View.tiko_receive_card: android.view.View get() = findViewById(R.id.tiko_receive_card)
val android.view.View.tiko_transactions: android.support.v7.widget.RecyclerView get() = findViewById(R.id.tiko_transactions)
val android.view.View.tiko_transactions_loading: android.view.View get() = findViewById(R.id.tiko_transactions_loading)
val android.view.View.tiko_transactions_warning: android.view.View get() = findViewById(R.id.tiko_transactions_warning)
val android.view.View.tiko_transactions_warning_text: android.widget.TextView get() = findViewById(R.id.tiko_transactions_warning_text)
val android.view.View.tiko_transactions_offline_warning: android.view.View get() = findViewById(R.id.tiko_transactions_offline_warning)
