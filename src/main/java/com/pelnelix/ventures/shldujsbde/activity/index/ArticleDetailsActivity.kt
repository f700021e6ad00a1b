/*
 * Shows one article, picked by the "id" extra, with its web body as the header of a comment list,
 * and lets the user comment, reply, like, collect and share it. initData fetches the details and
 * installs an ArticleWebView header, and initView wires the list whose refresh and load-more
 * listeners call getData. getData flattens each top-level comment, its replies and an optional
 * "more" row into one adapter list, using itemType 0, 1 and 2. fkToUserId and parentId are shared:
 * the list click handler sets them for a reply, the comment button clears them for a top-level
 * comment, and a successful post resets them. Copying the share link posts WxShareSuccessEvent,
 * which receiveEvent answers by recording the share and reloading the counters.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.noober.background.view.BLTextView
import com.mirivo.utils.Ext
import com.mirivo.utils.copy
import com.mirivo.utils.eventBus.REventBus
import com.mirivo.utils.activitymessenger.get
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.setOnSafeClickListener
import com.mirivo.utils.tintColor
import com.mirivo.utils.toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pelnelix.ventures.shldujsbde.App
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.adapter.CommentAdapter
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.event.WxShareSuccessEvent
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityArticleDetailsBinding
import com.pelnelix.ventures.shldujsbde.databinding.DialogShareBinding
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean
import com.pelnelix.ventures.shldujsbde.entity.DetailsBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.utils.log
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.utils.setDisabled
import com.pelnelix.ventures.shldujsbde.view.ArticleWebView
import kotlinx.coroutines.launch

/**
 *
 * Describe: 文章详情
 */
class ArticleDetailsActivity : BaseTitleActivity<ActivityArticleDetailsBinding>() {
    /**
     * Set only after initData's details request succeeds; until then it is null and receiveEvent
     * skips refreshCount.
     */
    private var articleWebView: ArticleWebView? = null

    /**
     * Latest article details, replaced by initData and after each share event; the share title
     * reads it and is null while nothing has loaded.
     */
    var bean: DetailsBean? = null
    /**
     * Read lazily from the extra that startAction puts; callers use id.toString(), so a missing
     * extra is sent as the text "null".
     */
    val id: String? by lazy { intent.get("id") }

    // 回复人id和父级评论id
    var fkToUserId = ""
    /**
     * With both fields empty a post is a top-level comment; the item click handler fills them from
     * the tapped comment.
     */
    var parentId = ""
    /**
     * Page requested by getData: reset to 1 on refresh, incremented on load-more, and replaced
     * with pageAfterFailedLoad's result when a request returns null.
     */
    private var pageNum = 1
    val mAdapter: CommentAdapter by lazy { CommentAdapter() }

    companion object {
        fun startAction(context: Context, id: String) {
            context.startActivity(Intent(context, ArticleDetailsActivity::class.java).putExtras("id" to id))
        }
    }

