/*
 * Exercises three helper libraries in one Robolectric method and prints their results instead of
 * asserting them. First come the view widgets on a bare Activity, then the ad player helper over
 * that activity's content, then a JSON converter and a number formatter against the stub server
 * inherited from AppTest. Every step shares the one activity. The AdHelper singleton keeps its ad
 * view id and player between showAd and hideAd, so the check after hiding looks up the same id as
 * the check after showing.
 */
package com.pelnelix.ventures.shldujsbde;

import android.app.Activity;
import android.view.View;

import com.pelnelix.ventures.api.TMResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import hlhj.fhp.special.network.JsonConvert;
import hlhj.fhp.special.utils.NumUtil;
import me.bravanex.android.views.input.CodeView;
import me.bravanex.android.views.input.NumberKeyboard;
import me.bravanex.android.views.pickerview.DatePicker;
import mellaro.hlhj.fhp.adplayerhelper.AdHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The helper libraries that no screen calls, run by hand (README) on input made here, against the stub
 * server, printing what came back. Not a test: surefire's default names leave it out of `mvn test`.
 */
public class HelpersRun extends AppTest {

    @Test
    public void run() throws Throwable {
        // A plain Activity is enough as a host: the widgets need a Context, and AdHelper needs the
        // android.R.id.content view that setup() has created.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // me.bravanex.android.views: the number keyboard types into its code view, and the date picker.
        NumberKeyboard keyboard = new NumberKeyboard(activity);
        CodeView code = new CodeView(activity);
        // bind comes before the clicks so that the keyboard's keys reach this CodeView. If delete
        // removes the last digit, the printed code after 2, 5, 9 and delete is 25.
        keyboard.bind(code);
        for (int key : new int[] {me.bravanex.android.views.R.id.keyboard_2, me.bravanex.android.views.R.id.keyboard_5,
                me.bravanex.android.views.R.id.keyboard_9, me.bravanex.android.views.R.id.keyboard_delete}) {
            keyboard.findViewById(key).performClick();
        }
        System.out.println("NumberKeyboard: 2, 5, 9, delete -> code " + code.getCode());
        // The range and the current date are each given as year, month and day. Clicking confirm
        // fires the listener, which prints the chosen date.
        DatePicker picker = new DatePicker.Builder(activity).setStartTime(2020, 1, 1).setEndTime(2022, 12, 31)
                .setCurrentTime(2021, 6, 15)
                .setOnDateSelectedListener((y, m, d) -> System.out.println("DatePicker: chose " + y + "-" + m + "-" + d))
                .create();
        // The picker is shown before its confirm button is looked up and clicked inside it.
        picker.show();
        picker.findViewById(me.bravanex.android.views.R.id.tv_confirm).performClick();

        // mellaro's AdHelper: an ad video from the stub server over the activity's content, then closed.
        AdHelper.INSTANCE.showAd(activity, 320, 180, server.baseUrl() + "/files/video1.mp4", server.baseUrl() + "/bpmoc-h5/userAgreement");
        // showAd was given a 320 by 180 size, a video URL and a link URL, both on the stub server.
        // The ad's view is then looked for under the content view by AdHelper's own id, and the
        // player's URL is printed.
        View content = activity.findViewById(android.R.id.content);
        System.out.println("AdHelper.showAd: ad shown " + (content.findViewById(AdHelper.INSTANCE.getAdpId()) != null)
                + ", link " + AdHelper.INSTANCE.getAdPlayer().getUrl());
        // After hideAd the same id lookup runs again, so the printed flag shows whether the ad
        // view was removed from the content.
        AdHelper.INSTANCE.hideAd(activity);
        System.out.println("AdHelper.hideAd: ad shown " + (content.findViewById(AdHelper.INSTANCE.getAdpId()) != null));

        // hlhj.fhp.special: a stub server reply turned into a bean, and a number formatted.
        Request request = new Request.Builder().url(server.baseUrl() + "/member/Login/getStartConfig?id=0").build();
        // The trailing {} creates an anonymous subclass whose generic superclass records
        // TMResponse at run time, where a plain instance would lose it to erasure. execute() is a
        // blocking call, so the stub server must already be answering.
        TMResponse reply = new JsonConvert<TMResponse>() {}.convertResponse(new OkHttpClient().newCall(request).execute());
        System.out.println("JsonConvert: code " + reply.getCode() + ", msg " + reply.getMsg() + ", data " + reply.getData());
        // formatNum gets 3.14159 and 2 decimal places; with ordinary rounding it prints 3.14.
        System.out.println("NumUtil.formatNum(3.14159f, 2): " + NumUtil.INSTANCE.formatNum(3.14159f, 2));
    }
}
