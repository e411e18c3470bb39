/*
 * Checks TabBarCustomView and ButtonCustomView, which show or hide each slot according to its
 * ButtonEventModel. A hidden tab's copy stays INVISIBLE so the layout keeps its place. The first
 * visible tab becomes the pager's page. A click reports the slot's link, and for tab four also its
 * browser value, to the listener and moves the pager to that tab's page.
 */
package online.drasavel.sdk.ui.views

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ButtonEventModel
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.databinding.ButtonCustomViewBinding
import online.drasavel.sdk.databinding.TabBarCustomViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabBarCustomViewTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DrasavelSDK)
    /**
     * A pager with four blank pages, one per tab, lets the test watch currentItem change.
     */
    private val pager = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = 4
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
    }

    @Test
    fun hiddenTabsKeepTheirPlaceAndATapSwitchesPage() {
        val clicks = mutableListOf<String?>()
        val tabBar = TabBarCustomView(context)
        tabBar.setViewPager(pager)
        tabBar.setListener(object : TabBarCustomView.EventClickTab {
            override fun onClickTabOne(link: String?, browser: String?) { clicks += link }
            override fun onClickTabTwo(link: String?, browser: String?) { clicks += link }
            override fun onClickTabThree(link: String?, browser: String?) { clicks += link }
            override fun onClickTabFour(link: String?, browser: String?) { clicks += "$link $browser" }
        })
        // A third argument of "0" hides a tab. The kul tab also ends up hidden with "1" because
        // its title is empty. vip's fourth argument is the browser value that tab four passes on.
        tabBar.setCustomTab(DataEventButtonModel(
            notifications = ButtonEventModel("News", "n", "0"),
            events = ButtonEventModel("Events", "e", "1"),
            kul = ButtonEventModel("", "k", "1"),
            vip = ButtonEventModel("VIP", "v", "1", "1")
        ))
        val tabs = TabBarCustomViewBinding.bind(tabBar.getChildAt(0))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(tabs.tabOne, tabs.tabTwo, tabs.tabThree, tabs.tabFour).map { it.visibility })
        // Hidden tab one's copy is INVISIBLE and still takes space, while visible tab two's copy
        // is GONE.
        assertEquals(View.INVISIBLE, tabs.tabOneCopy?.visibility)
        assertEquals(View.GONE, tabs.tabTwoCopy?.visibility)
        // Tab two is the first visible tab, so page 1 is selected.
        assertEquals(1, pager.currentItem)

        tabs.tabFour.performClick()
        assertEquals(listOf<String?>("v 1"), clicks)
        // Tapping tab four reports "v" and browser "1" and turns the pager to page 3.
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun linkButtonsHideLikeTabsAndReportTheirLink() {
        val clicks = mutableListOf<String>()
        val row = ButtonCustomView(context)
        row.setListener(object : ButtonCustomView.EventClickButton {
            override fun onClickButtonOne(link: String, setBrowser: String) { clicks += "one $link $setBrowser" }
            override fun onClickButtonTwo(link: String, setBrowser: String) { clicks += "two" }
            override fun onClickButtonThree(link: String, setBrowser: String) { clicks += "three" }
            override fun onClickButtonFour(link: String, setBrowser: String) { clicks += "four" }
            override fun onClickButtonFive(link: String, setBrowser: String) { clicks += "five $link" }
        })
        // The button models left out, and fanpage marked "0", leave buttons two to four GONE.
        row.setCustomButton(DataEventButtonModel(
            trangchu = ButtonEventModel("Home", "h", "1", "1"),
            fanpage = ButtonEventModel("Fanpage", "f", "0"),
            contact = ButtonEventModel("Contact", "c", "1")
        ))
        val buttons = ButtonCustomViewBinding.bind(row.getChildAt(0))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(buttons.btnOne, buttons.btnTwo, buttons.btnThree, buttons.btnFour, buttons.btnFive).map { it.visibility })
        buttons.btnOne.performClick()
        buttons.btnFive.performClick()
        // Button one passes link h and browser "1". Button five, filled from contact, passes link
        // c.
        assertEquals(listOf("one h 1", "five c"), clicks)
    }
}
