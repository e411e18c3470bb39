/*
 * Pager adapter with exactly two fragment pages, login at position 0 and registration at position
 * 1, managed directly through a FragmentManager. Fragments are created lazily and cached in an
 * array. instantiateItem reuses a fragment the manager already holds under the tag from
 * getTabFragment, and otherwise adds the new fragment to the container. destroyItem removes the
 * fragment and clears its slot.
 */
package online.drasavel.sdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import online.drasavel.sdk.R;
import online.drasavel.sdk.ui.main.fragment.main.LoginAccountSDKFragment;
import online.drasavel.sdk.ui.main.fragment.main.RegisterSDKFragment;

public class ListPagerSDKAdapter  extends PagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Cache indexed by page position; its length of 2 is the page count.
     */
    private Fragment[] fragments;
    private int viewpagerId;
    private Context context;

    public ListPagerSDKAdapter(FragmentManager fm, Context context, int idViewPager) {
        fragmentManager = fm;
        fragments = new Fragment[2];
        this.viewpagerId = idViewPager;
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove(fragments[position]);
        trans.commit();
        // Clearing the slot makes getItem build a fresh fragment the next time this page is
        // instantiated.
        fragments[position] = null;
    }


    @Override
    public int getCount() {
        return fragments.length;
    }

    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            // Any position other than 0 yields the registration fragment.
            if (position == 0) {
                fragments[position] = LoginAccountSDKFragment.Companion.newInstance();
            } else {
                fragments[position] = RegisterSDKFragment.Companion.newInstance() ;
            }
        }
        return fragments[position];
    }

    @Override
    public @Nullable
    CharSequence getPageTitle(int position) {
        String title = "";
        if (position == 0)
            title = context.getString(R.string.login);
        else
            title = context.getString(R.string.register);
        return title;
    }

    public String getTabFragment(int position) {
        // Example: pager id 7 and position 1 give "android:switcher:7:1". instantiateItem uses
        // this tag to find a fragment the manager still holds.
        return "android:switcher:" + this.viewpagerId + ":" + position;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @NonNull
    @Override
    public Fragment instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        Fragment existingFragment = this.fragmentManager.findFragmentByTag(getTabFragment(position));
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (existingFragment == null) {
            transaction.add(container.getId(), fragment, getTabFragment(position));
            transaction.commit();
        } else {
            // The found fragment replaces the cached one, so a later destroyItem removes the
            // instance that is actually attached.
            fragment = fragments[position] = existingFragment;
        }
        return fragment;
    }
}