    /**
     * Reports the share for this article, then refetches the details so the header counters
     * include it; if the refetch returns null the header keeps its old counts.
     */
    override fun receiveEvent(event: Any) {
        super.receiveEvent(event)
        if (event is WxShareSuccessEvent) {
            lifecycleScope.launch {
                Api.share(id.toString())
                val bean = Api.getManuscriptInfoById(id.toString()) ?: return@launch
                this@ArticleDetailsActivity.bean = bean
                articleWebView?.refreshCount(bean)
            }
        }
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // On a null result no header, share listener or like/collect state is set, and the
            // page shows only comments.
            val bean = Api.getManuscriptInfoById(id.toString()) ?: return@launch
            this@ArticleDetailsActivity.bean = bean
            binding.byRecyclerView.apply {
                val webView = ArticleWebView(this@ArticleDetailsActivity).apply {
                    init(this@ArticleDetailsActivity.lifecycle)
                    refreshData(bean)
                }
                // The share listener is attached here, after the details exist, so the shared
                // title comes from a loaded bean.
                titleBar.rightView.setOnSafeClickListener {
                    showDialogShare()
                }
                articleWebView = webView
                addHeaderView(webView)
            }
            // isCollect and isLike are nullable; null is shown as unchecked.
            binding.tvCollect.isChecked = bean.isCollect == true
            binding.tvZan.isChecked = bean.isLike == true
        }
    }

    /**
     * Created on the first share tap and reused for both WeChat buttons.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
    }

    private fun showDialogShare() {
        XPopup.Builder(this)
            .asCustom(object : BottomPopupView(this@ArticleDetailsActivity) {
                override fun getImplLayoutId(): Int = R.layout.dialog_share
                override fun onCreate() {
                    super.onCreate()
                    // The same link is sent to WeChat and put on the clipboard: BASE_URL plus the
                    // article id and App.HEAD_APPKEY.
                    val webpageUrl =
                        Api.BASE_URL + "/bpmoc-h5?id=${this@ArticleDetailsActivity.id.toString()}&appkey=${App.HEAD_APPKEY}"
                    val binding = DialogShareBinding.bind(popupImplView)
                    // Sends the link as a web page message to a chat; the timeline button below
                    // builds the same message and differs only in scene.
                    binding.tvWeixin.setOnSafeClickListener {
                        val webpage = WXWebpageObject().apply {
                            this.webpageUrl = webpageUrl
                        }
                        val msg = WXMediaMessage(webpage).apply {
                            title = this@ArticleDetailsActivity.bean?.title
                            description = ""
                            // 设置封面
                            val image = BitmapFactory.decodeResource(resources, R.drawable.logo)
                            thumbData = ConvertUtils.bitmap2Bytes(image)
                        }
                        val req = SendMessageToWX.Req().apply {
                            // The current millisecond time gives each request its own transaction
                            // string.
                            transaction = System.currentTimeMillis().toString()
                            message = msg
                            scene = SendMessageToWX.Req.WXSceneSession
                        }
                        api.sendReq(req)
                        dismiss()
                    }
                    // Copying counts as a share at once: the posted WxShareSuccessEvent reaches
                    // receiveEvent, which records it.
                    binding.tvCopy.setOnSafeClickListener {
                        copy(webpageUrl)
                        REventBus.sendEvent(WxShareSuccessEvent())
                        dismiss()
                    }
                    // Timeline share: the same message as the chat button, with scene
                    // WXSceneTimeline.
                    binding.tvPyq.setOnSafeClickListener {
                        val webpage = WXWebpageObject().apply {
                            this.webpageUrl = webpageUrl
                        }
                        val msg = WXMediaMessage(webpage).apply {
                            title = this@ArticleDetailsActivity.bean?.title
                            description = ""
                            // 设置封面
                            val image = BitmapFactory.decodeResource(resources, R.drawable.logo)
                            thumbData = ConvertUtils.bitmap2Bytes(image)
                        }
                        val req = SendMessageToWX.Req().apply {
                            transaction = System.currentTimeMillis().toString()
                            message = msg
                            scene = SendMessageToWX.Req.WXSceneTimeline
                        }
                        api.sendReq(req)
                        dismiss()
                    }
                }
            }).show()
    }

    override fun initView() {
        super.initView()
        // The share icon is tinted white unless the theme color is white.
        if (!MMKVRepository.themeColor.isWhite()) {
            titleBar.rightIcon = Ext.getDrawable(R.drawable.ic_baseline_share_24)?.tintColor(Color.WHITE)
        }
        binding.byRecyclerView.apply {
            adapter = mAdapter
            // Tapping any row makes it the reply target: parentId and fkToUserId come from that
            // row, and the dialog hint shows "@" plus its nickname.
            setOnItemClickListener { _, position ->
                this@ArticleDetailsActivity.parentId = mAdapter.data[position].id.toString()
                fkToUserId = mAdapter.data[position].fkUserId.toString()
                showDialog("@${mAdapter.data[position].fkUserNickName}")
            }
            setOnItemChildClickListener { view, position ->
                when (view.id) {
                    R.id.tv_more -> {
                        lifecycleScope.launch {
                            // Loads page 1 of the replies to the comment whose id the "more" row
                            // carries in parentId. Replies already in the adapter are dropped, which
                            // relies on CommentListBean equality.
                            Api.getChildCommentByCommentId(
                                mAdapter.data[position].parentId.toString(),
                                1
                            )?.also { list ->
                                list.forEach { it.itemType = 1 }
                                // 剔除重复的数据
                                val repeated = mAdapter.data.intersect(list)
                                (list as MutableList<CommentListBean>).removeAll(repeated)
                                if (list.isEmpty()) {
                                    toast("没有更多数据了")
                                } else {
                                    // Replies go in at the "more" row's position, so that row
                                    // moves down below them and stays tappable for later pages.
                                    mAdapter.addData(position, list)
                                }
                            }
                        }
                    }
                }
            }
            // A refresh restarts at page 1; getData passes pageNum == 1 to finish, which marks the
            // load as the first page.
            setOnRefreshListener {
                pageNum = 1
                getData()
            }
            setOnLoadMoreListener {
                pageNum++
                getData()
            }
            isRefreshing = true
        }
    }

    /**
     * Example: a row with childCount 5 and three children adds itself (type 0), the three children
     * (type 1) and one "more" row (type 2) carrying the row's id as parentId; with childCount 2 it
     * adds only itself and its two children.
     */
    private fun getData() {
        lifecycleScope.launch {
            Api.getCommentList(id.toString(), pageNum)?.also { page ->
                val list = arrayListOf<CommentListBean>().apply {
                    page.rows?.forEach {
                        it.itemType = 0
                        add(it)
                        // When childCount is non-zero, childList is read with !!, so it must be
                        // present.
                        if (it.childCount != null && it.childCount != 0) {
                            // 一级加全部回复
                            it.childList?.forEach { item -> item.itemType = 1 }
                            addAll(it.childList!!)
                            // The "more" row appears only when the reply count is above 3.
                            if (it.childCount!! > 3) {
                                add(CommentListBean(parentId = it.id, itemType = 2))
                            }
                        }
                    }
                }
                // The count passed to finish is page.total plus every reply and "more" row in the
                // current data and in this page; e.g. total 10, four replies and one "more" row
                // shown, and two new replies gives 10 + 7 = 17.
                val count = page.total + (mAdapter.data + list).count { item ->
                    item.itemType != 0
                }
                log("${list.size} $count")
                mAdapter.finish(list, pageNum == 1, count)
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
        }
    }

    override fun initListener() {
        super.initListener()
        // A top-level comment clears any reply target left from an earlier reply dialog.
        binding.tvComment.setOnSafeClickListener {
            fkToUserId = ""
            parentId = ""
            this@ArticleDetailsActivity.showDialog("请输入评论")
        }
        // The toast depends on the checkbox state after the request; RefreshUserInfoEvent is
        // posted for any non-null result, whether collecting or uncollecting.
        binding.tvCollect.setOnSafeClickListener {
            lifecycleScope.launch {
                Api.collect(id.toString())?.also {
                    if (binding.tvCollect.isChecked) {
                        toast("收藏成功")
                    }
                    REventBus.sendEvent(RefreshUserInfoEvent())
                }
            }
        }
        // Same flow as collect: the toast shows only when the box is checked, and a non-null
        // result always posts RefreshUserInfoEvent.
        binding.tvZan.setOnSafeClickListener {
            lifecycleScope.launch {
                Api.like(id.toString())?.also {
                    if (binding.tvZan.isChecked) {
                        toast("点赞成功")
                    }
                    REventBus.sendEvent(RefreshUserInfoEvent())
                }
            }
        }
    }

    private fun showDialog(hint: String) {
        XPopup.Builder(this)
            .autoOpenSoftInput(true)
            .isDestroyOnDismiss(true)
            .asCustom(object : BottomPopupView(this@ArticleDetailsActivity) {
                override fun getImplLayoutId(): Int = R.layout.dialog_comment

                override fun onCreate() {
                    super.onCreate()
                    val editText = findViewById<EditText>(R.id.et_comment)
                    val tvOk = findViewById<BLTextView>(R.id.btn_ok)
                    editText.hint = hint
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                            // The send button is disabled whenever the text is empty.
                            tvOk.setDisabled(s?.length == 0)
                        }

                        override fun afterTextChanged(s: Editable?) {
                        }
                    })
                    tvOk.setOnSafeClickListener {
                        lifecycleScope.launch {
                            // Sends the text as "context", the reply target fields (empty for a
                            // top-level comment) and the article id as "pushId".
                            Api.pushComment(
                                hashMapOf(
                                    "context" to editText.text.toString(),
                                    "fkToUserId" to this@ArticleDetailsActivity.fkToUserId,
                                    "parentId" to this@ArticleDetailsActivity.parentId,
                                    "pushId" to this@ArticleDetailsActivity.id.toString()
                                )
                            )?.also {
                                // On success the targets are reset so the next post is top-level;
                                // a null result leaves the dialog open with its text and targets.
                                toast("评论成功，等待审核...")
                                this@ArticleDetailsActivity.fkToUserId = ""
                                this@ArticleDetailsActivity.parentId = ""
                                editText.setText("")
                                dismiss()
                            }
                        }
                    }
                    // Starts disabled because the field is empty until the user types.
                    tvOk.setDisabled(true)
                }
            })
            .show()
    }


    /**
     * Title shown in the title bar.
     */
    override fun setTitle(): String = "详情"
}
