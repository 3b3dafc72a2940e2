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

public class SingleThreadExecutor extends AbstractExecutorService {

  /**
   * Static, so every instance shares one worker thread. Shutting down any instance stops it for
   * all of them, and it is never recreated.
   */
  private static final ExecutorService pool;

  static {
    pool = Executors.newSingleThreadExecutor();
  }

  /**
   * abstracts away the future and callback tasks
   *
   * @param callable the eventCallable submitted
   * @return SingleFutureTask which is an extended future that also invokes callbacks set
   */
  private SingleFutureTask submitTask(SingleEventCallable callable) {
    Objects.requireNonNull(callable);
    SingleFutureTask future = newTaskFor(callable);
    execute(future);
    return future;
  }

  @Override
  protected SingleFutureTask newTaskFor(Callable callable) {
    // Only SingleEventCallable is accepted. Anything else raises IllegalAccessError, which is an
    // Error rather than an Exception.
    if (callable instanceof SingleEventCallable)
      return new SingleFutureTask((SingleEventCallable) callable);
    else
      throw new IllegalAccessError("callable must be an instance of EventCallable");
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return pool.awaitTermination(timeout, unit);
  }

  @Override
  public SingleFutureTask submit(Callable callable) {
    // A non-SingleEventCallable fails here with ClassCastException before newTaskFor is reached.
    return submitTask((SingleEventCallable) callable);
  }

  @Override
  public void execute(Runnable r) {
    // Tasks run one at a time, in submission order.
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
  public abstract static class SingleEventCallable implements Callable {
    public final EventCallback event;

    protected SingleEventCallable(EventCallback event) {
      this.event = event;
    }
  }

  /**
   * this future implementation besides implementing the future just does a callack once this task
   * is completed
   */
  public class SingleFutureTask extends FutureTask {
    private final EventCallback callback;
    private BusEvent transformer;

    SingleFutureTask(SingleEventCallable callable) {
      super(callable);
      // The callback is fixed when the task is built.
      callback = callable.event;
    }

    @Override
    protected void done() {
      try {
        // This runs on the only worker thread, so a slow callback delays every queued task. Errors
        // from call() arrive wrapped in ExecutionException.
        callback.onResult(get());
      } catch (InterruptedException | ExecutionException e) {
        callback.onError(e);
      }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      Object result = super.get();
      // When transformer is non-null, both get() and the callback see the transformed value.
      return transformer != null ? transformer.apply(result) : result;
    }
  }

}
