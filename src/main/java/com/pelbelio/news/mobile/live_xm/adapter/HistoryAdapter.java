/*
 * Lists a user's live sessions with a cover, a time range, a title and a status button, and starts
 * streaming from that button. Binding saves each History in its holder. A tap on the status button
 * first checks the start time for sessions that have not begun. It then asks for camera, storage
 * and audio permissions. Once they are granted, it opens one of two push screens, chosen by a
 * devkit setting, and passes the push URL, live id and end time.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.History;
import com.pelbelio.news.mobile.live_xm.HwLivePushActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.SWCameraStreamingActivity;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.devkit.TmDevkit;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    /**
     * Same pair of patterns as the bind step: the full server time comes in and a shorter display
     * time goes out.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    private List<History> mList;
    private Activity activity;
    private RxPermissions rxPermissions;

    /**
     * Built once and applied to every cover, rounding the top corners by 8 through
     * RoundedCornersTransform2.
     */
    private final RequestOptions optionsRounded;

    public HistoryAdapter(List<History> list, AppCompatActivity activity) {
        this.mList = list;
        this.activity = activity;

        // Created once from the activity and shared by every holder's toLive.
        rxPermissions = new RxPermissions(activity);

        RoundedCornersTransform2 roundedCornersTransform2 = new RoundedCornersTransform2(activity, 8,
                RoundedCornersTransform2.CornerType.TOP);
        optionsRounded = new RequestOptions().transform(roundedCornersTransform2);
    }

    @NonNull
    @Override
    public HistoryAdapter.HistoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.videoa01_history_item_layout, viewGroup, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.HistoryHolder historyHolder, int i) {
        History history = mList.get(i);
        historyHolder.item = history;

        String time = null;
        try {
            // The end shows only its HH:mm (characters 11 to 16), and a parse failure leaves the
            // label empty.
            time = toDateFormat.format(dateFormat.parse(history.getStart_time())) + " - "
                    + toDateFormat.format(dateFormat.parse(history.getEnd_time())).substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyHolder.timeTv.setText(time);
        historyHolder.titleTv.setText(history.getTitle());

        // A missing attachment gives an empty URL rather than null, and the rounded options are
        // still applied.
        String url = history.getAttachment() != null ? history.getAttachment().getUrl() : "";
        Glide.with(historyHolder.coverImg).load(url).apply(optionsRounded).into(historyHolder.coverImg);

        // Statuses 0, 1 and 3 share the blue style, each with its own label. Status 2 and every
        // other value fall to default and get the grey style.
        switch (history.getStatus()) {
            case 0:
                historyHolder.statusBtn.setText("待直播");
                historyHolder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
                historyHolder.statusBtn.setTextColor(Color.WHITE);
                break;
            case 1:
                historyHolder.statusBtn.setText("直播中");
                historyHolder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
                historyHolder.statusBtn.setTextColor(Color.WHITE);
                break;
            case 3:
                historyHolder.statusBtn.setText("已断开");
                historyHolder.statusBtn.setBackgroundColor(Color.parseColor("#147ad8"));
                historyHolder.statusBtn.setTextColor(Color.WHITE);
                break;
            default:
                historyHolder.statusBtn.setText("已完成");
                historyHolder.statusBtn.setBackgroundColor(Color.parseColor("#eaebec"));
                historyHolder.statusBtn.setTextColor(Color.parseColor("#939495"));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Inner rather than static, so toLive can use the adapter's activity and rxPermissions.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind, and toLive reads the status, times, push URL and id from it.
         */
        private History item;
        private ImageView coverImg;
        public TextView titleTv;
        private TextView timeTv;
        private Button statusBtn;

        HistoryHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            titleTv = itemView.findViewById(R.id.title_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            statusBtn = itemView.findViewById(R.id.status_btn);

            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toLive();
                }
            });
        }

        private void toLive() {
            // Only status 0 is held back by time: such a session may start once the clock reaches
            // its start time. Any other status goes straight to the permission request.
            if (item.getStatus() == 0 && !checkTime(item.getStart_time())) {
                Toast.makeText(coverImg.getContext(), "时间未到，暂不能开始直播", Toast.LENGTH_SHORT).show();
                return;
            }
            // The four permissions are asked for together, and RxPermissions.request emits a
            // single true only when all of them are granted.
            rxPermissions.request(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                        Locale.getDefault());
                                // end_time is sent as epoch milliseconds parsed from the History
                                // end time.
                                Date date = dateFormat.parse(item.getEnd_time());

                                Intent intent;
                                // Live type 1 selects HwLivePushActivity, and any other value uses
                                // SWCameraStreamingActivity.
                                if (TmDevkit.getInstance().getLiveType() == 1) {
                                    intent = new Intent(activity, HwLivePushActivity.class);
                                } else {
                                    intent = new Intent(activity, SWCameraStreamingActivity.class);
                                }
                                intent.putExtra("stream_publish_url", item.getPush_url());
                                intent.putExtra("live_id", item.getId());
                                intent.putExtra("end_time", date.getTime());

                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, "直播权限被拒绝，无法开始直播", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // An error in the request shows the same denial message as a refusal.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            Toast.makeText(activity, "直播权限被拒绝，无法开始直播", Toast.LENGTH_SHORT).show();
                        }
                    });

        }

        /**
         * Returns true only when the current time is at or after the parsed date. A null or
         * unparseable string lands in the catch and gives false, so a status 0 session with a bad
         * start time can never begin from here.
         */
        private boolean checkTime(String dateStr) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dateFormat.parse(dateStr);

                if (System.currentTimeMillis() >= date.getTime()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
