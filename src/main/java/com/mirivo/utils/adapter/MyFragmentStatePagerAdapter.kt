/*
 * Serves a fixed fragment list to a ViewPager: the list's size is the page count, and when a
 * removed page is needed again, getItem returns the same stored instance rather than a new one.
 */
package com.mirivo.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * State pager over a fixed list of fragments; pages far from the current one are removed, and only
 * the current page is resumed.
 */
class MyFragmentStatePagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
