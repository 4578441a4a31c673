package org.lorvavo.incolution.thread;

import org.lorvavo.incolution.util.misc.IncArrayQueue;

/**
 * Simple Multi Task Executor<br>
 * <br>
 * It contains a queue where the tasks get queued to.<br>
 * It runs a limited number of tasks at once and starts the next one whenever a running task is finished.<br>
 * <br>
 * 
 * @see IncOrderedSequentialThreadExecutor
 */
public final class IncMultiTaskExecutor {

  /**
   * The queue where currently queued tasks are stored
   */
  private final IncArrayQueue<IncTaskWraper> _tasks;

  /**
   * The executor which is used to start the tasks
   */
  private final IncTaskExecutor _executor;

  /**
   * The max allowed tasks to be running simultaneously
   */
  private final int _maxTasks;

  /**
   * The current running tasks count
   */
  private int _currentTasks;

  /**
   * Whether start() was called and the queued tasks are still being processed.
   */
  private boolean _running;

  /**
   * @param executor
   *          - the executor which is used to start the tasks
   * @param maxTasks
   *          - the max allowed tasks to be running simultaneously
   * @throws NullPointerException
   *           - if executor is null
   * @throws IllegalArgumentException
   *           - if maxTasks < 1 || maxTasks > 0xFFFF
   */
  public IncMultiTaskExecutor(IncTaskExecutor executor, final int maxTasks)
  {
    // Validation runs before any field is assigned, so a rejected call leaves no partly built
    // executor.
    if (executor == null)
      throw new NullPointerException();
    
    // At least one task must be allowed to run, or start() would wait forever; the upper bound of
    // 0xFFFF (65535) limits how many tasks can run at once.
    if (maxTasks < 1 || maxTasks > 0xFFFF)
      throw new IllegalArgumentException();
    
    _maxTasks = maxTasks;
    _executor = executor;
    _tasks = new IncArrayQueue<IncTaskWraper>();
  }

  /**
   * Queues a task.<br>
   * 
   * @param task
   *          - the task to queue
   * @throws NullPointerException
   *           - if the task is null
   * @throws IllegalStateException
   *           - if start() method was already invoked and is still running
   */
  public final void queueTask(Runnable task)
  {
    if (task == null)
      throw new NullPointerException();

    // The wrapper is created outside the lock to keep the synchronized section short.
    IncTaskWraper wrapper = new IncTaskWraper(task);

    synchronized (this) {
      // Tasks cannot be added during a run, because start() returns once the queue and the running
      // count both reach zero.
      if (_running)
        throw new IllegalStateException("Cannot add tasks while running");

      _tasks.offer(wrapper);
    }
  }

  /**
   * Starts the multi task executor.<br>
   * <br>
   * It will start up to the max allowed tasks and if at least one task is finished, it will start the next task
   * until no tasks left in queue.<br>
   * <br>
   * This method waits until all queued tasks are completed. It returns at once if no tasks are queued.
   * 
   * @throws InterruptedException
   *           - if the wait() method is interrupted
   * @throws IllegalStateException
   *           - if the start() method was already called and is still running
   */
  public final void start() throws InterruptedException
  {
    synchronized (this) {
      if (_running)
        throw new IllegalStateException("Already running");

      // Returning early on an empty queue matters: with no task to call onCompleted(), wait()
      // would never be notified.
      if (_tasks.isEmpty())
        return;

      // _running is set before any task starts, so queueTask() is refused for the whole run.
      _running = true;

      startTasks();
      // wait() releases the monitor, which lets the worker threads enter onCompleted() and
      // startTasks(). The loop returns at once if the tasks already ran on this thread, and waits
      // again on a spurious wakeup.
      while (_running)
        wait();
    }
  }

  /**
   * Called when a task is completed.<br>
   * <br>
   * Will start the next queued task and if no task left and no running task left, it will notify the start()
   * method.
   */
  final void onCompleted()
  {
    synchronized (this) {
      // Completion requires both conditions. For example, with 1 task running and 2 still queued,
      // the count drops to 0 but the queue is not empty, so more tasks are started.
      if (--_currentTasks == 0 && _tasks.isEmpty()) {
        notify();
        // _running is reset under the same lock as notify(), so start() cannot be called again
        // before this run has finished.
        _running = false;
      } else
        startTasks();
    }
  }

  /**
   * Starts new tasks from the queue to the executor.<br>
   * <br>
   * Will start tasks until 1. there are none left in the queue or 2. the max running tasks is reached
   */
  final void startTasks()
  {
    synchronized (this) {
      // This loop starts at most _maxTasks - _currentTasks new tasks. For example, with 4 allowed
      // and 3 running, only one task is polled.
      while (_currentTasks < _maxTasks) {
        Runnable task;
        if ((task = _tasks.poll()) == null)
          return;

        // The count is raised before execute(), because the task may finish and call onCompleted()
        // on another thread right away.
        _currentTasks++;
        _executor.execute(task);
      }
    }
  }

  /**
   * The task executor
   */
  public interface IncTaskExecutor {

    /**
     * Directly starts a task on an thread
     * 
     * @param task
     */
    public void execute(Runnable task);
  }

  /**
   * The IncTaskWraper wraps the tasks inside a container to be notified if the task is completed.<br>
   * The run method is invoked and after the task returned, the onCompleted() method of the executor is
   * called.
   */
  final class IncTaskWraper implements Runnable {

    /**
     * The task wrapped in this task
     */
    private final Runnable _task;

    /**
     * @param task
     */
    IncTaskWraper(Runnable task)
    {
      _task = task;
    }

    /**
     * @return {@link #_task}
     */
    final Runnable getTask()
    {
      return _task;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
      // finally ensures onCompleted() runs even if the task throws, so the running count still
      // goes down and start() can return.
      try {
        _task.run();
      } finally {
        onCompleted();
      }
    }
  }
}
