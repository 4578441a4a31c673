package org.lorvavo.incolution.thread;

import java.util.concurrent.ThreadFactory;

import org.lorvavo.incolution.util.ArrayUtil;
import org.lorvavo.incolution.util.misc.IIncQueue;
import org.lorvavo.incolution.util.misc.IncFixedArrayQueue;

/**
 * Ordered Sequential Thread Pool<br>
 * <br>
 * It is based on a queue containing multiple ExecutionTarget's.<br>
 * The thread pool takes the first ExecutionTarget in the queue and processes its tasks until it reaches the
 * max tasks per pass (maxTasksPerPass).<br>
 * If there's still tasks left, it goes to the end of the queue and waits for another pass.
 */
public final class IncOrderedSequentialThreadExecutor {

  /**
   * The queue where the execution targets are stored
   */
  private final IIncQueue<IncOrderedExecutionTarget> _queue;

  /**
   * The executing threads
   */
  private final Thread[] _threads;

  /**
   * The default max tasks per pass
   */
  public static final int DEFAULT_MAX_TASKS_PER_PASS = Integer.MAX_VALUE;

  /**
   * @param poolSize
   *          - the pool size (number of threads)
   * @param capacity
   *          - the capacity of the main queue of targets
   * @param factory
   *          - the thread factory used to create the threads
   * @return a new IncOrderedSequentialThreadExecutor created with given arguments
   * @throws IllegalArgumentException
   *           - if poolSize < 1 || poolSize > 0xFF || capacity < 1 || capacity > 0xFFFF
   */
  public static final IncOrderedSequentialThreadExecutor newInstance(final int poolSize, final int capacity, ThreadFactory factory)
  {
    // Only the capacity is checked here; the pool size and the queue are checked by the overload
    // this delegates to.
    if (capacity < 1 || capacity > 0xFFFF)
      throw new IllegalArgumentException("Invalid Capacity: " + capacity);
    
    return newInstance(poolSize, new IncFixedArrayQueue<IncOrderedExecutionTarget>(capacity), factory);
  }

  /**
   * @param poolSize
   *          - the pool size (number of threads)
   * @param queue
   *          - the queue as main queue where all targets are stored
   * @param factory
   *          - the thread factory used to create the threads
   * @return a new IncOrderedSequentialThreadExecutor created with given arguments
   * @throws IllegalArgumentException
   *           - if poolSize < 1 || poolSize > 0xFF
   * @throws NullPointerException
   *           - if queue is null
   */
  public static final IncOrderedSequentialThreadExecutor newInstance(final int poolSize, final IIncQueue<IncOrderedExecutionTarget> queue, ThreadFactory factory)
  {
    if (poolSize < 1 || poolSize > 0xFF)
      throw new IllegalArgumentException("Invalid PoolSize: " + poolSize);
    
    if (queue == null)
      throw new NullPointerException("Queue is null");
    
    return new IncOrderedSequentialThreadExecutor(poolSize, queue, factory);
  }
  
  /**
   * Main Constructor
   * 
   * @param poolSize
   * @param queue
   * @param factory
   */
  private IncOrderedSequentialThreadExecutor(final int poolSize, final IIncQueue<IncOrderedExecutionTarget> queue, ThreadFactory factory)
  {
    _queue = queue;
    _threads = new Thread[poolSize];

    // Each thread runs its own OrderedExecutionTask, and all of them share the single target
    // queue, which is also their wait/notify monitor.
    for (int i = _threads.length; i-- > 0;) {
      _threads[i] = factory.newThread(new OrderedExecutionTask(queue));
      _threads[i].start();
    }
  }

