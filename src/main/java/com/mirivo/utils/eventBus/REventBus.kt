/*
 * Posts app events on the default EventBus inside an REvent wrapper. The bases register and
 * unregister through this object, and the isRegistered checks make a repeated register or
 * unregister a no-op.
 */
package com.mirivo.utils.eventBus

import org.greenrobot.eventbus.EventBus

/**
 * App events go through EventBus wrapped in [REvent], so only the bases that registered receive
 * them, in receiveEvent.
 */
object REventBus {

    fun sendEvent(event: Any) {
        EventBus.getDefault().post(REvent(event))
    }

    internal fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    internal fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }
}

class REvent(val event: Any)
