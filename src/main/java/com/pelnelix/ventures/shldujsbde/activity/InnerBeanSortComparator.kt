/*
 * Orders PlayActivity.InnerBean values by their sort field, ascending, through compareValues.
 */
package com.pelnelix.ventures.shldujsbde.activity

class InnerBeanSortComparator<T> : Comparator<PlayActivity.InnerBean> {
    override fun compare(o1: PlayActivity.InnerBean, o2: PlayActivity.InnerBean): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