  /**
   * Queues a task to be processed.<br>
   * <br>
   * The task is queued at the ExecutionTarget, and the target is queued to be handled by the pool if it is not
   * already queued.<br>
   * In this way, all tasks in ExecutionTarget are processed sequential at the same thread one by one.<br>
   * <br>
   * The ExecutionTarget can be re-used after the last queued task is returned by poll().
   * 
   * @param target
   *          - is the target to be processed inside the pool
   * @param task
   *          - is the task to be queued at the ExecutionTarget
   * @throws NullPointerException
   *           if target is null
   */
  public final void execute(IncOrderedExecutionTarget target, Runnable task)
  {
    // The lock order here is the executor queue first, then the target queue inside
    // maybeSetInQueueAndQueue.
    synchronized (_queue) {
      // This returns false when the task was rejected or the target is already queued; in both
      // cases the target must not be queued a second time.
      if (!target.maybeSetInQueueAndQueue(task))
        return;

      // When the main queue is full, listeners get null instead of a task, because the target
      // itself is what could not be queued. It is marked not queued, so the next execute() for it
      // queues it again with the tasks it holds.
      if (!_queue.offer(target)) {
        target._inQueue = false;
        target.onRejectedExecution(null);
      } else
        _queue.notify();
    }
  }

  /**
   * Used to interrupt the pool to get shutted down
   */
  public final void shutdown()
  {
    // Workers exit only while they are waiting for a target; a worker that is busy finishes its
    // current pass first.
    for (int i = _threads.length; i-- > 0;)
      _threads[i].interrupt();
  }

  /**
   * An executable target based on a FIFO queue
   */
  public static final class IncOrderedExecutionTarget {

    /**
     * The queue for the tasks to be processed by this target
     */
    private final IIncQueue<Runnable> _queue;

    /**
     * Fast boolean if the target is queued or not
     */
    private boolean _inQueue;

    /**
     * The max processed tasks at one pass
     */
    private final int _maxTasksPerPass;

    /**
     * Lock object for the listener list
     */
    private final Object _listenerLock;

    /**
     * The assigned rejected execution listener list
     */
    private RejectedOrderedExecutionListener[] _rejectedOrderedExecutionListener;

    /**
     * Start time of the debug informations saved by the executor.<br>
     * It will be reset to current (System.currentTimeMillis()) if resetDebugs() method was called
     */
    private long _debugResetTime;

    /**
     * The max saved queue size (updated when a task is queued)
     */
    private int _debugMaxQueueSize;

    /**
     * The rejected tasks since start (resettable via resetDebugs() method)
     */
    private int _debugRejectedTasks;

    /**
     * The processed tasks since start (resettable via resetDebugs() method)
     */
    private int _debugProcessedTasks;

    /**
     * @param capacity
     * @return a new ExecutionTarget with given capacity and default max tasks per pass
     */
    public static final IncOrderedExecutionTarget newInstance(final int capacity)
    {
      return newInstance(capacity, 0);
    }

    /**
     * @param capacity
     * @param maxTasksPerPass
     * @return a new ExecutionTarget with fifo queue capacity and max tasks per pass
     * @throws IllegalArgumentException
     *           - if capacity < 1 or capacity > 0xFFFF
     */
    public static final IncOrderedExecutionTarget newInstance(final int capacity, final int maxTasksPerPass)
    {
      if (capacity < 1 || capacity > 0xFFFF)
        throw new IllegalArgumentException("Invalid Capacity: " + capacity);
      
      return newInstance(new IncFixedArrayQueue<Runnable>(capacity), maxTasksPerPass);
    }

    /**
     * @param queue
     * @return a new ExecutionTarget with given queue and default max tasks per pass
     * @throws NullPointerException
     *           if queue is null
     */
    public static final IncOrderedExecutionTarget newInstance(final IIncQueue<Runnable> queue)
    {
      return newInstance(queue, 0);
    }

    /**
     * @param queue
     * @param maxTasksPerPass
     * @return a new ExecutionTarget with fifo queue capacity and max tasks per pass
     * @throws NullPointerException
     *           if queue is null
     */
    public static final IncOrderedExecutionTarget newInstance(final IIncQueue<Runnable> queue, final int maxTasksPerPass)
    {
      if (queue == null)
        throw new NullPointerException("Queue is null");
      
      return new IncOrderedExecutionTarget(queue, maxTasksPerPass);
    }
    
