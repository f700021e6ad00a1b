// Stand-in for RxHttp (rxhttp, not served): the coroutine helpers the app calls, built on OkHttp calls made on Dispatchers.IO.
package rxhttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.withContext
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser
import kotlin.coroutines.cancellation.CancellationException

private class CallAwait<T>(private val callFactory: CallFactory, private val parser: Parser<T>) : Await<T> {
    /**
     * The call runs with a blocking execute() on an IO thread, so cancelling the coroutine leaves
     * the request running until OkHttp returns. RxHttp instead enqueues the call and cancels it
     * when the coroutine is cancelled.
     */
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        callFactory.newCall().execute().use { parser.onParse(it) }
    }
}

fun <T> CallFactory.toAwait(parser: Parser<T>): Await<T> = CallAwait(this, parser)

/** The body as text; a non-2xx status throws HttpStatusCodeException. */
fun CallFactory.toAwaitString(): Await<String> = toAwait(SimpleParser(String::class.java))

/** Returns null instead of throwing; onCatch sees the failure first. Cancellation is rethrown. */
suspend fun <T> Await<T>.tryAwait(onCatch: ((Throwable) -> Unit)? = null): T? =
    try {
        await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        onCatch?.invoke(e)
        null
    }

/** Runs onStart on the main thread right before the request starts. */
fun <T> Await<T>.onStart(onStart: suspend () -> Unit): Await<T> = object : Await<T> {
    override suspend fun await(): T {
        withContext(Dispatchers.Main.immediate) { onStart() }
        return this@onStart.await()
    }
}

fun <T> Await<T>.toFlow(): Flow<T> = flow { emit(await()) }

/** Upload progress events of this request, then one event carrying the result of await. */
fun <T> BodyParamFactory.toFlowProgress(await: Await<T>, capacity: Int = 1): Flow<ProgressT<T>> =
    channelFlow {
        setUploadListener { progress, currentSize, totalSize ->
            trySend(ProgressT<T>(progress, currentSize, totalSize))
        }
        try {
            send(ProgressT(await.await()))
        } finally {
            setUploadListener(null)
        }
    }.buffer(capacity, BufferOverflow.DROP_OLDEST)

fun <T> Flow<ProgressT<T>>.onEachProgress(progress: suspend (Progress) -> Unit): Flow<T> =
    transform { if (it.isCompleted) emit(it.result) else progress(it) }
