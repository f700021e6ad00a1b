/*
 * Lets the user rearrange channel plates for one tab kind. onCreate loads the user's plates and
 * the remaining plates through ChannelUtils and shows each list in a four-column grid. Both
 * adapters hold the very lists the activity keeps, so move edits them in place and then refreshes
 * both grids. Nothing is stored until finish, which writes the user's list only if a move
 * happened.
 */
package com.pelbelio.news.mobile.live_xm.chanel;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelnelix.ventures.base.TMActivity;

import java.util.List;

/**
 * Channel management of a tab kind (extra "type": "live", "video", "audio"): a tap on one of the
 * user's plates moves it to the others, a tap on another plate adds it at the end. Leaving saves
 * the choice and answers RESULT_OK when it changed.
 */
public class ChanelManageActivity extends TMActivity {

    /**
     * Tab kind from the intent, and also the key under which finish saves the user's list.
     */
    private String type;
    private List<VideoCategory> mine;
    private List<VideoCategory> others;
    private ChannelAdapter mineAdapter;
    private ChannelAdapter othersAdapter;
    /**
     * Set by the first move that takes effect; a refused move leaves it false.
     */
    private boolean changed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_chanel_manage);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        type = getIntent().getStringExtra("type");
        ChannelUtils.ChannelWarp warp = ChannelUtils.getChannelWarp(this, type, null);
        // These lists are shared with the adapters below, not copied, so their order is both the
        // order shown and the order saved.
        mine = warp.myChannel;
        others = warp.otherChannel;
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mineAdapter = new ChannelAdapter(mine, true);
        othersAdapter = new ChannelAdapter(others, false);
        RecyclerView mineList = findViewById(R.id.my_channel_list);
        mineList.setLayoutManager(new GridLayoutManager(this, 4));
        mineList.setAdapter(mineAdapter);
        RecyclerView othersList = findViewById(R.id.other_channel_list);
        othersList.setLayoutManager(new GridLayoutManager(this, 4));
        othersList.setAdapter(othersAdapter);
    }

    /** Moves a plate between the lists; the user keeps at least one plate. */
    private void move(int position, boolean fromMine) {
        if (fromMine) {
            // Example: when mine holds only one plate, a tap on it returns here, nothing moves and
            // changed stays false.
            if (mine.size() <= 1) {
                return;
            }
            // The removed plate is appended to the end of the other list; the branch below does
            // the same in reverse.
            others.add(mine.remove(position));
        } else {
            mine.add(others.remove(position));
        }
        changed = true;
        // Every move changes both lists, so both grids are refreshed.
        mineAdapter.notifyDataSetChanged();
        othersAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // The title bar's back button and the system Back both end here, so the choice is saved
        // either way; an unchanged list is not written and the caller keeps the default cancelled
        // result.
        if (changed) {
            ChannelUtils.saveMyChannel(this, mine, type);
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<VideoCategory> list;
        private final boolean isMine;

        ChannelAdapter(List<VideoCategory> list, boolean isMine) {
            this.list = list;
            this.isMine = isMine;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setBackgroundResource(R.drawable.live_xm_select_bg);
            // Fills the width of its grid cell and is as tall as its text.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // Plates the user may add carry a plus sign; the user's own plates show the bare name.
            view.setText(isMine ? list.get(position).getPlate_name() : "+ " + list.get(position).getPlate_name());
            // The position is read at tap time rather than captured when the view is bound.
            view.setOnClickListener(v -> move(holder.getAdapterPosition(), isMine));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
