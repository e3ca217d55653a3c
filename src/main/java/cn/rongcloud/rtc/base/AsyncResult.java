/*
 * Passes the outcome of an asynchronous call, either data or an RTCErrorCode, from the thread that
 * produces it to a thread that needs it. A caller builds a TemporaryResult through one of the
 * create factories. The producer fills it with a setAndNotify overload, which marks it notified
 * and unparks the registered work thread, and the work thread blocks in waitForGetResult until
 * that happens. The outcome is then copied into an immutable AsyncResult, which counts as failed
 * whenever its error code is non-null. reset restores the default error code so a TemporaryResult
 * can be used again.
 */
package cn.rongcloud.rtc.base;

import cn.rongcloud.rtc.utils.FinLog;

import java.util.concurrent.locks.LockSupport;

public class AsyncResult<T> {
  private static final String TAG = "DataResult";

  private final T data;
  private final RTCErrorCode errorCode;

  private AsyncResult(T data, RTCErrorCode errorCode) {
    this.data = data;
    this.errorCode = errorCode;
  }

  /**
   * Failure is judged only by a non-null error code, so a holder created with a default error code
   * and read before any setAndNotify gives a failed result.
   */
  public boolean isFailed() {
    return errorCode != null;
  }

  public T getData() {
    return data;
  }

  public RTCErrorCode getErrorCode() {
    return errorCode;
  }

  public static <V> TemporaryResult<V> create() {
    return new TemporaryResult<>(null, null);
  }

  public static TemporaryResult create(Thread workThread, RTCErrorCode defaultErrorCode) {
    return new TemporaryResult<>(workThread, defaultErrorCode);
  }

  public static <V> TemporaryResult<V> create(RTCErrorCode defaultErrorCode, V data) {
    return new TemporaryResult<>(null, defaultErrorCode, data);
  }

  public static TemporaryResult create(RTCErrorCode defaultErrorCode) {
    return new TemporaryResult<>(null, defaultErrorCode);
  }

  public static <V> TemporaryResult<V> create(Thread workThread) {
    return new TemporaryResult<>(workThread, null);
  }

  public static <V> TemporaryResult<V> createByCurrentThread() {
    return new TemporaryResult<>(Thread.currentThread(), null);
  }

  public static <V> TemporaryResult<V> create(V data) {
    return new TemporaryResult<>(data);
  }

  public static <V> TemporaryResult<V> create(Thread workThread, V data) {
    return new TemporaryResult<>(workThread, null, data);
  }

  public static AsyncResult convert(AsyncResult res) {
    return res;
  }

  /**
   * The setters and getResult synchronize on the instance, so getResult never sees a half-applied
   * setAndNotify.
   */
  public static class TemporaryResult<T> {
    private final Thread workThread;
    public volatile T data;
    public volatile RTCErrorCode errorCode;
    /**
     * The value errorCode starts from and returns to on reset; it stays null when the holder is
     * built by the data-only constructor.
     */
    private RTCErrorCode defaultErrorCode;
    private volatile boolean notified;

    private TemporaryResult(Thread thread, RTCErrorCode errorCode) {
      this.workThread = thread;
      this.defaultErrorCode = errorCode;
      this.errorCode = errorCode;
    }

    /**
     * Leaves both error codes null and sets no work thread, so waitForGetResult returns at once
     * with this data as a successful result.
     */
    public TemporaryResult(T data) {

      this.data = data;
      workThread = null;
    }

    public TemporaryResult(Thread workThread, RTCErrorCode errorCode, T data) {
      this.data = data;
      this.defaultErrorCode = errorCode;
      this.errorCode = errorCode;
      this.workThread = workThread;
    }

    public synchronized void setAndNotify(T data) {
      this.data = data;
      // Clearing the error code makes a delivered value a success even if the holder was created
      // with a default error code.
      this.errorCode = null;
      notifyThread();
    }

    /**
     * data is kept as it is, so the result can carry both earlier data and this error.
     */
    public synchronized void setAndNotify(RTCErrorCode errorCode) {
      this.errorCode = errorCode;
      notifyThread();
    }

    public synchronized void setAndNotify(RTCErrorCode errorCode, T data) {
      this.data = data;
      this.errorCode = errorCode;
      notifyThread();
    }

    public void notifyThread() {
      // The flag is set before unpark so the wait loop sees it even when unpark runs before the
      // work thread parks; in that case unpark leaves a permit and park returns at once.
      notified = true;
      if (workThread != null) {
        LockSupport.unpark(workThread);
      }
    }

    /**
     * Call this only on the work thread itself, because park blocks the current thread and unpark
     * targets workThread. park can return early (a stale permit, a spurious wake-up), so it parks
     * again until a result is set.
     */
    public AsyncResult<T> waitForGetResult() {
      FinLog.d(TAG, "[waitForGetResult] workThread: " + workThread);
      // With no work thread the loop is skipped and whatever is stored now is returned, which is
      // the default error code or the initial data if nothing was set yet.
      while (workThread != null && !notified) {
        LockSupport.park();
      }
      return getResult();
    }

    public synchronized AsyncResult<T> getResult() {
      FinLog.d(TAG, "[getResult] data: " + data + " , errorCode: " + errorCode);
      return new AsyncResult<>(data, errorCode);
    }

    public void reset() {
      // Call only once no producer can still deliver a result, since this wipes the stored data
      // and clears the notified flag.
      notified = false;
      data = null;
      errorCode = defaultErrorCode;
    }
  }
}
