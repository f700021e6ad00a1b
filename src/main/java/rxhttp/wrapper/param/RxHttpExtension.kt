/*
 * Extension functions that run a request as a coroutine Await or Flow parsed into T. Each one
 * captures T's full generic Java type with reified typeOf, so type arguments survive erasure.
 * There are three parser families: the plain response parser, the rows parser, and
 * ResponseParserRows1, which yields BaseResponseModelRows<T>. Every Flow variant is built on the
 * matching Await, and the BodyParamFactory variants also route progress through toFlowProgress
 * with a capacity that defaults to 1.
 */
package rxhttp.wrapper.param

import com.pelnelix.ventures.shldujsbde.http.BaseResponseModelRows
import com.pelnelix.ventures.shldujsbde.http.ResponseParserRows1

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.flow.Flow

import rxhttp.toAwait
import rxhttp.toFlow
import rxhttp.toFlowProgress
import rxhttp.onEachProgress
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress

//扩展函数在kt文件里写
inline fun <reified T> BaseRxHttp.executeClass() = executeClass<T>(typeOf<T>().javaType)

/**
 * Taking the type of List<T> rather than T keeps the element type, so the parser sees List<User>
 * and not a raw List.
 */
inline fun <reified T> BaseRxHttp.executeList() = executeClass<List<T>>(typeOf<List<T>>().javaType)

/**
 * The reified T becomes a java.lang.reflect.Type and is handed to BaseRxHttp.wrapResponseParser,
 * which builds the parser.
 */
inline fun <reified T> CallFactory.toAwaitResponse(): Await<T> = toAwait(BaseRxHttp.wrapResponseParser<T>(typeOf<T>().javaType))

/**
 * This reuses toAwaitResponse, so the Flow parses exactly like the Await.
 */
inline fun <reified T> CallFactory.toFlowResponse(): Flow<T> = toAwaitResponse<T>().toFlow()



/**
 * progress must be noinline because it is passed as a value to onEachProgress instead of being
 * called inline.
 */
inline fun <reified T> BodyParamFactory.toFlowResponse(capacity: Int = 1,
                                                          noinline progress: suspend (Progress) -> Unit): Flow<T> =
    this.toFlowResponseProgress<T>(capacity)
        .onEachProgress(progress)

/**
 * Callers can collect this progress-carrying flow directly instead of supplying a callback.
 */
inline fun <reified T> BodyParamFactory.toFlowResponseProgress(capacity: Int = 1) =
    toFlowProgress(toAwaitResponse<T>(), capacity)


// 按 rows 结构解析

inline fun <reified T> CallFactory.toAwaitResponseRows(): Await<T> = toAwait(BaseRxHttp.wrapResponseParserRows<T>(typeOf<T>().javaType))

inline fun <reified T> CallFactory.toFlowResponseRows(): Flow<T> = toAwaitResponseRows<T>().toFlow()

inline fun <reified T> BodyParamFactory.toFlowResponseRows(capacity: Int = 1,
                                                       noinline progress: suspend (Progress) -> Unit): Flow<T> =
    this.toFlowResponseRowsProgress<T>(capacity).onEachProgress(progress)

inline fun <reified T> BodyParamFactory.toFlowResponseRowsProgress(capacity: Int = 1) =
    toFlowProgress(toAwaitResponseRows<T>(), capacity)



// 解析为 BaseResponseModelRows


inline fun <reified T> CallFactory.toAwaitResponseRows1(): Await<BaseResponseModelRows<T>> = toAwait(ResponseParserRows1<T>(typeOf<T>().javaType))

/**
 * Only the element type T goes to ResponseParserRows1, while the result is the
 * BaseResponseModelRows<T> wrapper.
 */
inline fun <reified T> CallFactory.toFlowResponseRows1(): Flow<BaseResponseModelRows<T>> = toAwaitResponseRows1<T>().toFlow()

inline fun <reified T> BodyParamFactory.toFlowResponseRows1(capacity: Int = 1,
                                                            noinline progress: suspend (Progress) -> Unit): Flow<BaseResponseModelRows<T>> =
    this.toFlowResponseRows1Progress<T>(capacity).onEachProgress(progress)

inline fun <reified T> BodyParamFactory.toFlowResponseRows1Progress(capacity: Int = 1) =
    toFlowProgress(toAwaitResponseRows1<T>(), capacity)
