// Stand-in for RxHttp (rxhttp, not served): a progress step, or the final element that carries the parsed result.
package rxhttp.wrapper.entity;

public class ProgressT<T> extends Progress {

    private final T result;
    private final boolean completed;

    public ProgressT(int progress, long currentSize, long totalSize) {
        super(progress, currentSize, totalSize);
        result = null;
        completed = false;
    }

    public ProgressT(T result) {
        super(100, -1, -1);
        this.result = result;
        completed = true;
    }

    public T getResult() {
        return result;
    }

    public boolean isCompleted() {
        return completed;
    }
}
