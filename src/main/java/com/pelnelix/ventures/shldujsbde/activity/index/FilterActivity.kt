/*
 * Lets the user pick which tabs are shown. Entries stored in MMKVRepository.appTabBean are split
 * by isSelect into an upper list of shown tabs and a lower list of hidden tabs. The textView16
 * button switches isManager. In manager mode, tapping a shown tab moves it to the hidden list.
 * Outside manager mode, tapping a shown tab saves and closes the screen. Tapping a hidden tab
 * always moves it back to the shown list. Each save writes both lists back to storage and posts
 * RefreshTabs with the position to refresh.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshTabs
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityFilterBinding
import com.pelnelix.ventures.shldujsbde.entity.AppTabBean
import com.pelnelix.ventures.shldujsbde.entity.TableData
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.toColor
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class FilterActivity : BaseTitleActivity<ActivityFilterBinding>() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, FilterActivity::class.java).putExtras())
        }
    }

    override fun setTitle(): String {
        return "筛选"
    }

    private val shownTabsAdapter by lazy {
        object : BaseRecyclerAdapter<TableData>(R.layout.item_filter) {
            override fun bindView(
                holder: BaseByViewHolder<TableData>,
                bean: TableData,
                position: Int
            ) {
                // Entries of type "系统默认" never show the iv view, and other entries show it only
                // while isManager is true. bindView reads isManager each time a row is bound,
                // which is why the toggle calls notifyDataSetChanged.
                if (bean.type == "系统默认") {
                    holder.setVisible(R.id.iv, false)
                } else {
                    holder.setVisible(R.id.iv, isManager)
                }
                holder.setText(R.id.textView11, bean.name)
            }
        }
    }

    private val hiddenTabsAdapter by lazy {
        object : BaseRecyclerAdapter<TableData>(R.layout.item_filter) {
            override fun bindView(
                holder: BaseByViewHolder<TableData>,
                bean: TableData,
                position: Int
            ) {
                holder.setVisible(R.id.iv, false)
                holder.setText(R.id.textView11, bean.name)
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.let {
            it.adapter = shownTabsAdapter
            it.setOnItemClickListener { _, i ->
                if (isManager) {
                    // "系统默认" entries cannot be moved, so they stay in the shown list.
                    if (shownTabsAdapter.data[i].type == "系统默认") {
                        "系统默认推荐不可筛选".toast()
                    } else {
                        // The entry is read from the shown list before removeData(i), because the
                        // removal shifts the indices. It is inserted at index 0, so the most
                        // recently hidden tab sits at the top.
                        hiddenTabsAdapter.addData(0, shownTabsAdapter.data[i])
                        shownTabsAdapter.removeData(i)
                    }
                } else {
                    // The tapped index becomes the RefreshTabs position, and the screen then
                    // closes.
                    save(i)
                    finish()
                }
            }
        }
        binding.byRecyclerView1.let {
            it.adapter = hiddenTabsAdapter
            it.setOnItemClickListener { _, i ->
                shownTabsAdapter.addData(hiddenTabsAdapter.data[i])
                hiddenTabsAdapter.removeData(i)
                save(shownTabsAdapter.data.size - 1)
            }
        }
    }

    /**
     * The setter only stores the value. Rows pick up the change when they are next bound.
     */
    var isManager = false
        set(value) {
            field = value
        }

    override fun initListener() {
        super.initListener()
        binding.textView16.setTextColor(MMKVRepository.themeColor.toColor())
        binding.textView16.setOnClickListener {
            isManager = !isManager
            shownTabsAdapter.notifyDataSetChanged()
            if (isManager) {
                binding.textView16.text = "保存"
            } else {
                binding.textView16.text = "管理"
                // Leaving manager mode saves the current lists and passes position 0.
                save(0)
            }
        }
    }


    // Stores the shown tabs as selected and the hidden ones as unselected, then asks for a tab refresh
    private fun save(position: Int) {
        // map is used only for its side effect. It resets the flags so that each entry's isSelect
        // matches the list that holds it when it is stored.
        shownTabsAdapter.data.map {
            it.isSelect = true
        }
        hiddenTabsAdapter.data.map {
            it.isSelect = false
        }
        // The stored list is the shown entries followed by the hidden ones. initData filters while
        // keeping this order, so both lists reload in the order they were saved.
        MMKVRepository.appTabBean =
            AppTabBean(
                tableData = shownTabsAdapter.data + hiddenTabsAdapter.data
            )
        REventBus.sendEvent(RefreshTabs(position))
    }

    override fun initData() {
        super.initData()
        shownTabsAdapter.setNewData(
            MMKVRepository.appTabBean?.tableData?.filter {
                // An entry that is null, or whose isSelect is null, passes neither filter and
                // appears in neither list.
                if (it?.isSelect == true) {
                    true
                } else
                    false
            }
        )
        hiddenTabsAdapter.setNewData(
            MMKVRepository.appTabBean?.tableData?.filter {
                if (it?.isSelect == false) {
                    true
                } else
                    false
            }
        )
    }

}
