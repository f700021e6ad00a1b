/*
 * Two LiveData holders the room's tabs observe: the room bean, and its id, which may be null.
 */
package com.pelnelix.ventures.shldujsbde.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomListBean

/**
 * The live room shown by PlayActivity and its id, shared with the room's tabs.
 */
class PlayViewModel : ViewModel() {
    val bean = MutableLiveData<LiveRoomListBean>()
    val id = MutableLiveData<String?>()
}
