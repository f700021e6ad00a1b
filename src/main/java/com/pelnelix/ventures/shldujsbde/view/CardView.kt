/*
 * Shows a titled list of topics through CardAdapter. Tapping an item opens either its original
 * link in WebActivity or ArticleDetailsActivity. The more button opens CardActivity with the
 * card's type and id, so setId should run before that button is used. refreshData and
 * refreshDataWithLoadMore pass rows, a first-page flag and a total to finish.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewCardBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.BaseResponseModelRows
import com.pelnelix.ventures.shldujsbde.utils.finish
import me.jingbin.library.decoration.SpacesItemDecoration
import me.jingbin.library.view.OnItemFilterClickListener

class CardView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewCardBinding>(context, attributeSet) {
    private val mAdapter by lazy { CardAdapter() }
    @JvmField
    var id = ""
    @JvmField
    var type = ""
    override fun initView() {
        super.initView()
        with(binding.byRecyclerView) {
            // Adds a dp_1 gap coloured mainBg between the items.
            addItemDecoration(SpacesItemDecoration(mContext, 1, 0, 0).setParam(
                R.color.mainBg,
                Ext.getDimension(R.dimen.dp_1).toInt()
            ))
            adapter = mAdapter
            setOnItemClickListener(object : OnItemFilterClickListener() {
                override fun onSingleClick(v: View, position: Int) {
                    // manuscriptType "3" opens originalLink in WebActivity with the extra false
                    // flag. Every other type opens the article screen by its id.
                    if ((mAdapter.data[position] as TopicListBean).manuscriptType == "3") {
                        WebActivity.startAction(mContext,(mAdapter.data[position] as TopicListBean).originalLink.toString(), false)
                    } else {
                        ArticleDetailsActivity.startAction(
                            mContext,
                            (mAdapter.data[position] as TopicListBean).id.toString()
                        )
                    }
                }
            })

        }
    }

    override fun initListener() {
        super.initListener()
        with(binding.more) {
            setOnClickListener(object : OnClickListener {
                // lastClick belongs to this listener object, so the guard applies only to the more
                // button. It starts at 0, which makes the first tap always pass.
                private var lastClick: Long = 0
                override fun onClick(v: View) {
                    //防止快速重复点击
                    val interval = System.currentTimeMillis() - lastClick
                    // lastClick is updated before the check, so a dropped tap also restarts the
                    // window. With taps 800 ms apart, every tap after the first is ignored.
                    lastClick = System.currentTimeMillis()
                    if (interval < 1000)
                        return

                    // The qualifier selects the card's own string id field, set through setId.
                    CardActivity.startAction(mContext, type, this@CardView.id)
                }
            })
        }
    }

    /**
     * Counts every item the adapter holds, including pages appended through
     * refreshDataWithLoadMore.
     */
    val dataSize: Int get() {
        return mAdapter.data.size
    }

    fun refreshData(it: BaseResponseModelRows<List<TopicListBean>>) {
        // Always passes true as the first-page flag, together with the response's total.
        mAdapter.finish(it.rows,true, it.total)
    }

    fun refreshDataWithLoadMore(it:List<TopicListBean>,isFirstPage:Boolean, total: Int) {
        mAdapter.finish(it, isFirstPage, total)
    }

    fun initCardTitle(title: String, showMore: String, isShowTitle: String) {
        binding.title.text = title
        binding.title.visibility = if (isShowTitle == "1") VISIBLE else GONE
        binding.more.visibility = if (showMore == "1") VISIBLE else GONE

        // With the title hidden and more shown, the list gets a 35 dp top margin. Later calls
        // never reset that margin.
        if (isShowTitle != "1" && showMore == "1") {
            // The cast requires the recycler's layout params to be LinearLayout.LayoutParams.
            // Assigning them back makes the new margin apply.
            with(binding.byRecyclerView.layoutParams as LinearLayout.LayoutParams) {
                setMargins(0, Ext.getDimension(R.dimen.dp_35).toInt(), 0, 0)
                binding.byRecyclerView.layoutParams = this
            }
        }
    }

    fun setId(id: String, type: String) {
        this.id = id
        this.type = type
    }
}
