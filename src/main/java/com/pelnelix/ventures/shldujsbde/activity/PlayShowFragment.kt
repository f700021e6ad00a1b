/*
 * Lists the host's messages for a room. The PlayViewModel comes from the activity, so its room id
 * is shared with anything else that uses that activity's model. The refresh listener fetches the
 * list for that id in lifecycleScope and hands it to the lazily built adapter; the first lazy load
 * only turns the refresh state on.
 */
package com.pelnelix.ventures.shldujsbde.activity

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentPlayShowBinding
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomInfoList
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.viewmodel.PlayViewModel
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * The "主播厅" tab: the messages the host posted in the room held in the activity's PlayViewModel.
 */
class PlayShowFragment : BaseFragment<FragmentPlayShowBinding>() {
    companion object {
        fun getInstance(): PlayShowFragment {
            return PlayShowFragment()
        }
    }

    private val viewModel: PlayViewModel by lazy {
        // Scoped to requireActivity, so it must not be read before the fragment is attached.
        ViewModelProvider(requireActivity()).get(PlayViewModel::class.java)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The load itself runs in the refresh listener set in initView.
        binding.byRecyclerView.setRefreshing(true)
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.run {
            adapter = mAdapter
            setOnRefreshListener {
                // lifecycleScope belongs to the fragment, so a fetch still running when the
                // fragment is destroyed is cancelled.
                lifecycleScope.launch {
                    mAdapter.setPageData(true, Api.getLiveRoomInfoList(viewModel.id.value.toString()), R.layout.layout_empty_black)
                }
            }
        }
    }

    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<LiveRoomInfoList>(R.layout.item_play_show) {
            override fun bindView(holder: BaseByViewHolder<LiveRoomInfoList>, bean: LiveRoomInfoList, position: Int) {
                holder.setText(R.id.tv_time, bean.createTime)
                holder.setText(R.id.tv_content, bean.content)
            }
        }
    }
}
