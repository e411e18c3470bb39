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
        fragments[position] = null;
    }


    @Override
    public int getCount() {
        return fragments.length;
    }

    public Fragment getItem(int i) {
        if (fragments[i] == null) {
            if (i == 0) {
                fragments[i] = LoginAccountSDKFragment.Companion.newInstance();
            } else {
                fragments[i] = RegisterSDKFragment.Companion.newInstance() ;
            }
        }
        return fragments[i];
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

    public String getTabFragment(int i) {
        return "android:switcher:" + this.viewpagerId + ":" + i;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object anyObj) {
        return ((Fragment) anyObj).getView() == view;
    }

    @NonNull
    @Override
    public Fragment instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment tmpF = getItem(position);
        Fragment localFragment = this.fragmentManager.findFragmentByTag(getTabFragment(position));
        FragmentTransaction localFragmentTransaction = this.fragmentManager.beginTransaction();
        if (localFragment == null) {
            localFragmentTransaction.add(container.getId(), tmpF, getTabFragment(position));
            localFragmentTransaction.commit();
        } else {
            tmpF = fragments[position] = localFragment;
        }
        return tmpF;
    }
}
