/*
 * Checks the launch path: the splash opens the country picker after two seconds of clock, the
 * picker lists seven countries with "Kenya" in row 1, and picking that row stores "ke" as the
 * current instance before MainActivity is started.
 */
package org.evnero.pro

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.evnero.data.api.TestServer
import org.evnero.domain.datamodel.SettingModel
import org.evnero.pro.activity.CountryActivity
import org.evnero.pro.activity.MainActivity
import org.evnero.pro.activity.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var server: TestServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun launcherOpensThePickerAndAPickOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle(Duration.ofSeconds(2))
        val picker = next(splash, CountryActivity::class.java)
        val countries = picker.findViewById<RecyclerView>(R.id.countries_recycler_view)
        // measure(0, 0) passes UNSPECIFIED both ways, and the 4000-pixel layout gives room for
        // every row, so findViewHolderForAdapterPosition returns a holder instead of null.
        countries.measure(0, 0)
        countries.layout(0, 0, 1080, 4000)
        assertEquals(7, countries.adapter!!.itemCount)
        assertEquals("Kenya", countries.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.country_name).text)

        countries.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The pick is already stored when the click returns, before MainActivity is looked for.
        assertEquals("ke", SettingModel().getSetting().currentInstance)
        next(picker, MainActivity::class.java)
    }
}
