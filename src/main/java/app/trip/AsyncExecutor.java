/*
 * Runs a BackgroundTask off the main thread in three steps. execute calls onPreExecute on the
 * caller's thread and hands call() to a cached thread pool through CallTask. CallTask then posts a
 * ResultTask to a Handler bound to the main looper, which runs onPostExecute there. The pool and
 * the handler are made once per AsyncExecutor and shared by every task it runs.
 */
package app.trip;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    private final Executor executor;
    private final Handler mainHandler;

    public AsyncExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newCachedThreadPool();
    }

    public void execute(BackgroundTask task) {
        try {
            // onPreExecute finishes before the task is queued, so its effects are visible when
            // call() starts on the pool thread.
            task.onPreExecute();
            executor.execute(new CallTask(mainHandler, task));
        }
        catch (Exception exception) {
        }
    }

    /**
     * Runs call() on a pool thread and posts the result back to the main looper; an exception from
     * call() still posts onPostExecute, with a null result.
     */
    public static class CallTask implements Runnable {
        private final Handler handler;
        private final BackgroundTask task;

        public CallTask(Handler handler, BackgroundTask task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                Void result = task.call();
                handler.post(new ResultTask(task, result));
            }
            catch (Exception exception) {
                handler.post(new ResultTask(task, null));
            }
        }
    }

    public static class ResultTask implements Runnable {
        private BackgroundTask task;
        private Void result;

        public ResultTask(BackgroundTask task, Void result) {

            this.task = task;
            this.result = result;
        }

        @Override
        public void run() {
            task.onPostExecute(result);
        }
    }
}
