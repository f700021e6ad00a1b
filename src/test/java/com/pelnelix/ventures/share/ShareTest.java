/*
 * Drives TMShareUtil's share sheet for one fixed link, hosted on a bare activity. pick opens the
 * sheet, reads the grid's labels in adapter order and clicks the wanted one. A platform target
 * then starts LoginActivity with a share type and the link, and reports back through the caller's
 * listener. The copy target writes the link to the clipboard and shows a toast.
 */
package com.pelnelix.ventures.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;

import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.shldujsbde.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Sharing (TMShareUtil): the share sheet, a share to a platform through LoginActivity that reports
 * to the caller's listener, and copying the link.
 */
public class ShareTest extends AppTest {

    private static TMLinkShare link() {
        // A new link each call, always with the URL the tests compare against.
        TMLinkShare link = new TMLinkShare();
        link.setTitle("新闻标题");
        link.setDescription("摘要");
        link.setUrl("http://127.0.0.1/bpmoc-h5/article?id=3");
        return link;
    }

    /** Opens the sheet for the link and picks the target with the given name. */
    private static void pick(Activity host, PlatformActionListener listener, String target, List<String> targets) {
        // getInstance takes the host activity, so the sheet is shown over it and later starts are
        // recorded on its shadow.
        TMShareUtil.getInstance(host).shareLink(link(), listener);
        Dialog sheet = latestDialog();
        GridView grid = (GridView) byId(sheet, "share_content_gridview");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a map whose "text" entry is the label shown. The labels go into
            // the caller's list so the test can check their order.
            targets.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text")));
        }
        // indexOf gives -1 for a label not in the sheet, and the click then goes to position -1.
        grid.performItemClick(null, targets.indexOf(target), 0);
        // Picking any target closes the sheet.
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void shareToWeChatReportsToTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        pick(host, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                heard.add("complete " + platform.getName());
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                heard.add("error " + platform.getName());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                heard.add("cancel " + platform.getName());
            }
        }, "微信好友", targets);
        // Five targets in this order, with the copy entry last.
        assertEquals("[微信好友, 朋友圈, QQ好友, QQ空间, 复制链接]", targets.toString());

        LoginActivity share = next(host, LoginActivity.class);
        // The sheet passes 11 as the type for this target.
        assertEquals(11, share.getIntent().getIntExtra("type", 0));
        // The link travels as a serializable extra under share_param.
        assertEquals("http://127.0.0.1/bpmoc-h5/article?id=3", ((TMLinkShare) share.getIntent().getSerializableExtra("share_param")).getUrl());
        // No platform client is installed here: the platform ends the share with an error.
        waitFor(() -> !heard.isEmpty());
        // Only an error is reported, once, with the platform named Wechat.
        assertEquals("[error Wechat]", heard.toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Copying needs no listener, so null is passed.
        pick(host, null, "复制链接", new ArrayList<>());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/bpmoc-h5/article?id=3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy confirms itself with a toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
