/*
 * Shows a swipeable sequence of onboarding pages passed in through the launching intent and
 * reports how the user left it. The page list, read from the "pages" serializable extra, drives
 * the pager adapter, the row of indicator dots and each page's button setup. The page-change
 * listener redraws the dots and buttons whenever a page is selected. Each exit button writes the
 * time elapsed since setup into the same intent and returns it as the result. Next on the last
 * page and skip report RESULT_OK with a ButtonClick name, while show-later reports RESULT_CANCELED
 * without one.
 */
package org.evnero.walkthrough.activity

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.content.res.AppCompatResources
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_walkthrough.*
import org.evnero.walkthrough.R
import org.evnero.walkthrough.model.Page

class WalkthroughActivity : AppCompatActivity() {

    /**
     * Replaced in onCreate by the list from the intent. addBottomDots and the page listener read
     * this field.
     */
    private var pages = ArrayList<Page>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status bar; changeStatusBarColor then makes the bar itself
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window
                    .decorView
                    .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        setContentView(R.layout.activity_walkthrough)

        pages = intent.getSerializableExtra("pages") as ArrayList<Page>
        // An empty list closes the activity before any result is set, so the caller receives the
        // default canceled result with no extras.
        if (pages.isEmpty()) {
            finish()
            return
        }


        // The pager starts at page 0 and no selection event fires for it, so the dots and buttons
        // are set up for the first page here.
        addBottomDots(0)
        setVisibleButtons(pages.first())
        changeStatusBarColor()
        view_pager.adapter = MyViewPagerAdapter(pages)
        view_pager.addOnPageChangeListener(viewPagerPageChangeListener)

        // Taken once after setup, so every exit reports the same starting point for its duration.
        val initialTimestamp = System.currentTimeMillis()

        btn_next.setOnClickListener {
            // checking for last page
            val current = getItem(+1)
            if (current < pages.size) {
                // move to next screen
                view_pager.currentItem = current
            } else {
                // The result reuses the launching intent, so the caller gets the "pages" extra
                // back along with button and duration.
                intent.putExtra("button", ButtonClick.DONE.name)
                intent.putExtra("duration", (System.currentTimeMillis() - initialTimestamp))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        btn_skip.setOnClickListener {
            intent.putExtra("button", ButtonClick.SKIP.name)
            intent.putExtra("duration", (System.currentTimeMillis() - initialTimestamp))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // No "button" extra is written here, unlike the done and skip paths.
        btn_show_later.setOnClickListener {
            intent.putExtra("duration", (System.currentTimeMillis() - initialTimestamp))
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /**
     * Rebuilds the indicator from scratch on each call, with one bullet per page. For 4 pages and
     * currentPage 1, only the second dot gets the whiteOpacity color.
     */
    private fun addBottomDots(currentPage: Int) {
        layoutDots.removeAllViews()
        for (i in pages.indices) {
            val dots = TextView(this)
            dots.text = Html.fromHtml("&#8226;")
            dots.textSize = 35f

            if (i == currentPage)
                dots.setTextColor(ContextCompat.getColor(this, R.color.whiteOpacity))
            else
                dots.setTextColor(ContextCompat.getColor(this, R.color.blackOpacity))

            layoutDots.addView(dots)
        }
    }

    /**
     * Only selection matters here; both scroll callbacks are left empty.
     */
    private var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            addBottomDots(position)
            setVisibleButtons(pages[position])
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * View pager adapter
     */
    inner class MyViewPagerAdapter(private val pages: List<Page>) : PagerAdapter() {
        /**
         * Reassigned from the activity's system service on every instantiateItem call.
         */
        private var layoutInflater: LayoutInflater? = null

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater!!.inflate(R.layout.walkthrough_slide, container, false)

            view.findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(AppCompatResources.getDrawable(this@WalkthroughActivity, pages[position].imageId))

            // A null title or description hides its view rather than showing empty text.
            if (pages[position].title == null) view.findViewById<TextView>(R.id.title).visibility = View.GONE
            else view.findViewById<TextView>(R.id.title).text = pages[position].title

            if (pages[position].description == null) view.findViewById<TextView>(R.id.description).visibility = View.GONE
            else view.findViewById<TextView>(R.id.description).text = pages[position].description

            // Inverted pages get a white background and primary-colored text; other pages keep the
            // layout's own colors.
            if (pages[position].invertColors) {
                view.setBackgroundColor(resources.getColor(R.color.white))
                view.findViewById<TextView>(R.id.title).setTextColor(resources.getColor(R.color.colorPrimary))
                view.findViewById<TextView>(R.id.description).setTextColor(resources.getColor(R.color.colorPrimary))
            }

            container.addView(view)

            return view
        }

        override fun getCount(): Int = pages.size

        /**
         * instantiateItem returns the view itself as the page key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    }

    /**
     * Sets all three controls for every page, so no button state carries over from the previously
     * shown page.
     */
    private fun setVisibleButtons(page: Page) {
        btn_next.text = page.nextBtnText
        btn_skip.visibility = if (page.showSkip) View.VISIBLE else View.GONE
        btn_show_later.visibility = if (page.showShowLater) View.VISIBLE else View.GONE
    }

    /**
     * Returns current item's position plus offset supplied.
     */
    private fun getItem(offset: Int): Int = view_pager.currentItem + offset

    /**
     * Change status bar color to transparent
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
