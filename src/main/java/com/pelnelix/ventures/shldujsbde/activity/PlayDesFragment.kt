/*
 * Shows the description of the activity-scoped PlayViewModel's bean in a text view.
 */
package com.pelnelix.ventures.shldujsbde.activity

import androidx.lifecycle.ViewModelProvider
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentPlayDesBinding
import com.pelnelix.ventures.shldujsbde.viewmodel.PlayViewModel

class PlayDesFragment : BaseFragment<FragmentPlayDesBinding>(){

    companion object{
        fun getInstance(): PlayDesFragment {
            return PlayDesFragment()
        }
    }

    private val viewModel:PlayViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PlayViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        // Observed with the fragment as owner, so the text follows each new bean that another
        // screen posts to the shared ViewModel.
        viewModel.bean.observe(this,{
            binding.textView20.text = it.desc
        })
    }

}
