/*
 * Runs submitted tasks on a fixed set of threads that share one queue, guarded by the queue's own
 * monitor. execute adds a task and wakes one waiting worker. Each worker takes tasks in a loop,
 * runs them outside the lock and passes any throwable to the given handler, so the thread keeps
 * running. shutdown interrupts the workers, and a worker waiting on an empty queue then returns.
 */
package org.lorvavo.incolution.thread;

import java.util.concurrent.ThreadFactory;

import org.lorvavo.incolution.util.misc.IncLinkedQueue;

public final class IncThreadExecutor {

  private final IncLinkedQueue<Runnable> _queue;

  private final Thread[] _threads;

  public IncThreadExecutor(final int poolSize, ThreadFactory factory, Thread.UncaughtExceptionHandler uncaughtExceptionHandler)
  {
    // Accepts 1 to 255 threads.
    if (poolSize < 1 || poolSize > 0xFF)
      throw new IllegalArgumentException("Invalid PoolSize: " + poolSize);

    _queue = new IncLinkedQueue<Runnable>(0x2000, false);
    _threads = new Thread[poolSize];

    for (int i = poolSize; i-- > 0;) {
      _threads[i] = factory.newThread(new ExecutionTask(_queue, uncaughtExceptionHandler));
      _threads[i].start();
    }
  }

  public final void shutdown()
  {
    for (int i = _threads.length; i-- > 0;)
      _threads[i].interrupt();
  }

  public final void execute(Runnable task)
  {
    if (task == null)
      throw new NullPointerException();

    synchronized (_queue) {
      _queue.offer(task);
      // One task was added, so waking a single worker is enough.
      _queue.notify();
    }
  }

  private static final class ExecutionTask implements Runnable {

    private final IncLinkedQueue<Runnable> _queue;

    private final Thread.UncaughtExceptionHandler _uncaughtExceptionHandler;

    public ExecutionTask(final IncLinkedQueue<Runnable> queue, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler)
    {
      _queue = queue;
      _uncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
      while (true) {
        Runnable task;
        synchronized (_queue) {
          // The emptiness check repeats after every wakeup, because another worker may have taken
          // the task first or the wakeup may be spurious.
          while (_queue.isEmpty())
            try {
              _queue.wait();
            } catch (InterruptedException e1) {
              return;
            }

          task = _queue.poll();
        }

        // The task runs outside the synchronized block, so other workers can take tasks while this
        // one is running.
        try {
          task.run();
        } catch (Throwable e) {
          _uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e);
        }
      }
    }
  }
}
