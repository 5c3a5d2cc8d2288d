/*
 * Pager adapter that keeps a position-to-fragment map beside FragmentStatePagerAdapter, adding
 * each fragment when instantiated and dropping it when destroyed; subclasses still supply getItem
 * and getCount.
 */
package com.sl.whale.module.demo.api;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <pre>
 * 缓存fragment引用的adapter
 * </pre>
 */
public abstract class FragmentCacheAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    
    public FragmentCacheAdapter(FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the item, so the map holds only fragments the
        // pager still keeps.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
}
