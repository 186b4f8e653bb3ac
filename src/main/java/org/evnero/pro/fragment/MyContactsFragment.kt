/*
 * Shows the contacts that ContactModel lists for instance.id in a two-column grid, with a button
 * that opens ContactActivity to add a contact. onCreateView inflates the layout and stores the
 * list and empty-message views in fields. onResume reloads the contacts each time the screen comes
 * back, builds a new adapter and decides which of the two views is visible. refreshList only
 * redraws the adapter that is already attached, so onResume must have run first.
 */
package org.evnero.pro.fragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.evnero.domain.datamodel.ContactModel
import org.evnero.pro.R
import org.evnero.pro.activity.ContactActivity
import org.evnero.pro.adapter.MyContactsAdapter
import org.evnero.pro.fragment.base.DefaultFragment

class MyContactsFragment : DefaultFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_contacts, container, false)

        contactsRecyclerView = view.findViewById(R.id.contacts_recyclerView)
        contactsRecyclerView!!.setHasFixedSize(true)
        noContactsTxt = view.findViewById(R.id.noLeds_txt)
        // A span count of 2 puts two items in each row, even though the variable is called
        // verticalLayoutManager.
        val verticalLayoutManager = GridLayoutManager(activity, 2)
        contactsRecyclerView!!.layoutManager = verticalLayoutManager
        val fab = view.findViewById<FloatingActionButton>(R.id.fab_addContact)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(activity, ContactActivity::class.java)
                intent.putExtra("TYPE", "NEW")
                activity!!.startActivity(intent)
            }
        })
        logEventInFirebase("enter_my_contacts")
        return view
    }

    override fun onResume() {
        super.onResume()
        val contactModel = ContactModel()
        // Reloading in onResume rather than onCreateView means a contact saved in ContactActivity
        // shows up when the user comes back.
        val contacts = contactModel.list(instance.id!!)
        val adapter = MyContactsAdapter(context!!, contacts, this)
        contactsRecyclerView!!.adapter = adapter
        // Exactly one of the two views is visible. With zero contacts the grid is GONE and the
        // message is shown.
        contactsRecyclerView!!.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
        noContactsTxt!!.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }


    fun refreshList() {
        // Fetches no new data. It only re-binds the adapter's current list, and it needs the
        // adapter that onResume attached.
        contactsRecyclerView?.adapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These are set in onCreateView, and every later use with !! assumes the view has been
     * created.
     */
    private var contactsRecyclerView: RecyclerView? = null
    private var noContactsTxt: TextView? = null
}
