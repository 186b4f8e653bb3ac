/*
 * Builds a toolbar and navigation drawer and fills the drawer's ListView with the positions from
 * drawerItems that offersAction allows, plus two fixed rows. Picking a row sets the shared
 * navItemIndex and currentTag in the companion object and calls loadFragment. loadFragment either
 * swaps a fragment into the frame and sets the title, or starts another activity. getActorInfo
 * refreshes the person's data from the server, stores it and rebuilds the drawer. onResume keeps
 * asking for the licence terms until SettingModel records them as accepted.
 */
package org.evnero.pro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.ArrayAdapter
import android.widget.ListView

import org.evnero.base.activity.LicenseAndPrivacyActivity
import org.evnero.data.api.CallbackResponse
import org.evnero.data.api.model.AccountStatusTypes
import org.evnero.data.api.model.ApiErrorV1
import org.evnero.data.api.model.ApiResponsePerson
import org.evnero.data.api.model.ApiResponsePersonConfigs
import org.evnero.data.api.webclient.PersonConfigsWebClient
import org.evnero.data.api.webclient.PersonWebClient
import org.evnero.data.sms.GetProjectsInfoTask
import org.evnero.domain.Action
import org.evnero.domain.Location
import org.evnero.domain.Role
import org.evnero.domain.datamodel.InstanceModel
import org.evnero.domain.datamodel.LocationModel
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.R
import org.evnero.pro.activity.base.GPSLocationActivity
import org.evnero.pro.fragment.GenerateCodeFragment
import org.evnero.pro.fragment.HomeFragment
import org.evnero.pro.fragment.MyContactsFragment
import org.evnero.pro.fragment.MyTrainingFragment
import org.evnero.pro.fragment.ReferralFragment
import org.evnero.pro.fragment.SettingsFragment
import org.evnero.pro.fragment.StockFragment
import org.evnero.pro.fragment.ValidateProAgentFragment
import org.evnero.pro.fragment.registerActivity.RegisterCompanionFragment
import org.evnero.pro.fragment.registerActivity.RegisterEnrollFragment
import org.evnero.pro.fragment.registerActivity.RegisterEnrollMalawiFragment
import org.evnero.pro.fragment.registerActivity.RegisterExploreEnrollFragment
import org.evnero.pro.fragment.registerActivity.RegisterSanitationFragment
import org.evnero.pro.fragment.registerActivity.RegisterVisitFragment
import org.evnero.pro.utils.constants.RegisterActivityInfo.ActivityLayout
import org.evnero.pro.utils.constants.constants as appConstants
import org.evnero.pro.utils.drawerItems
import org.evnero.pro.utils.offersAction
import org.evnero.registeraction.activity.RegisterActionActivity
import org.evnero.tikocard.activity.ActivateTikoCardActivity
import org.evnero.tikocard.activity.TikoCardActivity
import org.evnero.tikomiles.activity.MilesActivity
import org.evnero.walkthrough.activity.ButtonClick

/**
 * The hub: a toolbar with the search view, a drawer of the screens the user's roles allow, and
 * the container where those screens' fragments are shown.
 */
class MainActivity : GPSLocationActivity() {

