/*
 * Wraps each runnable so that, when it finishes, it schedules the next one, and hands only the
 * head of the queue to AsyncTask's thread pool. Tasks therefore run one after another in
 * submission order. Both methods synchronise on the executor, which guards the queue and the
 * active task.
 */
package tool;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the submitted tasks in the background one at a time, in the order they were given.
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the running wrapper's finally block picks
        // this task up later.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
