package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.WeakConsumer;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiProvider;

public class ApiToolTest extends AppTest {
    @After
    public void backToTheBackend() {
        System.setProperty("sawa.api.url", server.httpUrl() + "/");
        ApiProvider.INSTANCE.clearCache();
    }

    @Test
    public void aServerThatIsDownGivesMinValueOnTheMainThread() throws Exception {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        System.setProperty("sawa.api.url", "http://127.0.0.1:" + freePort + "/");
        ApiProvider.INSTANCE.clearCache();

        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        ApiTool.INSTANCE.checkDoLike((WeakConsumer<Integer>) result -> {
            code.set(result);
            thread.set(Thread.currentThread());
        });
        for (int i = 0; i < 100 && code.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        assertEquals(Integer.valueOf(Integer.MIN_VALUE), code.get());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }
}
