package app.executor;

import bus.BusEvent;

import events.EventCallback;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Each instance owns its own 12-thread pool, which stays alive until shutdown() or shutdownNow()
 * is called on that instance.
 */
public class FixedPoolExecutor extends AbstractExecutorService {

  private ExecutorService pool;

  public FixedPoolExecutor() {
    pool = Executors.newFixedThreadPool(12);
  }

  /**
   * abstracts away the future and callback tasks
   *
   * @param callable the eventCallable submitted
   * @return FixedPoolFutureTask which is an extended future that also invokes callbacks set
   */
  private FixedPoolFutureTask submitTask(EventCallable callable) {
    Objects.requireNonNull(callable);
    FixedPoolFutureTask future = newTaskFor(callable);
    // The callback later fires from done() on the pool thread that ran the task.
    execute(future);
    return future;
  }

  @Override
  protected FixedPoolFutureTask newTaskFor(Callable callable) {
    // Only EventCallable is accepted. Anything else raises IllegalAccessError, which is an Error
    // rather than an Exception.
    if (callable instanceof EventCallable)
      return new FixedPoolFutureTask((EventCallable) callable);
    else
      throw new IllegalAccessError("callable must be an instance of EventCallable");
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return pool.awaitTermination(timeout, unit);
  }

  @Override
  public FixedPoolFutureTask submit(Callable callable) {
    // A non-EventCallable fails here with ClassCastException before newTaskFor is reached.
    return submitTask((EventCallable) callable);
  }

  @Override
  public void execute(Runnable r) {
    pool.execute(r);
  }

  @Override
  public boolean isShutdown() {
    return pool.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return pool.isTerminated();
  }

  @Override
  public void shutdown() {
    pool.shutdown();
  }

  @Override
  public List shutdownNow() {
    return pool.shutdownNow();
  }

  /**
   * base class for tasks that require a result which is sent to a callback when done
   */
  public abstract static class EventCallable implements Callable {
    public final EventCallback event;

    protected EventCallable(EventCallback event) {
      this.event = event;
    }
  }

  /**
   * this future implementation besides implementing the future just does a callack once this task
   * is completed
   */
  public class FixedPoolFutureTask extends FutureTask {
    private final EventCallback callback;
    private BusEvent transformer;

    FixedPoolFutureTask(EventCallable callable) {
      super(callable);
      // The callback is fixed when the task is built. Changing it afterwards has no effect.
      callback = callable.event;
    }

    @Override
    protected void done() {
      try {
        // done() runs once the task finishes. An exception thrown by call() arrives here wrapped
        // in ExecutionException.
        callback.onResult(get());
      } catch (InterruptedException | ExecutionException e) {
        callback.onError(e);
      }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      Object result = super.get();
      // When transformer is non-null, both callers of get() and the callback see the transformed
      // value.
      return transformer != null ? transformer.apply(result) : result;
    }
  }

}
