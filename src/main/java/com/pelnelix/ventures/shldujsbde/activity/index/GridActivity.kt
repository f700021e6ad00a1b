/*
 * Shows a grid of navigation entries taken from the app config, with each entry's logo and title.
 * Tapping an entry opens a screen chosen by the entry's type string. The adapter parses its data
 * when it is first used, in initView.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.putExtras
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityGridBinding
import com.pelnelix.ventures.shldujsbde.entity.AppGridBean
import com.pelnelix.ventures.shldujsbde.entity.TableDatas
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.GridSpaceItemDecoration
import rxhttp.wrapper.utils.GsonUtil

class GridActivity : BaseTitleActivity<ActivityGridBinding>() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, GridActivity::class.java).putExtras())
        }
    }

    override fun setTitle(): String {
        return "更多导航"
    }

    // Grid entries come from the config of the first module with type "12"
    private val mAdapter by lazy {
        // modConfig is a JSON string. GsonUtil turns it into an AppGridBean, and that bean's
        // tableData becomes the adapter's starting data.
        object :
            BaseRecyclerAdapter<TableDatas>(
                R.layout.item_grid, GsonUtil.fromJson<AppGridBean>(
                    MMKVRepository.appConfig?.modList?.filter {
                        if (it?.modType == "12") {
                            true
                        } else
                            false
                    }?.get(0)?.modConfig, AppGridBean::class.java
                ).tableData
            ) {
            override fun bindView(
                holder: BaseByViewHolder<TableDatas>,
                bean: TableDatas,
                position: Int
            ) {
                holder.getView<ImageView>(R.id.imageView).let {
                    // The URL comes from the first logo's icon, passed through getImageUrl. If the
                    // logo list, its first item or the icon is null, the let yields null, and
                    // toString() passes the text "null" to glide.
                    glide(
                        imageView = it,
                        url = bean.logoFileList?.get(0)?.icon?.let { icon ->
                            getImageUrl(
                                url = icon,
                            )
                        }.toString()
                    )
                }
                holder.setText(R.id.textView, bean.title)

            }

        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.let {
            // The 5dp dimension is converted to whole pixels and used as the spacing between grid
            // cells.
            val size = Ext.getDimension(R.dimen.dp_5).toInt()
            val gridSpaceItemDecoration = GridSpaceItemDecoration(size, true)
            gridSpaceItemDecoration.setEndFromSize(0)
            it.addItemDecoration(gridSpaceItemDecoration)
            it.adapter = mAdapter
            it.setOnItemClickListener { _, i ->
                when (mAdapter.data[i].type) {
                    "2" -> {
                        CardActivity.startAction(
                            this,
                            "2",
                            mAdapter.data[i]
                                .columnTopicId.toString()
                        )
                    }
                    "3" -> {
                        CardActivity.startAction(
                            this,
                            "3",
                            mAdapter.data[i].columnTopicId.toString()
                        )
                    }
                    "4" -> {
                        WebActivity.startAction(
                            this,
                            mAdapter.data[i].url.toString()
                        )
                    }
                }
            }
        }

    }

}
