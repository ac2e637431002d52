/*
 * Wraps a cached thread pool, which reuses idle threads and creates new ones when all are busy.
 * execute submits each runnable to the pool inside runAndTime, so it runs off the calling thread.
 */
package account;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    public Executor executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor instance;

    public static BackgroundExecutor getInstance() {
        if (instance == null)
            instance = new BackgroundExecutor();
        return instance;
    }


    public void execute(String tag, Runnable runnable) {
        executor.execute(() -> runAndTime(runnable, tag));
    }


    public static void runAndTime(Runnable runnable, String tag) {
        long t1 = System.currentTimeMillis();
        runnable.run();
        long t2 = System.currentTimeMillis();
    }

}
