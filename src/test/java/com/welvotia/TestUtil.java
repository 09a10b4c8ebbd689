package com.welvotia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvotia.platform.api.ApiClient;
import com.welvotia.platform.download.ThreadManager;
import com.welvotia.platform.util.UserFileUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waits for answers that come from a background thread through the main looper, and reads the SMS codes that the
 * game-center stand-in prints on its console (started as the README says, into game-center.log).
 */
public final class TestUtil {
    private TestUtil() {
    }

    /** Idles the main looper until the condition holds (one that throws doesn't yet); fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", notYet);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The count-th SMS code the stand-in printed for this phone; waits for it. */
    public static String smsCode(String phone, int count) {
        Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        String[] code = new String[1];
        waitFor(() -> {
            Matcher m = pattern.matcher(serverLog());
            for (int n = 0; m.find(); ) {
                if (++n == count) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** What the stand-in has printed on its console so far. */
    public static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("game-center.log")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Drops the singletons that keep the Application of the test that made them, once the SDK's pool of three threads
     * has finished the account saves given to it (a late one would make them again with the old test's files).
     */
    public static void dropSingletons() throws Exception {
        CountDownLatch allThree = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            ThreadManager.getInstance().execute(() -> {
                allThree.countDown();
                try {
                    allThree.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        if (!allThree.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the SDK's background saves did not finish");
        }
        for (Field f : new Field[]{UserFileUtil.class.getDeclaredField("instance"), ApiClient.class.getDeclaredField("appClient")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
