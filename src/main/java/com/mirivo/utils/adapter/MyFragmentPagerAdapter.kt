/*
 * Serves a fixed fragment list to a ViewPager: the list's size is the page count, and getItem
 * returns the stored instance itself, never a new one.
 */
package com.mirivo.utils.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over a fixed list of fragments; only the current page is resumed, so a page's onLazyLoad
 * runs when it is first shown.
 */
class MyFragmentPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
