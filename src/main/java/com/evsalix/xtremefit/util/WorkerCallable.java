package com.evsalix.xtremefit.util;

/**
 * The work to perform in a background thread executed by the AsyncTask instance.
 *
 * @param <Params>
 * the data type of the parameters passed to the task.
 * @param <Result>
 * the data type produced when execution of the task has completed.
 */
@SuppressWarnings("hiding")
class WorkerCallable<Params, Result> extends WorkerTask<Params, Result> {
    final AsyncTask<Params, ?, Result> task;

    WorkerCallable(final AsyncTask<Params, ?, Result> task) {
        this.task = task;
    }

    @Override
    public Result call() {
        // The flag is set before any work, so it stays true even if doInBackground throws.
        task.mTaskInvoked.set(true);

        Result result = null;
        // Background priority keeps this work from competing with the UI thread.
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // noinspection unchecked
        result = task.doInBackground(params);
        // The value returned by postResult becomes this callable's result.
        return task.postResult(result);
    }
}
