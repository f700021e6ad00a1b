/*
 * Shows a capped number of tiles from an AppGridBean in a grid list, each with its first logo icon
 * loaded through glide and its title. initView assigns the lateinit adapter, so refreshData must
 * run after it or Kotlin throws UninitializedPropertyAccessException. Tapping a tile routes on its
 * type string: "2" and "3" open CardActivity with that type and the columnTopicId, "4" opens
 * WebActivity with the url, and any other type does nothing. A child-view tap opens GridActivity
 * whatever the position.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity
import com.pelnelix.ventures.shldujsbde.activity.index.GridActivity
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewGridBinding
import com.pelnelix.ventures.shldujsbde.entity.AppGridBean
import com.pelnelix.ventures.shldujsbde.entity.TableDatas
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.GridSpaceItemDecoration

class GridView(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewGridBinding>(context, attributeSet) {

    /**
     * Holds the slice last passed to the adapter, or null when the bean had no tableData.
     */
    private var list: List<TableDatas>? = null
    private lateinit var mAdapter: BaseRecyclerAdapter<TableDatas>

    override fun initView() {
        super.initView()
        binding.byRecyclerView.apply {
            // Item spacing comes from the dp_5 dimension, converted to whole pixels.
            val decoration = GridSpaceItemDecoration(Ext.getDimension(R.dimen.dp_5).toInt(), true)
            decoration.setEndFromSize(0)
            addItemDecoration(decoration)
            mAdapter =
                object : BaseRecyclerAdapter<TableDatas>(R.layout.item_grid) {
                    override fun bindView(
                        holder: BaseByViewHolder<TableDatas>,
                        bean: TableDatas,
                        position: Int
                    ) {
                        val view1 = holder.getView<ImageView>(R.id.imageView)
                        // When logoFileList is null or empty, or the first icon is null, the chain
                        // yields null, and toString() then passes the text "null" to glide.
                        view1.glide(
                            bean.logoFileList?.getOrNull(0)?.icon?.let { getImageUrl(it) }.toString()
                        )
                        holder.setText(R.id.textView, bean.title)
                    }
                }
            adapter = mAdapter
            setOnItemClickListener { view, i ->
                when (mAdapter.data[i].type) {
                    "2" -> {
                        CardActivity.startAction(
                            mContext,
                            "2",
                            mAdapter.data[i].columnTopicId.toString()
                        )
                    }

                    "3" -> {
                        CardActivity.startAction(
                            mContext,
                            "3",
                            mAdapter.data[i].columnTopicId.toString()
                        )
                    }

                    "4" -> {
                        WebActivity.startAction(mContext, mAdapter.data[i].url.toString())
                    }
                }
            }
            // Every child click opens GridActivity, no matter which tile it came from.
            setOnItemChildClickListener { view, i ->
                GridActivity.startAction(mContext)
            }
        }
    }

    fun refreshData(appBannerBean: AppGridBean) {
        // Four tiles per unit of showNum, with a null showNum counting as 1: a showNum of 1 gives
        // 4 tiles, 2 gives 8, and 3 gives 12, which is capped to 8.
        val showNum1 = (appBannerBean.showNum ?: 1) * 4
        val showNum = if (showNum1 > 8) 8 else showNum1
        // take throws IllegalArgumentException for a negative count, so a negative showNum fails
        // here; zero shows no tiles.
        list = appBannerBean.tableData?.take(showNum)
        mAdapter.setNewData(list)
    }

}
