/*
 * Drives a four-tab bar. At inflation each tab gets the same icon drawables for both its checked
 * and unchecked states. setCustomTab then fills in titles, visibility, an initially checked tab
 * and click handlers from a DataEventButtonModel. A click forwards that tab's link and setBrowser
 * values to the registered EventClickTab, then checks the tab by passing it the ViewPager and a
 * page index. setViewPager must be called before setCustomTab or any click that checks a tab,
 * because checking dereferences the pager with !!. lockTab and unlockTab switch the clickability
 * of all tabs together with a WebView's visibility.
 */
package online.drasavel.sdk.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.databinding.TabBarCustomViewBinding

class TabBarCustomView : LinearLayout {
    private lateinit var binding: TabBarCustomViewBinding

    /**
     * Every constructor inflates the binding through initView, so binding is ready before any
     * public method runs.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    private var viewPager: ViewPager? = null
    private var listener: EventClickTab? = null


    private fun initView(context: Context, attrs: AttributeSet? = null){
        binding = TabBarCustomViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The checked and unchecked lists load the same four drawables in tab order. A missing
        // resource gives null, and the !! in the setters then throws.
        val iconCheckedTab = listOf(ContextCompat.getDrawable(
            context,
            R.drawable.ic_notification_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_event_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_kul_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_vip_white
        ))
        val iconUncheckedDefaultTab = listOf(ContextCompat.getDrawable(
            context,
            R.drawable.ic_notification_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_event_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_kul_white
        ), ContextCompat.getDrawable(
            context,
            R.drawable.ic_vip_white
        ))
        setIconCheckedList(
            iconCheckedTab[0],
            iconCheckedTab[1],
            iconCheckedTab[2],
            iconCheckedTab[3]
        )
        setIconUnCheckedList(
            iconUncheckedDefaultTab[0],
            iconUncheckedDefaultTab[1],
            iconUncheckedDefaultTab[2],
            iconUncheckedDefaultTab[3]
        )

    }

    private fun refreshIcon(){
        binding.tabOne.refreshIcon()
        binding.tabTwo.refreshIcon()
        binding.tabThree.refreshIcon()
        binding.tabFour.refreshIcon()
    }

    private fun setIconCheckedList(tab1: Drawable?, tab2: Drawable?, tab3: Drawable?, tab4: Drawable?) {
        binding.tabOne.setDataIconChecked(tab1!!)
        binding.tabTwo.setDataIconChecked(tab2!!)
        binding.tabThree.setDataIconChecked(tab3!!)
        binding.tabFour.setDataIconChecked(tab4!!)
    }

    private fun setIconUnCheckedList(tab1: Drawable?, tab2: Drawable?, tab3: Drawable?, tab4: Drawable?) {
        binding.tabOne.setDataIconUnChecked(tab1!!)
        binding.tabTwo.setDataIconUnChecked(tab2!!)
        binding.tabThree.setDataIconUnChecked(tab3!!)
        binding.tabFour.setDataIconUnChecked(tab4!!)
    }

    /**
     * The default of false makes all four tabs clickable, while true makes them all ignore clicks.
     */
    private fun setStatus(isBlock : Boolean = false){
        binding.tabOne.isClickable = !isBlock
        binding.tabTwo.isClickable = !isBlock
        binding.tabThree.isClickable = !isBlock
        binding.tabFour.isClickable = !isBlock
    }

    /**
     * Positions 1 to 4 map to tabOne through tabFour with page index position - 1; for example, 3
     * checks tabThree with page 2. Every tab gets refreshIcon first, and any other position does
     * nothing.
     */
    private fun setTabChecked(position: Int) {
        when (position) {
            1 -> {
                refreshIcon()
                binding.tabOne.setTabChecked(viewPager!!, 0)
            }
            2 -> {
                refreshIcon()
                binding.tabTwo.setTabChecked(viewPager!!, 1)
            }
            3 -> {
                refreshIcon()
                binding.tabThree.setTabChecked(viewPager!!, 2)
            }
            4 -> {
                refreshIcon()
                binding.tabFour.setTabChecked(viewPager!!, 3)
            }
            else -> {}
       }
    }


