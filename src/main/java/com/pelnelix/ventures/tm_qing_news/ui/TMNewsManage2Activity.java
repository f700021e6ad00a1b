/*
 * Lets the user arrange news channels in a four-column grid with drag support. onCreate reads the
 * config's fixedCount and the channel wrapper on the IO thread, then initRv builds the grid, drag
 * helper and adapter on the main thread with that count. When the adapter reports completion, save
 * writes the user's channels and sets mEditedChannel. The IS_EDITED and CLICK_POSITION extras go
 * back to the caller on back press or when a channel is tapped.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TMNewsChannelAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.chanel.ItemDragHelperCallback;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TMNewsManage2Activity extends TMActivity {
    private List<PCategory.Category> recommendChannel;
    private List<PCategory.Category> myChannel;
    public static final String IS_EDITED = "is_edited";
    public static final String CLICK_POSITION = "click_position";

    private RecyclerView mRecycler;
    private TMNewsChannelAdapter adapter;
    private Disposables disposables = new Disposables();
    private boolean mEditedChannel;
    /**
     * Used when no config is stored; passed to both the drag callback and the adapter.
     */
    private int mFixCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_manage2);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView btnBack = findViewById(R.id.back);
        TextView tvtitle = findViewById(R.id.title);
        CommonUtils.setTitleColor(tvtitle);
        CommonUtils.setImageColor(btnBack);
        findViewById(R.id.back).setOnClickListener(this);
        mRecycler = findViewById(R.id.recycler);
        // mFixCount is written inside the emitter before the wrapper is emitted, so initRv on the
        // main thread already sees the configured count.
        Disposable subscribe = Observable.create((ObservableOnSubscribe<ChannelWarp>) emitter -> {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
            if (config != null) {
                mFixCount = config.fixedCount;
            }
            emitter.onNext(ChannelUtils.getChannelWarp(this, mFixCount));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelWarp -> {
                    myChannel = channelWarp.myChannel;
                    recommendChannel = channelWarp.recommendChannel;
                    initRv();
                }, Throwable::printStackTrace);
        disposables.add(subscribe);

    }

    @Override
    public void onBackPressed() {
        // Without edits no result is set, so the caller gets a canceled result and changes
        // nothing.
        if (mEditedChannel) {
            Intent intent = new Intent();
            intent.putExtra(IS_EDITED, mEditedChannel);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }

    }


    private void initRv() {
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        mRecycler.setLayoutManager(layoutManager);
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(mFixCount);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecycler);
        adapter = new TMNewsChannelAdapter(this, itemTouchHelper, myChannel, recommendChannel, mFixCount);
        // View types 1 and 3 take one of the four columns, giving four items per row; every other
        // type fills a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if(itemViewType == 1 || itemViewType == 3){
                    return 1;
                }
                return 4;
            }
        });
        mRecycler.setAdapter(adapter);
        // onComplete saves the current order; onClickChannel returns the tapped index with the
        // current edited flag and closes the screen.
        adapter.setOnMyChannelItemClickListener(new TMNewsChannelAdapter.OnChannelListener() {
            @Override
            public void onComplete() {
                save();
            }

            @Override
            public void onClickChannel(int i) {
                Intent intent = new Intent();
                intent.putExtra(TMNewsManage2Activity.CLICK_POSITION, i);
                intent.putExtra(TMNewsManage2Activity.IS_EDITED, mEditedChannel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    private void save(){
        // A null or empty channel list is never saved.
        if (myChannel != null && !myChannel.isEmpty()) {
            // Both the save and its callback run on IO threads; mEditedChannel becomes true only
            // after saveMyChannel emits.
            Disposable subscribe = ChannelUtils.saveMyChannel(this,myChannel).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(aBoolean -> {
                        mEditedChannel = true;
                    }, Throwable::printStackTrace);
            disposables.add(subscribe);
        }
    }
}
