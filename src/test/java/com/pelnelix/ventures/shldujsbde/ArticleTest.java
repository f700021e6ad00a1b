/*
 * Opens ArticleDetailsActivity on the stub server's articles and checks the web page header, the
 * comment list, posting comments and replies, like and collect, and link copying. Users sign in
 * over plain HTTP the way the login screen does, and the token is stored where the app keeps it.
 * The comment list has a header at adapter position 0, so row helpers add one to a data position.
 * Each row is summarised as item type and text so whole lists compare at once. The tall screen
 * qualifier leaves room for more rows to be laid out.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment;
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.Store;

/** Article details: the article page, its comments and replies, posting, like/collect and share. */
@Config(qualifiers = "h2000dp")
public class ArticleTest extends AppTest {

    /**
     * One client for the test's own calls, separate from the app's networking.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static ArticleDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("id", id);
        ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        // Loaded means the article bean is set and the list is no longer refreshing, so the first
        // comment page is in.
        waitFor(() -> activity.getBean() != null && !activity.getBinding().byRecyclerView.isRefreshing());
        return activity;
    }

    /** Signs in the way LoginActivity does (captcha, then mobile login) and stores the token the server issued. */
    static Store.User login(String mobile) throws IOException {
        // Asks for a captcha first, so the server has one to hand back through lastCaptcha.
        post("appLogin/getCaptcha", "{\"mobile\":\"" + mobile + "\"}");
        String token = post("appLogin/mobileLogin", "{\"mobile\":\"" + mobile + "\",\"captcha\":\"" + server.lastCaptcha(mobile) + "\"}")
                .get("data").getAsString();
        // Stored where the app keeps its token, so activities opened afterwards act as this user.
        MMKVRepository.INSTANCE.setToken(token);
        // The store maps the token to a user id, which gives the server's record of this user.
        return server.store().user(server.store().tokens.get(token));
    }

    private static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "/bpmoc-api/api/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        // try-with-resources closes the response once the body is read.
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String get(String url) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** "type:text" for each row of the comment list. */
    private static List<String> rows(ArticleDetailsActivity activity) {
        // As the expected lists show, item type 0 is a comment, 1 a reply and 2 the row that loads
        // more replies.
        return activity.getMAdapter().getData().stream().map(c -> c.getItemType() + ":" + c.getContext()).collect(Collectors.toList());
    }

    private static View rowView(ArticleDetailsActivity activity, int dataPosition) {
        RecyclerView list = activity.getBinding().byRecyclerView;
        // For data position 2 the holder at adapter position 3 is used. waitFor lets the list lay
        // that row out first.
        waitFor(() -> list.findViewHolderForAdapterPosition(dataPosition + 1) != null);
        return list.findViewHolderForAdapterPosition(dataPosition + 1).itemView;
    }

