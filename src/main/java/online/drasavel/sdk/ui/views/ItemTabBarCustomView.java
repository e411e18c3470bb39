/*
 * Builds one tab-bar item: it inflates a layout holding an icon, a background behind the icon and
 * a title, and fills these from XML attributes. Callers store a checked and an unchecked drawable.
 * setTabChecked then shows the checked state and switches a ViewPager page, and refreshIcon
 * restores the unchecked state. binding is set by initView during every constructor, so every
 * other method assumes it is present; the null checks only throw an uninitialized-property
 * exception.
 */
package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import online.drasavel.sdk.R;
import online.drasavel.sdk.databinding.ItemTabBarCustomViewBinding;

public final class ItemTabBarCustomView extends LinearLayout {

    /**
     * Assigned exactly once, in initView; if it were read before that, each access path would
     * throw rather than return null.
     */
    private ItemTabBarCustomViewBinding binding;
    /**
     * Stays null until setDataIconChecked; while null, setTabChecked leaves the icon and
     * background untouched and only switches the page.
     */
    private Drawable iconChecked;
    /**
     * Stays null until setDataIconUnChecked; refreshIcon passes it to setImageDrawable even when
     * null, which clears the icon.
     */
    private Drawable iconUnChecked;

    public ItemTabBarCustomView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context, null);
    }

    public ItemTabBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context, attrs);
    }

    public ItemTabBarCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        initView(context, attrs);
    }

    @SuppressLint("CustomViewStyleable")
    private final void initView(Context context, AttributeSet attrs) {
        // Attaching to this layout right away matters, because the attribute handling below reads
        // binding through setIcon and setSizeImageTabBar.
        ItemTabBarCustomViewBinding inflated = ItemTabBarCustomViewBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.binding = inflated;

        // When built from code with no attributes, the title, icon and image size keep whatever
        // the inflated layout defines.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemTabBarCustomView);
            Intrinsics.checkNotNullExpressionValue(typedArray, "obtainStyledAttributes(...)");
            // The sizes are read as plain integers and later treated as dp; an absent attribute
            // gives 0, which setSizeImageTabBar turns into a 0 by 0 px image.
            int imgHeight = typedArray.getInt(R.styleable.ItemTabBarCustomView_itbcv_imgHeight, 0);
            int imgWidth = typedArray.getInt(R.styleable.ItemTabBarCustomView_itbcv_imgWidth, 0);
            String title = typedArray.getString(R.styleable.ItemTabBarCustomView_itbcv_title);
            Drawable icon = typedArray.getDrawable(R.styleable.ItemTabBarCustomView_itbcv_icon);
            // An absent title leaves the layout's own text in place.
            if (title != null) {
                ItemTabBarCustomViewBinding binding = this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding = null;
                }
                binding.tvTitle.setText(title);
            }
            setIcon(icon);
            setSizeImageTabBar(context, imgHeight, imgWidth);
            // Recycled only after every read, since a TypedArray must not be used once it has been
            // returned.
            typedArray.recycle();
        }
    }

    private final void setIcon(Drawable icon) {
        if (icon != null) {
            ItemTabBarCustomViewBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            binding.imgTabBar.setImageDrawable(icon);
        }
    }

    /**
     * Applies the checked look and then selects the page. position is zero-based, and the title
     * colour is not changed here.
     */
    public final void setTabChecked(ViewPager viewPagerParent, int position) {
        Intrinsics.checkNotNullParameter(viewPagerParent, "viewPagerParent");
        if (this.iconChecked != null) {
            ItemTabBarCustomViewBinding binding = this.binding;
            ItemTabBarCustomViewBinding itemTabBarCustomViewBinding = null;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            binding.backgroundImageTabBar.setBackgroundResource(R.drawable.backgroud_tab_selected);
            ItemTabBarCustomViewBinding binding2 = this.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                itemTabBarCustomViewBinding = binding2;
            }
            itemTabBarCustomViewBinding.imgTabBar.setImageDrawable(this.iconChecked);
        }
        PagerAdapter adapter = viewPagerParent.getAdapter();
        // The page changes only when position is below the adapter count: with 3 pages, positions
        // 0 to 2 switch and 3 is ignored. A missing adapter also skips the switch.
        if (adapter != null && adapter.getCount() >= position + 1) {
            // smoothScroll false jumps straight to the page without a scroll animation.
            viewPagerParent.setCurrentItem(position, false);
        }
    }

    /**
     * Puts the item back in its unchecked look: the unchecked icon, a transparent background and a
     * white title. The ViewPager is not touched.
     */
    public final void refreshIcon() {
        ItemTabBarCustomViewBinding binding = this.binding;
        ItemTabBarCustomViewBinding itemTabBarCustomViewBinding = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.imgTabBar.setImageDrawable(this.iconUnChecked);
        ItemTabBarCustomViewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        binding2.backgroundImageTabBar.setBackgroundResource(R.color.transparent);
        ItemTabBarCustomViewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            itemTabBarCustomViewBinding = binding3;
        }
        itemTabBarCustomViewBinding.tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
    }

    /**
     * Only stored; the icon on screen changes at the next setTabChecked call.
     */
    public final void setDataIconChecked(Drawable iconChecked) {
        Intrinsics.checkNotNullParameter(iconChecked, "iconChecked");
        this.iconChecked = iconChecked;
    }

    /**
     * Only stored; it is shown at the next refreshIcon call.
     */
    public final void setDataIconUnChecked(Drawable iconUnChecked) {
        Intrinsics.checkNotNullParameter(iconUnChecked, "iconUnChecked");
        this.iconUnChecked = iconUnChecked;
    }

    /**
     * Converts dp values to pixels for the current screen density. For example, height 24 at
     * density 2.0 gives 48 px, and the int cast truncates fractional results.
     */
    public final void setSizeImageTabBar(Context context, int height, int width) {
        Intrinsics.checkNotNullParameter(context, "context");
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        ItemTabBarCustomViewBinding binding = this.binding;
        ItemTabBarCustomViewBinding itemTabBarCustomViewBinding = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // Reuses the layout params the icon got when it was inflated, so only its width and height
        // change.
        ViewGroup.LayoutParams layoutParams = binding.imgTabBar.getLayoutParams();
        layoutParams.height = heightPx;
        layoutParams.width = widthPx;
        ItemTabBarCustomViewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            itemTabBarCustomViewBinding = binding2;
        }
        // Setting the params again is what makes the view request a new layout; changing the
        // fields alone would not resize the icon.
        itemTabBarCustomViewBinding.imgTabBar.setLayoutParams(layoutParams);
    }

    /**
     * Replaces any title taken from XML; null is rejected by the check.
     */
    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        ItemTabBarCustomViewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.tvTitle.setText(title);
    }
}