    /**
     * Constructor of the ExecutionTarget
     * 
     * @param queue
     * @param maxTasksPerPass
     */
    private IncOrderedExecutionTarget(final IIncQueue<Runnable> queue, final int maxTasksPerPass)
    {
      _queue = queue;
      // Zero or a negative value means the default, which is no per-pass limit.
      _maxTasksPerPass = (maxTasksPerPass <= 0) ? DEFAULT_MAX_TASKS_PER_PASS : maxTasksPerPass;
      _listenerLock = new Object();

      _debugResetTime = System.currentTimeMillis();
    }

    /**
     * Queues the task and sets the in-queue status atomic.<br>
     * If the target is already queued, it will return false, else true
     * 
     * @param task
     * @return true if the task was queued at the target and needs to go into the executor, or false if the
     *         task was just queued inside the target or was rejected
     */
    final boolean maybeSetInQueueAndQueue(final Runnable task)
    {
      // Offering the task and checking _inQueue under one lock means exactly one caller sees true
      // and queues the target.
      synchronized (_queue) {
        if (!_queue.offer(task)) {
          onRejectedExecution(task);
          return false;
        }

        // The peak queue size is recorded only when a task is accepted.
        if (_queue.size() > _debugMaxQueueSize)
          _debugMaxQueueSize = _queue.size();

        // if already in
        if (_inQueue)
          return false;

        _inQueue = true;
        return true;
      }
    }

    /**
     * Resets the in-queue status atomic after a pass, if no tasks are left<br>
     * <br>
     * Threads changing: Either it should only called from one handling thread or from multiple handling
     * threads due to the inside synchronized(_queue)<br>
     * 
     * @return true if it was reset successful, false if tasks are left and the target has to be re-queued
     */
    final boolean maybeUnsetInQueue()
    {
      // Emptiness is checked under the same lock as maybeSetInQueueAndQueue. A task added
      // concurrently is therefore either seen here, or finds _inQueue false and re-queues the
      // target itself.
      synchronized (_queue) {
        if (!_queue.isEmpty())
          return false;

        _inQueue = false;
        return true;
      }
    }

    /**
     * @return the next queued task
     */
    final Runnable poll()
    {
      synchronized (_queue) {
        return _queue.poll();
      }
    }

    /**
     * Called on each processed task
     */
    final void onProcessedTask()
    {
      _debugProcessedTasks++;
    }

    /**
     * Called on a rejected execution
     * 
     * @param task
     */
    final void onRejectedExecution(final Runnable task)
    {
      // The listener array is read once into a local variable, so changes made while it is being
      // iterated do not affect this call.
      final RejectedOrderedExecutionListener[] listener = _rejectedOrderedExecutionListener;
      if (listener != null)
        for (RejectedOrderedExecutionListener l : listener)
          try {
            // An exception from one listener is printed and does not stop the remaining listeners.
            l.onRejectedExecution(task);
          } catch (Throwable e) {
            e.printStackTrace();
          }

      _debugRejectedTasks++;
    }

    /**
     * @return the maxTasksPerPass
     */
    public final int getMaxTasksPerPass()
    {
      return _maxTasksPerPass;
    }

    /**
     * Adds a listener which gets fired on a rejected order execution<br>
     * <br>
     * It stores only non-existent listeners in there (so only one listener instance can be added per
     * target)
     * 
     * @param l
     *          - the listener to add
     * @throws NullPointerException
     *           - if the listener is null
     */
    public final void addRejectedOrderedExecutionListener(final RejectedOrderedExecutionListener l)
    {
      if (l == null)
        throw new NullPointerException();

      synchronized (_listenerLock) {
        // Adding is check-then-add under _listenerLock, so the same instance can be registered
        // only once.
        if (!ArrayUtil.arrayContains(_rejectedOrderedExecutionListener, l))
          _rejectedOrderedExecutionListener = ArrayUtil.arrayAdd(_rejectedOrderedExecutionListener, l);
      }
    }