    /** A finger tap: unlike performClick it is refused by a view that is not clickable. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (1, 1), 50 ms apart, which a clickable view takes as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click work posted on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void sendComment(ArticleDetailsActivity activity, Runnable openSheet, String text) {
        openSheet.run();
        Dialog sheet = latestDialog();
        ((EditText) byId(sheet, "et_comment")).setText(text);
        tap(byId(sheet, "btn_ok"));
        // Waits for the server's success toast and for the sheet to close.
        waitFor(() -> "评论成功，等待审核...".equals(ShadowToast.getTextOfLatestToast()) && !sheet.isShowing());
        // Clearing the toast keeps the next send's wait from matching this one.
        ShadowToast.reset();
        // Starting a refresh reloads the comments, so the tests can wait for the new row.
        activity.getBinding().byRecyclerView.setRefreshing(true);
    }

    @Test
    public void openingAnArticleShowsItsPageAndItsComments() throws IOException {
        ArticleDetailsActivity activity = open("1");
        // The article body is the server's H5 page for it, in the header's web view.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
        WebView webView = ((WebFragment) page).getWebView().getWebCreator().getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        // The page URL carries the app key and the article id, with the token last.
        assertTrue(url, url.startsWith(server.baseUrl() + "/bpmoc-h5/articleDetailsPage?appkey=" + App.HEAD_APPKEY + "&id=1&token="));
        // Fetching that URL from the stub server returns the article text.
        assertTrue(get(url).contains("记者了解到，相关工作正在有序推进"));
        TextView counts = activity.findViewById(R.id.textView18);
        // The count covers both comments and all four replies, one of them not yet listed: 2 + 4 =
        // 6.
        assertEquals("评论 6", counts.getText().toString());
        // Newest comment first; a comment shows its first three replies and a "more" row for the rest.
        assertEquals(List.of("0:希望多建些学校。", "0:规划很详细，期待早日建成。", "1:同感，交通也要跟上。", "1:地铁已经在规划了。",
                "1:那太好了。", "2:"), rows(activity));
        // Data row 2 is the first reply. Its text is the author, the replied user after @, the
        // content, then a new line and the time.
        assertTrue(texts(rowView(activity, 2)).contains("读者小李：@读者小王 同感，交通也要跟上。\n2024-05-28 09:20:00"));
    }

    @Test
    public void moreRepliesLoadsTheRestOfTheThread() {
        ArticleDetailsActivity activity = open("1");
        // Data row 5 is the "more" row.
        rowView(activity, 5).findViewById(R.id.tv_more).performClick();
        // The one hidden reply is added before the "more" row, taking the list from six rows to
        // seven.
        waitFor(() -> activity.getMAdapter().getData().size() == 7);
        assertEquals(List.of("0:希望多建些学校。", "0:规划很详细，期待早日建成。", "1:同感，交通也要跟上。", "1:地铁已经在规划了。",
                "1:那太好了。", "1:一起关注。", "2:"), rows(activity));
    }

    @Test
    public void postingACommentAndAReplyListsThem() throws IOException {
        // Posting needs a signed-in user.
        Store.User user = login("13800000001");
        ArticleDetailsActivity activity = open("2");
        sendComment(activity, () -> activity.getBinding().tvComment.performClick(), "排水要跟上");
        waitFor(() -> rows(activity).contains("0:排水要跟上"));
        // The new comment is listed first, ahead of the article's existing one.
        CommentListBean mine = activity.getMAdapter().getData().get(0);
        assertEquals("0:排水要跟上", rows(activity).get(0));
        assertEquals(user.nickName, mine.getFkUserNickName());

        // Tapping a comment replies to it.
        sendComment(activity, () -> rowView(activity, 1).performClick(), "谢谢提醒");
        // The user's comment pushed the existing one to data row 1, so that row was tapped. The
        // reply is listed under it, addressed to that comment's author.
        waitFor(() -> rows(activity).contains("1:谢谢提醒"));
        assertEquals(List.of("0:排水要跟上", "0:防汛工作辛苦了！", "1:谢谢提醒"), rows(activity));
        CommentListBean reply = activity.getMAdapter().getData().get(2);
        assertEquals(user.nickName, reply.getFkUserNickName());
        assertEquals("读者小李", reply.getFkToUserNickName());

        // A reply left unsent does not make the next comment from the bottom bar a reply.
        rowView(activity, 1).performClick();
        // The reply sheet is closed without sending.
        latestDialog().dismiss();
        // The bar's button takes one tap in half a second.
        SystemClock.sleep(500);
        sendComment(activity, () -> activity.getBinding().tvComment.performClick(), "支持");
        // Sent from the bar, the text comes back as a top-level comment of type 0.
        waitFor(() -> rows(activity).contains("0:支持"));
    }

    @Test
    public void anEmptyCommentCannotBeSent() throws IOException {
        login("13800000002");
        ArticleDetailsActivity activity = open("5");
        activity.getBinding().tvComment.performClick();
        Dialog sheet = latestDialog();
        // A real tap respects the button's clickable state, which performClick would bypass.
        tap(byId(sheet, "btn_ok"));
        // Any request would have had 300 ms to show its loading dialog or a toast.
        SystemClock.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No request went out: no loading popup, no reply from the server.
        assertSame(sheet, ShadowDialog.getLatestDialog());
        assertTrue(sheet.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Nothing was stored for article 5.
        assertEquals(0, server.store().comments.stream().filter(c -> c.pushId == 5).count());
    }

    @Test
    public void likeAndCollectChangeStateOnTheServer() throws IOException {
        Store.User user = login("13800000003");
        ArticleDetailsActivity activity = open("3");
        assertFalse(activity.getBinding().tvZan.isChecked());
        activity.getBinding().tvZan.performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.getBinding().tvCollect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Each list holds article ids, here only article 3.
        assertEquals(List.of(3), user.likes);
        assertEquals(List.of(3), user.collects);
        // Opened again, the article shows the user's like and collect.
        ArticleDetailsActivity again = open("3");
        assertTrue(again.getBinding().tvZan.isChecked());
        assertTrue(again.getBinding().tvCollect.isChecked());
    }

    @Test
    public void copyingTheLinkCountsAShare() {
        ArticleDetailsActivity activity = open("4");
        // The share count before copying, to compare with afterwards.
        int before = server.store().manuscript(4).shareCount;
        // The title bar's right view opens the share sheet.
        activity.getTitleBar().getRightView().performClick();
        Dialog sheet = latestDialog();
        byId(sheet, "tv_copy").performClick();
        // The server counts the share first, and the activity's count text follows later.
        waitFor(() -> server.store().manuscript(4).shareCount == before + 1);
        TextView counts = activity.findViewById(R.id.textView19);
        // If the count was 4, the text must end with "丨5 转发".
        waitFor(() -> counts.getText().toString().endsWith("丨" + (before + 1) + " 转发"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied URL is the H5 root with the id and app key, not the details page URL.
        assertEquals(server.baseUrl() + "/bpmoc-h5?id=4&appkey=" + App.HEAD_APPKEY, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
