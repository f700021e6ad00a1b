// Stand-in for RxHttp (rxhttp, not served): a request (or a value) that a coroutine can await.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