    /**
     * Disables all tabs and hides the WebView with INVISIBLE, which keeps its layout space;
     * unlockTab reverses both.
     */
    fun lockTab(view: WebView){
        this@TabBarCustomView.setStatus(true)
        view.visibility = INVISIBLE

    }

    fun unlockTab(view: WebView){
        this@TabBarCustomView.setStatus(false)
        view.visibility = VISIBLE
    }

    fun setCustomTab(data: DataEventButtonModel){
        binding.tabOne.setTitle(data.notifications.text)
        binding.tabTwo.setTitle(data.events.text)
        binding.tabThree.setTitle(data.kul.text)
        binding.tabFour.setTitle(data.vip.text)

        // A tab is shown only when its title is non-empty and show is not "0". For example, text
        // "Events" with show "1" is VISIBLE, while an empty text hides the tab whatever show
        // holds.
        binding.tabOne.visibility = if (data.notifications.text.isEmpty() || data.notifications.show == "0") GONE else VISIBLE
        binding.tabTwo.visibility = if (data.events.text.isEmpty() || data.events.show == "0") GONE else VISIBLE
        binding.tabThree.visibility = if (data.kul.text.isEmpty() || data.kul.show == "0") GONE else VISIBLE
        binding.tabFour.visibility = if (data.vip.text.isEmpty() || data.vip.show == "0") GONE else VISIBLE

        // The copy views are nullable in the binding and skipped when absent. Each one is GONE
        // when its tab's show is "1" and otherwise INVISIBLE, so it takes up space without being
        // drawn.
        binding.tabOneCopy?.visibility = if (data.notifications.show == "1") GONE else INVISIBLE
        binding.tabTwoCopy?.visibility = if (data.events.show == "1") GONE else INVISIBLE
        binding.tabThreeCopy?.visibility = if (data.kul.show == "1") GONE else INVISIBLE
        binding.tabFourCopy?.visibility = if (data.vip.show == "1") GONE else INVISIBLE

        // Checks the first tab, in order one to four, whose show is "1", regardless of its title.
        // If no show is "1", no tab is checked.
        if(data.notifications.show == "1"){
            setTabChecked(1)
        }else if(data.events.show == "1"){
            setTabChecked(2)
        }else if(data.kul.show == "1"){
            setTabChecked(3)
        }else if(data.vip.show == "1"){
            setTabChecked(4)
        }
        // The listeners are replaced on each call and capture this data. With no listener set, a
        // click still checks the tab.
        binding.tabOne.setOnClickListener {
            listener?.onClickTabOne(data.notifications.link, data.notifications.setBrowser)
            setTabChecked(1)
        }
        binding.tabTwo.setOnClickListener {
            listener?.onClickTabTwo(data.events.link, data.events.setBrowser)
            setTabChecked(2)
        }
        binding.tabThree.setOnClickListener {
            listener?.onClickTabThree(data.kul.link, data.kul.setBrowser)
            setTabChecked(3)
        }
        binding.tabFour.setOnClickListener {
            listener?.onClickTabFour(data.vip.link, data.vip.setBrowser)
            setTabChecked(4)
        }
    }

    fun setListener(listener: EventClickTab?) {
        this.listener = listener
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
    }

    /**
     * Each callback receives its tab's link and setBrowser value from the model, and both default
     * to empty strings.
     */
    interface EventClickTab{
        fun onClickTabOne(link: String? = "", browser: String? = "")
        fun onClickTabTwo(link: String? = "", browser: String? = "")
        fun onClickTabThree(link: String? = "", browser: String? = "")
        fun onClickTabFour(link: String? = "", browser: String? = "")
    }
}
