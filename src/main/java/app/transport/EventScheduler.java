/*
 * Runs each event on an executor. There it looks up the backend named by the transport context and
 * lets that backend transform the event. It then hands persistence of the transformed event to
 * scheduler.k. Persistence writes the event to eventStore and then calls storage.a with the
 * context and 1. The callback receives null right after the persist lambda is handed over, not
 * after it runs. It receives an exception when no backend is registered or when any step throws.
 */
package app.transport;

import W0.p_2;
import W0.u_2;

import X0.m_2;

import app.transport.e_2;

import d1.x_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public class EventScheduler implements e_2 {
  private static final Logger logger = Logger.getLogger(u_2.class
      .getName());
  private final Executor executor;
  private final X0.e_2 backendRegistry;
  private final x_2 storage;
  private final e1.d_2 eventStore;
  private final f1.b_2 scheduler;

  public EventScheduler(Executor executor,
      X0.e_2 backendRegistry,
      x_2 storage,
      e1.d_2 eventStore,
      f1.b_2 scheduler) {

    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.storage = storage;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
  }

  @Override
  public void a(p_2 transportContext, W0.i_2 event,
      U0.h_2 callback) {
    executor.execute(() -> {
      scheduleEvent(transportContext, callback, event);
    });
  }

  private void scheduleEvent(p_2 tc,
      U0.h_2 _callback, W0.i_2 ev) {
    try {

      m_2 baseBackend = backendRegistry
          .a(tc.b()
          );

      if (baseBackend == null) {
        String msg = String.format("Transport backend '%s' is not registered", tc.b());
        logger.warning(msg);
        _callback.a(new IllegalArgumentException(msg));
      } else {
        W0.i_2 schedule =
            baseBackend.b(ev);
        scheduler.k(() -> persistEvent(tc, schedule));
        _callback.a(null);
      }
    } catch (Exception e) {

      String msg = e.getMessage();
      logger.warning("Error scheduling event " + msg);
      _callback.a(e);

    }
  }

  private Object persistEvent(p_2 transportContext,
      W0.i_2 event) {
    eventStore.M(
        transportContext, event);
    storage.a(transportContext, 1);
    return null;
  }
}
