/*
 * Home screen that shows the user's available actions as a two-column grid of tiles. onCreateView
 * prepares the list and may show the what's-new screen. On every onResume the fragment either
 * opens number validation or asks MainActivity for actor info, and then rebuilds the tiles.
 * setVisibleActions collects tiles in a fixed order from the instance's allowed actions and roles
 * and hands them to a new HomeActionAdapter together with MainActivity.
 */
package org.evnero.pro.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.evnero.base.activity.ValidateNumberActivity
import org.evnero.base.utils.isOnline
import org.evnero.domain.Action
import org.evnero.domain.Instance
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.adapter.HomeActionAdapter
import org.evnero.pro.fragment.base.DefaultFragment
import org.evnero.pro.model.HomeAction
import org.evnero.pro.utils.offersAction
import org.evnero.pro.utils.showWhatsNew

class HomeFragment : DefaultFragment() {

    /**
     * Set in onCreateView; setVisibleActions asserts it is non-null, so it must run only after the
     * view exists.
     */
    private var homeRecyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        //UI
        homeRecyclerView = v.findViewById(R.id.actor_action_recycler_view)
        homeRecyclerView!!.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        homeRecyclerView!!.layoutManager = gridLayoutManager
        logEventInFirebase("enter_main_screen")

        // Both reads of the setting build a new SettingModel; currentInstance must be non-null
        // when the screen is shown.
        if (!SettingModel().getSetting(false).hideWhatsNew) {
            showWhatsNew(instanceIdentifier = SettingModel().getSetting(false).currentInstance!!, activity = activity!!)
        }
        return v
    }

    override fun onResume() {
        super.onResume()
        val instance = this.instance
        // Validation opens only when both conditions hold; an offline, unverified user falls to
        // the else branch and the actor info is requested.
        if(isOnline(context!!) && !instance.isVerifiedPhoneNumber){
            startActivityForResult(Intent(context, ValidateNumberActivity::class.java), 2)
        }else (activity as MainActivity?)!!.getActorInfo()
        // Runs in both branches, so the tiles are rebuilt on every resume, even while validation
        // is being opened.
        setVisibleActions(instance)
    }

    fun setVisibleActions(instance: Instance) {
        // Insertion order is the grid order: 1, 3, 4, then one register tile per qualifying role,
        // then 5, 6, 10.
        val actions = ArrayList<HomeAction>()
        val roles = instance.roles
        // Read once: each read of the property builds the instance's constants again.
        val constants = this.constants
        val actionTitles = (activity as MainActivity).titles()
        // Action ids double as indexes into the title arrays
        if (offersAction(instance, constants, 1)) {
            actions.add(HomeAction(actionTitles[1], 1, R.drawable.ic_wallet))
        }
        if (offersAction(instance, constants, 3)) {
            actions.add(HomeAction(actionTitles[3], 3, R.drawable.shop))
        }
        if (offersAction(instance, constants, 4)) {
            actions.add(HomeAction(actionTitles[4], 4, R.drawable.notepad))
        }
        // Each role whose permissions include REGISTER_VISIT adds its own tile with id 11 and
        // carries the role, so two such roles give two tiles.
        for (role in roles){
            if (constants.permissionsDictionary!!.containsKey(role)) {
                val rolePermissions = constants.permissionsDictionary!![role]
                if (rolePermissions!!.contains(Action.REGISTER_VISIT)) {
                    // The label fills registerActionLbl with the actionTypes entry at the role's
                    // label-index ordinal; an ordinal of 2 picks the third entry. The role must be
                    // in registerActionInfoDictionary.
                    val actionLbl : String = String.format(getString(R.string.registerActionLbl), resources.getStringArray(R.array.actionTypes)[constants.registerActionInfoDictionary!![role]!!.registerActionLabelIndex.ordinal])
                    actions.add(HomeAction(actionLbl,11,R.drawable.notepad,role))
                }
            }
        }
        if (offersAction(instance, constants, 5)) {
            actions.add(HomeAction(actionTitles[5], 5, R.drawable.add_user))
        }
        if (offersAction(instance, constants, 6)) {
            actions.add(HomeAction(actionTitles[6], 6, R.drawable.ic_id_card))
        }
        if (offersAction(instance, constants, 10)) {
            actions.add(HomeAction(actionTitles[10], 10, R.drawable.cogwheel))
        }
        // A new adapter replaces the previous one on each call.
        val actionAdapter = HomeActionAdapter(context!!, actions, (activity as MainActivity?)!!)
        homeRecyclerView!!.adapter = actionAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
