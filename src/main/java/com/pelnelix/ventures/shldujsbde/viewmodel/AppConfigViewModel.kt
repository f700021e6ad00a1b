/*
 * Two LiveData holders shared across an activity's pages: the config bean, and a title that may be
 * set to null.
 */
package com.pelnelix.ventures.shldujsbde.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnelix.ventures.shldujsbde.entity.AppConfigBean

/**
 * The app config fetched by MainActivity, shared with its pages, and the title of the open topic
 * or column.
 */
class AppConfigViewModel : ViewModel() {
    val appConfigBean = MutableLiveData<AppConfigBean>()
    val topicInfoTitle = MutableLiveData<String?>()
}
