package com.evsalix.xtremefit.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Back-port of the framework AsyncTask. doInBackground runs on a pool thread; onPreExecute and
 * onPostExecute run on the thread that called execute, which must be the UI thread.
 * Tasks are run one at a time through a {@link SerialExecutor}.
 *
 * @param <Params>
 * the data type of the parameters passed to the task.
 * @param <Progress>
 * the data type of the progress units published during the background computation.
 * @param <Result>
 * the data type produced when execution of the task has completed.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue,
            new NamedThreadFactory());

    private static final Executor sDefaultExecutor = new SerialExecutor();

    /**
     * Created by the first execute call, so it is bound to the UI thread's looper.
     */
    private static TaskHandler sHandler;

    private final WorkerCallable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    public AsyncTask() {
        mWorker = new WorkerCallable<Params, Result>(this);
        mFuture = new FutureTask<Result>(mWorker);
    }

    /**
     * Sends the result to the handler, which calls {@link #finish} on the UI thread.
     */
    Result postResult(final Result result) {
        sHandler.obtainMessage(1, new AsyncTaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(final Result result) {
    }

    protected void onProgressUpdate(final Progress... values) {
    }

    /**
     * Returns {@code true} once the task has been cancelled; onPostExecute is then not called.
     */
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Must be called on the UI thread. The params are handed to doInBackground as given.
     */
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new TaskHandler();
            }
        }
        onPreExecute();

        mWorker.params = params;
        sDefaultExecutor.execute(mFuture);

        return this;
    }

    void finish(final Result result) {
        if (!mCancelled.get()) {
            onPostExecute(result);
        }
    }
}
