/*
 * Routes server result codes to listeners through one lazily created instance. addListener files a
 * listener under each code it is given. report looks up the code's set and posts one onCode call
 * per listener to the main looper. Registering and looking up share one lock; report copies the
 * set under that lock and posts outside it, so listeners added during the loop do not disturb it.
 */
package account;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/** Hands each server result code that a request reports to the listeners registered for it, on the main thread. */
public final class ServerCodeMonitor {

    public interface Listener {
        void onCode(int code, String msg);
    }

    private static ServerCodeMonitor instance;

    private final SparseArray<Set<Listener>> listeners = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ServerCodeMonitor getInstance() {
        if (instance == null) instance = new ServerCodeMonitor();
        return instance;
    }

    /**
     * Each code keeps a HashSet, so adding the same listener twice for one code keeps it once.
     */
    public synchronized void addListener(Listener listener, int... codes) {
        for (int code : codes) {
            Set<Listener> set = listeners.get(code);
            if (set == null) listeners.put(code, set = new HashSet<>());
            set.add(listener);
        }
    }

    public void report(int code, String msg) {
        Set<Listener> set;
        synchronized (this) {
            set = listeners.get(code);
            if (set == null || set.isEmpty()) return;
            set = new HashSet<>(set);
        }
        for (Listener listener : set) handler.post(() -> listener.onCode(code, msg));
    }
}
