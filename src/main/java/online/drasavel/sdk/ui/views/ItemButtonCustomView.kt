/*
 * A button tile of image and title that reads its title, icon and image margins from XML
 * attributes and switches between checked and unchecked looks. Icons for the two states arrive
 * later through setDataIconChecked and setDataIconUnChecked, and setButtonChecked and refreshIcon
 * apply them. setButtonChecked shows the checked background only for 100 ms before a posted task
 * restores the unchecked background, while the checked icon stays. refreshIcon sets the unchecked
 * icon, background and title color.
 */
package online.drasavel.sdk.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import online.drasavel.sdk.R
import online.drasavel.sdk.databinding.ItemButtonLinkToWebViewBinding

class ItemButtonCustomView : LinearLayout {
    private lateinit var binding: ItemButtonLinkToWebViewBinding
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view, which is
     * where the delayed background reset runs.
     */
    private val handle = Handler()
    private var iconChecked:Drawable? = null
    private var iconUnChecked:Drawable? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initView(context: Context, attrs: AttributeSet?) {
        binding =
            ItemButtonLinkToWebViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The code-only constructor passes null here, so such views keep the layout's title, image
        // and margins.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ItemButtonLinkToWebView
            )
            // Margins are read as plain integers in dp and converted to pixels in setImageMargin.
            val marginLeft = typedArray.getInt(
                R.styleable.ItemButtonLinkToWebView_ibltwv_marginLeft,
                0
            )
            val marginRight = typedArray.getInt(
                R.styleable.ItemButtonLinkToWebView_ibltwv_marginRight,
                0
            )
            val marginTop = typedArray.getInt(
                R.styleable.ItemButtonLinkToWebView_ibltwv_marginTop,
                0
            )
            val marginBottom = typedArray.getInt(
                R.styleable.ItemButtonLinkToWebView_ibltwv_marginBottom,
                0
            )
            val title =
                typedArray.getString(R.styleable.ItemButtonLinkToWebView_ibltwv_title)
            val icon =
                typedArray.getDrawable(R.styleable.ItemButtonLinkToWebView_ibltwv_icon)
            if (title != null) {
                binding.tvTitle.text = title
            }
            this.setIcon(icon)
            this.setImageMargin(marginLeft, marginTop, marginRight, marginBottom)
            // Recycled only after every attribute has been read.
            typedArray.recycle()
        }
    }

    private fun setIcon(icon: Drawable?) {
        // A null icon leaves the layout's image in place.
        icon?.let { binding.imgButton.setImageDrawable(icon) }
    }

    fun refreshIcon(){
        // If no unchecked icon was supplied, this passes null and clears the image.
        binding.imgButton.setImageDrawable(iconUnChecked)
        binding.backgroundImageButton.setBackgroundResource(R.drawable.bg_button_uncheck)
        val textColor = ContextCompat.getColor(context, R.color.colorWhite)
        binding.tvTitle.setTextColor(textColor)
    }

    fun setButtonChecked() {
        // Without a checked icon, only the title color changes and the background is left alone.
        if (iconChecked != null) {
            binding.backgroundImageButton.setBackgroundResource(R.drawable.bg_button)
            // After 100 ms the background returns to the unchecked look.
            handle.postDelayed(
                {
                    binding.backgroundImageButton.setBackgroundResource(
                        R.drawable.bg_button_uncheck
                    )
                },
                100
            )
            binding.imgButton.setImageDrawable(iconChecked)
        }
        // The title is white in both states.
        val textColor = ContextCompat.getColor(context, R.color.colorWhite)
        binding.tvTitle.setTextColor(textColor)
    }

    fun setDataIconChecked(iconChecked: Drawable){
        this.iconChecked = iconChecked
    }

    fun setDataIconUnChecked(iconUnChecked: Drawable){
        this.iconUnChecked = iconUnChecked
    }

    fun setImageMargin(left: Int, top: Int, right: Int, bottom: Int) {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        val dpAsPixelsLeft = (left * scale + 0.5f).toInt()
        val dpAsPixelsTop = (top * scale + 0.5f).toInt()
        val dpAsPixelsRight = (right * scale + 0.5f).toInt()
        val dpAsPixelsBottom = (bottom * scale + 0.5f).toInt()
        val params = binding.backgroundImageButton.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            dpAsPixelsLeft,
            dpAsPixelsTop,
            dpAsPixelsRight,
            dpAsPixelsBottom
        )
        // Assigning the params again makes the view request a new layout with the changed margins.
        binding.backgroundImageButton.layoutParams = params
    }

    fun setTitle(title: String){
        binding.tvTitle.text = title
    }
}
