package com.evsalix.xtremefit.util;

/**
 * Structure to store the result of an executed task asynchronously.
 *
 * @param <Data>
 * un tipo genérico que define la variable que contendrá los datos del resultado.
 */
class AsyncTaskResult<Data> {
    final AsyncTask task;
    /**
     * A result post carries one element. A progress post carries all of its progress values.
     */
    final Data[] data;

    @SuppressWarnings("unchecked")
    AsyncTaskResult(final AsyncTask task, final Data... data) {
        this.task = task;
        this.data = data;
    }
}
