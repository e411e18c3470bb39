package online.drasavel.sdk.ui.views

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ButtonEventModel
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.databinding.TabBarCustomViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TabBarCustomViewTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DrasavelSDK)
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
        tabBar.setCustomTab(DataEventButtonModel(
            notifications = ButtonEventModel("News", "n", "0"),
            events = ButtonEventModel("Events", "e", "1"),
            kul = ButtonEventModel("", "k", "1"),
            vip = ButtonEventModel("VIP", "v", "1", "1")
        ))
        val tabs = TabBarCustomViewBinding.bind(tabBar.getChildAt(0))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(tabs.tabOne, tabs.tabTwo, tabs.tabThree, tabs.tabFour).map { it.visibility })
        assertEquals(View.INVISIBLE, tabs.tabOneCopy?.visibility)
        assertEquals(View.GONE, tabs.tabTwoCopy?.visibility)
        assertEquals(1, pager.currentItem)

        tabs.tabFour.performClick()
        assertEquals(listOf<String?>("v 1"), clicks)
        assertEquals(3, pager.currentItem)
    }
}
