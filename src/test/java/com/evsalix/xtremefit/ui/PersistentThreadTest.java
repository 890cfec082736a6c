package com.evsalix.xtremefit.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Background work: the retained fragment that owns one worker thread. */
@RunWith(RobolectricTestRunner.class)
public class PersistentThreadTest {

    /** Works in steps that outlast the join timeout and ignore interrupts, like a blocking read. */
    static class SlowWorker extends PersistentThreadFragment {
        final CountDownLatch working = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        protected void runLoop() {
            while (canRun()) {
                working.countDown();
                long end = System.currentTimeMillis() + 200;
                while (System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // the step goes on
                    }
                }
            }
            ended.countDown();
        }
    }

    /** Cancel before the thread exists does nothing; a stop that outwaits its join still ends the worker. */
    @Test
    public void cancelBeforeStartAndStopEndTheWorker() throws Exception {
        SlowWorker worker = new SlowWorker();
        try {
            worker.cancel();
            worker.startThread();
            worker.working.await();
            worker.stopThread(50);
            assertTrue(worker.ended.await(2, TimeUnit.SECONDS));
        } finally {
            worker.mQuitting.set(true);
        }
    }
}