    /**
     * This is assigned in onCreate before any listener that reads it is set.
     */
    private lateinit var drawer: DrawerLayout
    /** Drawer rows: a drawer position, or ABOUT / LICENSE. */
    private var drawerRows = listOf<Int>()
    /**
     * The dialog is kept so that a resume while it is still up does not stack a second one.
     */
    private var termsDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)
        // The toggle ties the toolbar's home button to the drawer. syncState draws the icon for
        // the drawer's current open or closed state.
        ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name).also {
            drawer.addDrawerListener(it)
            it.syncState()
        }
        findViewById<ListView>(R.id.nav_view).setOnItemClickListener { _, _, row, _ ->
            drawer.closeDrawers()
            // row is the ListView index, and drawerRows turns it into a drawer position, so
            // positions left out leave no gap. For example, with positions 0, 2 and 5 allowed, row
            // 1 opens position 2 and row 3 is ABOUT.
            when (val position = drawerRows[row]) {
                ABOUT -> startActivity(Intent(this, AboutActivity::class.java))
                LICENSE -> startActivity(Intent(this, LicenseAndPrivacyActivity::class.java))
                else -> {
                    // These are companion fields, so the chosen screen is shared by every
                    // MainActivity instance. The position comes from drawerItems.keys, so the
                    // lookup below finds it.
                    navItemIndex = position
                    currentTag = drawerItems[position]!!
                    // A null role is passed because only item 11 uses a role.
                    loadFragment(null)
                }
            }
        }
        // The drawer is filled from the locally stored roles before the first screen loads.
        // getActorInfo fills it again once the server answers.
        setUpDrawer()
        // The first screen is set only on a fresh start. After recreation, the fragment manager
        // restores the fragment that was on show.
        if (savedInstanceState == null) {
            navItemIndex = 0
            currentTag = drawerItems[0]!!
            loadFragment(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check runs on every resume. The neutral button closes the dialog and opens the
        // licence screen, so returning from that screen shows the dialog again.
        askForTerms()
    }

    /** Asks for the licence terms until they are accepted. */
    private fun askForTerms() {
        // Terms already accepted, or a dialog still showing, mean nothing is done.
        if (SettingModel().hasAcceptedTerms() || termsDialog?.isShowing == true) return
        // Because the dialog is not cancelable, back or an outside touch cannot dismiss it; only a
        // button does.
        termsDialog = AlertDialog.Builder(this)
            .setMessage(getString(org.evnero.base.R.string.license_warn))
            .setCancelable(false)
            .setPositiveButton(getString(org.evnero.base.R.string.acceptBtn)) { _, _ -> SettingModel().setAcceptedTerms() }
            .setNeutralButton(getString(org.evnero.base.R.string.viewLP)) { _, _ ->
                startActivity(Intent(this, LicenseAndPrivacyActivity::class.java))
            }
            .show()
    }

    private fun setUpDrawer() {
        val titles = titles()
        // The keys are sorted, so rows follow ascending positions whatever the map's own order.
        // ABOUT and LICENSE are appended last.
        drawerRows = drawerItems.keys.sorted().filter { offersAction(instance, constants, it) } + listOf(ABOUT, LICENSE)
        // The labels follow drawerRows one for one, which the click listener relies on. A
        // position's label is titles()[position], so the titles array must reach the highest
        // allowed position.
        findViewById<ListView>(R.id.nav_view).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, drawerRows.map {
            when (it) {
                ABOUT -> getString(R.string.nav_about)
                LICENSE -> getString(org.evnero.base.R.string.nav_license)
                else -> titles[it]
            }
        })
    }

    /** The drawer, home grid and screen titles; stockists and sales agents have their own. */
    fun titles(): Array<String> = resources.getStringArray(
        if (instance.roles.contains(Role.STOCKIST.value) || instance.roles.contains(Role.SALESAGENT.value)) R.array.nav_item_activity_titles_stockist
        else R.array.nav_item_activity_titles)

    /** Opens the screen of navItemIndex; role is the one whose visit is registered (item 11). */
    fun loadFragment(role: String?) {
        // Cases 1, 6 and 11 start an activity and yield null, so the frame and title stay as they
        // were. Any index not listed also yields null and does nothing.
        val fragment: Fragment? = when (navItemIndex) {
            0 -> HomeFragment()
            1 -> null.also { startActivity(Intent(this, MilesActivity::class.java)) }
            2 -> MyContactsFragment()
            3 -> StockFragment()
            // The register screen depends on the layout type of the activity info for the
            // instance's roles. If appConstants or its info is null, or the layout is another
            // value, nothing opens.
            4 -> when (appConstants?.getActivityInfoDictionary(instance.roles)?.registerActivityType) {
                ActivityLayout.VISIT -> RegisterVisitFragment()
                ActivityLayout.COMPANION -> RegisterCompanionFragment()
                ActivityLayout.SANITATION -> RegisterSanitationFragment()
                ActivityLayout.ENROLL_MALAWI -> RegisterEnrollMalawiFragment()
                ActivityLayout.EXPLORE_ENROLL -> RegisterExploreEnrollFragment()
                ActivityLayout.ENROLL -> RegisterEnrollFragment()
                else -> null
            }
            5 -> ReferralFragment()
            6 -> null.also {
                // If any role's permissions include ACTIVATE_CARD, the user goes to activation;
                // otherwise the card screen opens. A role missing from the dictionary counts as
                // not allowed.
                val activates = instance.roles.any { constants.permissionsDictionary?.get(it)?.contains(Action.ACTIVATE_CARD) == true }
                startActivity(Intent(this, if (activates) ActivateTikoCardActivity::class.java else TikoCardActivity::class.java))
            }
            7 -> ValidateProAgentFragment()
            8 -> MyTrainingFragment()
            9 -> GenerateCodeFragment()
            10 -> SettingsFragment()
            11 -> null.also { startActivity(Intent(this, RegisterActionActivity::class.java).putExtra("role", role)) }
            else -> null
        }
        if (fragment != null) {
            // The fragment is added under currentTag, which is how getActorInfo finds the home
            // fragment by drawerItems[0]. commitAllowingStateLoss does not throw after state is
            // saved, but the change can then be lost on restore.
            supportFragmentManager.beginTransaction().replace(R.id.frame, fragment, currentTag).commitAllowingStateLoss()
            // The title index matches the position: position 3 shows titles()[3].
            supportActionBar?.title = titles()[navItemIndex]
        }
    }

    /**
     * Stores the person's roles, name, business and location and the adult age from the server,
     * loads the projects, then shows the actions the roles allow.
     */
    fun getActorInfo() {
        // The instance id must be set. With no session, the method returns before any request is
        // sent.
        val instanceId = instance.id!!
        val sessionId = instance.sessionId ?: return
        // The three requests below start one after another without waiting, so their callbacks can
        // arrive in any order.
        PersonWebClient().personInfo(object : CallbackResponse<ApiResponsePerson, ApiErrorV1> {
            override fun success(result: ApiResponsePerson?) {
                // A success carrying no data changes nothing.
                val person = result?.data ?: return
                // Each model call writes against the id captured above. Roles missing from the
                // answer are stored as an empty list.
                InstanceModel().setRoles(instanceId, person.attributes.roles ?: emptyList())
                InstanceModel().setName(instanceId, person.attributes.name)
                InstanceModel().setBusinessName(instanceId, person.relationships?.business?.data?.attributes?.name)
                // A location without a name is stored with an empty name. A person with no
                // location passes null.
                LocationModel().setLocation(instanceId, person.relationships?.location?.data?.let {
                    Location(it.id, it.attributes?.name ?: "")
                })
                // Roles may have changed, so the drawer is rebuilt. The home fragment is updated
                // only when it is found by its tag and is attached.
                setUpDrawer()
                (supportFragmentManager.findFragmentByTag(drawerItems[0]) as HomeFragment?)?.takeIf { it.isAdded }
                    ?.setVisibleActions(instance)
            }

            override fun error(error: ApiErrorV1) {
                // Only an invalid session sends the user back to phone verification; other errors
                // are ignored.
                if (error.errors.any { it.status == AccountStatusTypes.InvalidSessionId.name }) {
                    startPhoneNumberVerification(this@MainActivity)
                }
            }
        }, constants, sessionId)
        PersonConfigsWebClient().personConfigs(object : CallbackResponse<ApiResponsePersonConfigs, ApiErrorV1> {
            override fun success(result: ApiResponsePersonConfigs?) {
                // The adult age comes from the config whose key matches. A missing entry, or text
                // that is not a whole number, stores null: "18" stores 18, "18.5" stores null.
                val adultAge = result?.configs?.firstOrNull { it.attributes?.key == ApiResponsePersonConfigs.adultAgeKey }
                InstanceModel().setAdultAge(instanceId, adultAge?.attributes?.value?.toIntOrNull())
            }

            // A failed request leaves the stored adult age untouched.
            override fun error(error: ApiErrorV1) {}
        }, constants, sessionId)
        // The projects task runs apart from the web calls, and its outcome is not awaited here.
        GetProjectsInfoTask(constants, instanceId, sessionId).execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the what's new walkthrough: done or skipped is not shown again, "show later" is
        if (requestCode == 91 && resultCode == Activity.RESULT_OK &&
            data?.getStringExtra("button") in listOf(ButtonClick.DONE.name, ButtonClick.SKIP.name)) {
            SettingModel().setHideWhatsNew(true)
        }
    }

    companion object {
        /**
         * These values are negative so that the when blocks in the click listener and setUpDrawer
         * can tell them apart from the positions that loadFragment handles, 0 to 11.
         */
        private const val ABOUT = -1
        private const val LICENSE = -2

        /** The drawer position on show, as in drawerItems. */
        var navItemIndex = 0
        /**
         * The tag is overwritten with drawerItems[position] on every pick and on a fresh start.
         */
        var currentTag = "home"
    }
}
