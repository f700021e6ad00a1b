/*
 * Shows an article's comment, like and share counts and embeds its web page in webViewContainer as
 * a WebFragment. refreshData sets the counts and loads the page. refreshCount only rewrites the
 * two count labels, so the counts can change without reloading the embedded page.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewArticleDetailsBinding
import com.pelnelix.ventures.shldujsbde.entity.DetailsBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository

class ArticleWebView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewArticleDetailsBinding>(context, attributeSet) {

    fun refreshData(bean: DetailsBean) {
        binding.textView18.text = "评论 ${bean.commentCount.toString()}"
        binding.textView19.text = "${bean.likeCount} 赞丨${bean.shareCount} 转发"
        // post delays the fragment swap until the container has been through the message queue, so
        // the replace can find R.id.webViewContainer. The page URL joins the base URL, the app
        // key, the article id and the stored token. The cast throws if the top activity is not an
        // AppCompatActivity.
        binding.webViewContainer.post {
            FragmentUtils.replace(
                (ActivityUtils.getTopActivity() as AppCompatActivity).supportFragmentManager,
                WebFragment.getInstance("${Api.BASE_URL}/bpmoc-h5/articleDetailsPage?appkey=${App.HEAD_APPKEY}&id=${bean.id}&token=${MMKVRepository.token}", false) as Fragment,
                R.id.webViewContainer
            )
        }
    }

    fun refreshCount(bean: DetailsBean) {
        binding.textView18.text = "评论 ${bean.commentCount.toString()}"
        binding.textView19.text = "${bean.likeCount} 赞丨${bean.shareCount} 转发"
    }
}
