/*
 * Helpers for list and detail screens. They produce relative "time ago" strings, live-stream
 * status and countdown text, screen width and dp conversion, a random request id, and
 * fire-and-forget counter calls through Api. Date strings are expected in "yyyy-MM-dd HH:mm:ss"
 * form. A parse failure yields the input string, null, or a zero countdown instead of an
 * exception. The network helpers subscribe on the io scheduler, deliver on the main thread, and
 * return the Disposable to the caller.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class UIUtils {

    /**
     * This shared formatter is used only by getRemainingTime; the other methods build their own
     * instance on each call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * @param oldTime:时间格式：  2018-09-06 11:34:23
     */
    public static String toFrendlyDate(String oldTime) {
        // On a parse failure, date stays null and the raw string is returned unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date date = null;
        try {
            date = format.parse(oldTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return oldTime;
        }
        String times = long2Times(date.getTime());
        if (!TextUtils.isEmpty(times)) {
            return times;
        } else {
            // A time a year or more in the past produces null from long2Times, so only the date
            // part before the first space is shown; for example, "2018-09-06 11:34:23" becomes
            // "2018-09-06".
            return oldTime.split(" ")[0];
        }
    }

    /**
     * @param timeBefore 过去某一时刻的毫秒时间戳；超过一年返回 null
     */
    public static String long2Times(long timeBefore) {
        // A future timestamp gives a negative delta and reads "刚刚". Whole units are truncated, so
        // 125 minutes gives "2小时前". At 365 days or more, no branch matches and null is returned.
        long delta = System.currentTimeMillis() - timeBefore;
        int time = (int) (delta / 1000 / 60);
        String str = null;
        if (delta < 1000 * 60) {
            str = "刚刚";
        } else if (time < 60) {
            str = time + "分钟前";
        } else if (time < 60 * 24) {
            str = time / 60 + "小时前";
        } else if (time < 60 * 24 * 365) {
            str = time / (24 * 60) + "天前";
        }
        return str;
    }

    public static String getRequestId() {
        Random random = new Random();
        // The id is 8 to 17 characters long, each drawn at random from the 62 letters and digits
        // below.
        int n = random.nextInt(10) + 8;
        StringBuffer sb = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(random.nextInt(str.length()));
            sb.append(ch);
        }
        return sb.toString();
    }

    //增加访问次数
    public static Disposable incNum(Context context, int id, String module, int type, final int clickType) {
        // Type 1 posts to the information counter; any other value posts to the theme counter.
        // clickType only changes the log line. Errors are printed and swallowed, and the caller
        // can dispose the returned Disposable to drop the callbacks.
        Observable<BaseResult> observable;
        if (type == 1) {
            observable = Api.getInstance().service.incInformationNum(ServerConfig.getUserId(context), id, module);
        } else {
            observable = Api.getInstance().service.incThemeInInformationNum(ServerConfig.getUserId(context), id, module);
        }
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                               @Override
                               public void accept(BaseResult result) throws Exception {
                                   if (clickType == 1) {
                                       Log.d("TAG", "浏览量+1");
                                   } else {
                                       Log.d("TAG", "转发量+1");
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * operation is passed to the server unchanged. Success is only logged, and errors are printed
     * and swallowed.
     */
    public static Disposable addPoint(Context context, int id, String moduleName, int operation) {
        Observable<BaseResult> observable = Api.getInstance().service.addPoint(ServerConfig.getUserId(context), id, moduleName, operation);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                            @Override
                            public void accept(BaseResult result) throws Exception {
                                Logger.d("");
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
    }

    /**
     * Uses fixed 31-day months and years of 12 such months, with every check strictly greater than
     * the unit. So exactly 60,000 ms still reads "刚刚", and 90 minutes reads "1小时前". Negative input
     * returns null, and a future timestamp gives a negative diff, which reads "刚刚".
     */
    public static String getTimeFormatText(long timestamp) {
        long second = 1000;
        long minute = 60 * second;// 1分钟
        long hour = 60 * minute;// 1小时
        long day = 24 * hour;// 1天
        long month = 31 * day;// 月
        long year = 12 * month;// 年
        if (timestamp < 0) {
            return null;
        }
        long diff = System.currentTimeMillis() - timestamp;
        long r = 0;
        String result = "";
        if (diff > year) {
            r = (diff / year);
            result = r + "年";
            return result + "前";
        }
        if (diff > month) {
            r = (diff / month);
            result = r + "个月";
            return result + "前";
        }
        if (diff > day) {
            r = (diff / day);
            result = r + "天";
            return result + "前";
        }
        if (diff > hour) {
            r = (diff / hour);
            result = r + "小时";
            return result + "前";
        }
        if (diff > minute) {
            r = (diff / minute);
            result = r + "分钟";
            return result + "前";
        }
        return "刚刚";
    }

    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which is 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null when either string fails to parse. Otherwise the current time is compared with
     * the start and end times.
     */
    public static String getLiveState(String startTime, String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String statusStr = null;
        try {
            Date startTimeDate = dateFormat.parse(startTime);
            Date endTimeDate = dateFormat.parse(endTime);
            Date date = new Date(System.currentTimeMillis());
            if (date.before(startTimeDate)) {
                statusStr = "即将直播";
            } else if (date.after(startTimeDate) && date.before(endTimeDate)) {
                statusStr = "直播中";
            } else if (date.after(endTimeDate)) {
                statusStr = "回看";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusStr;
    }


    public static String getRemainingTime(String endTime, Context context) {
        String format = "00:00:00";
        try {
            Date endTimeDate = dateFormat.parse(endTime);
            long currentTimeMillis = System.currentTimeMillis();
            long between = endTimeDate.getTime() - currentTimeMillis;
            // When less than one second remains, including an end time already passed, the
            // countdown shows all zeros.
            if (between < 1000) {
                format = "00:00:00";
            } else {
                // Whole seconds are split into hours, minutes and seconds, each padded to two
                // digits. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
                // shown as "01:02:05". Hours are not capped at 24.
                long betweenSeconds = between / 1000;
                int hour = (int) (betweenSeconds / (60 * 60));
                int minute = (int) ((betweenSeconds - hour * 60 * 60) / 60);
                int second = (int) (betweenSeconds - hour * 60 * 60 - minute * 60);
                if (hour < 10) {
                    format = "0" + hour + ":";
                } else {
                    format = hour + ":";
                }
                if (minute < 10) {
                    format += "0" + minute + ":";
                } else {
                    format += minute + ":";
                }
                if (second < 10) {
                    format += "0" + second;
                } else {
                    format += second;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The time text is inserted into the countdown string resource; if parsing failed,
        // "00:00:00" is still formatted in.
        return String.format(context.getResources().getString(R.string.tm_qing_news_live2_count_down), format);
    }
}
