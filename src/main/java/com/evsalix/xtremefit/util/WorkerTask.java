package com.evsalix.xtremefit.util;

import java.util.concurrent.Callable;

/**
 * The work to perform on a background thread.
 *
 * @param <Params>
 * the data type of the parameters passed to the task.
 * @param <Result>
 * the data type produced when execution of the task has completed.
 */
abstract class WorkerTask<Params, Result> implements Callable<Result> {

    /**
     * Passed as-is to doInBackground when call() runs, so it must be set before the task is
     * submitted.
     */
    Params[] params;
}
