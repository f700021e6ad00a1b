/*
 * Shows a paged list of comments for the item whose id is held in the activity-scoped
 * PlayViewModel. Pull-to-refresh sets pageNum to 1 and load-more raises it, and both then call
 * getData. getData fetches that page in lifecycleScope and passes the rows and total to the
 * adapter through finish. On a null response it lets pageAfterFailedLoad decide the page number
 * instead.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentPlayCommentBinding
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomCommentList
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.viewmodel.PlayViewModel
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.SpacesItemDecoration

class PlayCommentFragment : BaseFragment<FragmentPlayCommentBinding>(){
    companion object{
        fun getInstance():PlayCommentFragment{
            return PlayCommentFragment()
        }
    }

    /**
     * Scoped to the activity, so this fragment reads the same id that the activity and
     * PlayDesFragment share.
     */
    private val viewModel:PlayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayViewModel::class.java)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // getData is called only from the refresh and load-more listeners set in initView, so this
        // refresh state is what starts the first load.
        binding.byRecyclerView.setRefreshing(true)
    }

    /**
     * The page to request next; it is 1 for a refresh and grows by one per load-more, so after
     * page 2 loads, load-more asks for 3.
     */
    private var pageNum = 1
    private fun getData(){
        lifecycleScope.launch {
            Api.getLiveRoomCommentList(viewModel.id.value.toString(),pageNum)?.let {
                // Passes whether this is the first page, together with the total count and the
                // layout to show when empty.
                mAdapter.finish(it.rows, pageNum==1,it.total,R.layout.layout_empty_black)
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.run {
            addItemDecoration(SpacesItemDecoration(requireActivity(),1,1,1).apply {
                setParam(R.color.bg1,Ext.getDimension(R.dimen.dp_0_5).toInt(),50f,0f)
            })
            adapter = mAdapter
            setOnRefreshListener {
                pageNum  = 1
                getData()
            }
            setOnLoadMoreListener {
                pageNum ++
                getData()
            }
        }
    }

    /**
     * The adapter is created on first use, which happens in initView.
     */
    private val mAdapter by lazy {
        object: BaseRecyclerAdapter<LiveRoomCommentList>(R.layout.item_comment_live) {
            override fun bindView(
                holder: BaseByViewHolder<LiveRoomCommentList>,
                bean: LiveRoomCommentList,
                position: Int
            ) {
                // The img_touxiang drawable goes to glide along with the avatar URL.
                holder.getView<ImageView>(R.id.imageView5).glide(bean.avatar?.getImageUrl().toString(),R.drawable.img_touxiang)
                holder.setText(R.id.textView7,bean.fkUserName)
                holder.setText(R.id.textView10,bean.context)
                holder.setText(R.id.textView12,bean.createTime)
            }
        }
    }

}
