/*
 * The three executors are run against latches and atomic counters. Latches make the tests wait for
 * tasks finishing on worker threads, and counters record how many tasks ran at once. Blocking
 * tasks occupy the single worker, so queues fill in a fixed order and the full-queue and rejection
 * paths are reached on purpose. Each timeout bounds a test that would otherwise hang if a task
 * never ran.
 */
package org.lorvavo.incolution.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.lorvavo.incolution.thread.IncOrderedSequentialThreadExecutor.IncOrderedExecutionTarget;

public final class ExecutorTest {

	/** Runs a task that counts how many run at once, and the most seen. */
	private static final Runnable counted(final AtomicInteger running, final AtomicInteger most, final Runnable body) {
		return () -> {
			// Records the highest number of tasks seen running at the same time.
			most.accumulateAndGet(running.incrementAndGet(), Math::max);
			try {
				// The short sleep widens the overlap, so running over the limit would show up in
				// the count.
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			body.run();
			running.decrementAndGet();
		};
	}

	/** Runs a task that counts down started, then waits for release. */
	private static final Runnable holding(final CountDownLatch started, final CountDownLatch release) {
		return () -> {
			// Tells the test that a worker is now busy, then keeps it busy until release.
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	@Test(timeout = 10000)
	public final void threadExecutorRunsEveryTask() throws Exception {
		final IncThreadExecutor executor = new IncThreadExecutor(3, Thread::new, (t, e) -> e.printStackTrace());
		final CountDownLatch done = new CountDownLatch(200);
		for (int i = 0; i < 200; i++) {
			executor.execute(done::countDown);
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		executor.shutdown();
	}

	@Test(timeout = 10000)
	public final void multiTaskExecutorKeepsToItsLimit() throws Exception {
		// Each task gets its own new thread, so only the executor's limit of 2 can keep the count
		// down.
		final IncMultiTaskExecutor executor = new IncMultiTaskExecutor(task -> new Thread(task).start(), 2);
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger most = new AtomicInteger();
		final AtomicInteger done = new AtomicInteger();
		for (int i = 0; i < 12; i++) {
			executor.queueTask(counted(running, most, done::incrementAndGet));
		}
		executor.start();
		// The count is read right after start, so the test requires start to return only once all
		// 12 tasks have finished.
		assertEquals(12, done.get());
		assertTrue(most.get() <= 2);
	}

	@Test(timeout = 10000)
	public final void multiTaskExecutorOnTheCallingThread() throws Exception {
		// Runnable::run runs each task inline on the thread that calls start.
		final IncMultiTaskExecutor executor = new IncMultiTaskExecutor(Runnable::run, 1);
		final AtomicInteger done = new AtomicInteger();
		executor.queueTask(done::incrementAndGet);
		executor.queueTask(done::incrementAndGet);
		executor.start();
		assertEquals(2, done.get());
		// A limit of 0 must be rejected.
		assertThrows(IllegalArgumentException.class, () -> new IncMultiTaskExecutor(Runnable::run, 0));
	}

	@Test(timeout = 20000)
	public final void targetsLeftOutOfAFullQueueRunLater() throws Exception {
		// One worker. The comment at b below calls the second argument the main queue of one.
		final IncOrderedSequentialThreadExecutor executor = IncOrderedSequentialThreadExecutor.newInstance(1, 1, Thread::new);
		final IncOrderedExecutionTarget a = IncOrderedExecutionTarget.newInstance(4, 1);
		final IncOrderedExecutionTarget c = IncOrderedExecutionTarget.newInstance(4);
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch bDone = new CountDownLatch(1);
		final CountDownLatch aDone = new CountDownLatch(2);
		final CountDownLatch cDone = new CountDownLatch(2);
		executor.execute(a, holding(started, release));
		// The holding task now occupies the only worker.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		executor.execute(a, aDone::countDown);
		// b fills the main queue of one, so c is refused, and so is a after its pass of one task.
		executor.execute(IncOrderedExecutionTarget.newInstance(4), bDone::countDown);
		executor.execute(c, cDone::countDown);
		release.countDown();
		// b ran, so the main queue drained after the release.
		assertTrue(bDone.await(5, TimeUnit.SECONDS));

		// Executing on a again must get both of a's tasks run, the one refused earlier included.
		executor.execute(a, aDone::countDown);
		assertTrue(aDone.await(5, TimeUnit.SECONDS));
		// Likewise, c's earlier refused task must run too, since cDone needs 2.
		executor.execute(c, cDone::countDown);
		assertTrue(cDone.await(5, TimeUnit.SECONDS));
		executor.shutdown();
	}

	@Test(timeout = 10000)
	public final void orderedExecutorRunsATargetInOrderOneAtATime() throws Exception {
		final IncOrderedSequentialThreadExecutor executor = IncOrderedSequentialThreadExecutor.newInstance(3, 16, Thread::new);
		final IncOrderedExecutionTarget first = IncOrderedExecutionTarget.newInstance(100, 5);
		final IncOrderedExecutionTarget second = IncOrderedExecutionTarget.newInstance(100);
		// Synchronized, because tasks may add from different worker threads.
		final List<Integer> order = Collections.synchronizedList(new ArrayList<>());
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger most = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(60);
		for (int i = 0; i < 30; i++) {
			final int n = i;
			executor.execute(first, counted(running, most, () -> {
				order.add(n);
				done.countDown();
			}));
			executor.execute(second, done::countDown);
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		executor.shutdown();

		// Even with 3 workers, no two tasks of first overlapped.
		assertEquals(1, most.get());
		for (int i = 0; i < 30; i++) {
			// The tasks of first ran in the order they were executed.
			assertEquals(Integer.valueOf(i), order.get(i));
		}
	}

	@Test(timeout = 10000)
	public final void rejectedTaskReachesEveryListener() throws Exception {
		final IncOrderedSequentialThreadExecutor executor = IncOrderedSequentialThreadExecutor.newInstance(1, 4, Thread::new);
		final IncOrderedExecutionTarget target = IncOrderedExecutionTarget.newInstance(1);
		final List<Runnable> heardByA = new ArrayList<>();
		final List<Runnable> heardByB = new ArrayList<>();
		final IncOrderedSequentialThreadExecutor.RejectedOrderedExecutionListener a = heardByA::add;
		// a is added twice, yet the assertions below require it to hear each rejection only once.
		target.addRejectedOrderedExecutionListener(a);
		target.addRejectedOrderedExecutionListener(new IncOrderedSequentialThreadExecutor.RejectedOrderedExecutionListener() {
			@Override
			public void onRejectedExecution(final Runnable task) {
				heardByB.add(task);
			}
		});
		target.addRejectedOrderedExecutionListener(a);

		// The first task holds the only worker, the second fills the target's queue of one.
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		executor.execute(target, holding(started, release));
		assertTrue(started.await(5, TimeUnit.SECONDS));
		executor.execute(target, () -> { });

		final Runnable rejected = () -> { };
		executor.execute(target, rejected);
		// Asserted right after execute returns, so listeners must be told before execute returns.
		assertEquals(Collections.singletonList(rejected), heardByA);
		assertEquals(Collections.singletonList(rejected), heardByB);

		target.removeRejectedOrderedExecutionListener(a);
		final Runnable rejectedAgain = () -> { };
		executor.execute(target, rejectedAgain);
		// After one removal, a hears nothing more.
		assertEquals(1, heardByA.size());
		assertEquals(rejectedAgain, heardByB.get(1));
		// The count includes both rejections.
		assertEquals(2, target.getRejectedTasks());

		// The held worker is released before shutdown.
		release.countDown();
		executor.shutdown();
	}
}