    /**
     * Removes a listener from the list
     * 
     * @param l
     *          - the listener to remove
     */
    public final void removeRejectedOrderedExecutionListener(final RejectedOrderedExecutionListener l)
    {
      synchronized (_listenerLock) {
        // A new array is assigned rather than edited in place, so a reader holding the old array
        // can keep iterating it.
        _rejectedOrderedExecutionListener = ArrayUtil.arrayRemoveLast(_rejectedOrderedExecutionListener, l);
      }
    }

    /**
     * For debugging
     * 
     * @return {@link #_debugResetTime} - see docs in this field
     */
    public final long getDebugResetTime()
    {
      return _debugResetTime;
    }

    /**
     * For debugging
     * 
     * @return {@link #_debugMaxQueueSize} - see docs in this field
     */
    public final int getMaxQueueSize()
    {
      return _debugMaxQueueSize;
    }

    /**
     * For debugging
     * 
     * @return {@link #_debugRejectedTasks} - see docs in this field
     */
    public final int getRejectedTasks()
    {
      return _debugRejectedTasks;
    }

    /**
     * For debugging
     * 
     * @return {@link #_debugProcessedTasks} - see docs in this field
     */
    public final int getProcessedTasks()
    {
      return _debugProcessedTasks;
    }

    /**
     * For debugging
     * 
     * @return processed tasks per minute since reset
     */
    public final double getProcessedTasksPerMinute()
    {
      // Dividing the elapsed milliseconds by 60000 gives minutes. For example, 300 tasks after
      // 120000 ms gives 150 per minute.
      return _debugProcessedTasks / ((System.currentTimeMillis() - _debugResetTime) / 60000d);
    }

    /**
     * Resets the debugging values (see reference of fields)
     */
    public final void resetDebugs()
    {
      _debugResetTime = System.currentTimeMillis();
      _debugMaxQueueSize = 0;
      _debugRejectedTasks = 0;
      _debugProcessedTasks = 0;
    }
  }

  /**
   * The runnable executing the tasks on the targets
   */
  private static final class OrderedExecutionTask implements Runnable {

    /**
     * Queue with the currently queued targets
     */
    private final IIncQueue<IncOrderedExecutionTarget> _queue;

    /**
     * Constructor of a new execution thread
     * 
     * @param queue
     */
    public OrderedExecutionTask(final IIncQueue<IncOrderedExecutionTarget> queue)
    {
      _queue = queue;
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
        IncOrderedExecutionTarget target;
        synchronized (_queue) {
          // Looping on poll() guards against waking up and finding the queue already emptied by
          // another worker.
          while ((target = _queue.poll()) == null)
            try {
              _queue.wait();
            } catch (InterruptedException e1) {
              // An interrupt while waiting ends this worker; this is how shutdown() stops the
              // pool.
              return;
            }
        }

        try {
          // The per-pass limit gives other targets a turn. For example, with a limit of 10 and 25
          // queued tasks, the target runs 3 passes and is re-queued after each of the first two.
          int remainingTasks = target.getMaxTasksPerPass();

          Runnable task;
          // The limit is checked before poll(), so a task is never taken from the queue once the
          // limit is reached.
          while (remainingTasks-- > 0 && (task = target.poll()) != null)
            try {
              task.run();

              target.onProcessedTask();
            } catch (Throwable e) {
              Thread thread = Thread.currentThread();
              // A failing task is reported to the thread's handler and the pass continues with the
              // next task.
              thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
            }

        } finally {
          // This runs in finally so the target is either marked idle or re-queued, even if the
          // pass ends abnormally. Otherwise it would stay marked as queued and never run again;
          // for the same reason a full main queue marks it not queued.
          if (!target.maybeUnsetInQueue())
            synchronized (_queue) {
              if (!_queue.offer(target)) {
                target._inQueue = false;
                target.onRejectedExecution(null);
              }
            }
        }
      }
    }
  }

  /**
   * Interface for the listener which gets fired on a rejected order execution<br>
   * <br>
   * This can only be added to the ExecutionTarget (method addRejectedOrderedExecutionListener)
   */
  public interface RejectedOrderedExecutionListener {

    /**
     * Called on a rejected order execution
     * 
     * @param task
     *          - the task which was rejected
     */
    public void onRejectedExecution(Runnable task);
  }
}
