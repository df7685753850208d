package uml.tech.bigdata.azkabantimedsyncstatusonline.runner;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import uml.tech.bigdata.azkabantimedsyncstatusonline.AzkabanTimedsyncOnlineStatusApplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION;
import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION_OFFSET;
import static uml.tech.bigdata.azkabantimedsyncstatusonline.util.Constant.FARM_SESSION_OFFSET_KEY;

/**
 * Each test runs the real program against local MariaDB and Redis, and every pass reseeds both
 * stores first.
 */
class SyncRunnerTest {

    @Test
    void onePassSetsTheWindowOnlineAndTheRestOffline() throws Exception {
        assertEquals(Set.of("a", "c"), pass(null, true));
    }

    @Test
    void offsetFromRedisAndEmptyWindow() throws Exception {
        // An offset of 15 widens the window enough to take in d, whose session is 10 minutes old.
        assertEquals(Set.of("a", "c", "d"), pass("15", true));
        // A non-numeric offset must give the same result as no offset at all.
        assertEquals(Set.of("a", "c"), pass("abc", true));
        // nobody active: b, online before, goes offline too
        assertEquals(Set.of(), pass(null, false));
    }

    /**
     * Seeds devices a, b (online), c and d, and sessions d (10 minutes ago) and, when recent, a (now)
     * and c (2 minutes ago); runs one pass as users do and returns the ids online after it.
     */
    static Set<String> pass(String offset, boolean recent) throws Exception {
        // Created outside the try so the finally block can shut it down after the connection
        // closes.
        RedisClient client = RedisClient.create("redis://127.0.0.1:6379");
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/nrvp", "root", "");
             StatefulRedisConnection<String, String> connection = client.connect()) {
            db.createStatement().execute("DELETE FROM device");
            // b starts online with no session, to show that stale online rows get cleared.
            db.createStatement().execute("INSERT INTO device VALUES ('a', 0), ('b', 1), ('c', 0), ('d', 0)");
            RedisCommands<String, String> redis = connection.sync();
            // Both keys are dropped so an offset left by an earlier pass can't leak into this one.
            redis.del(FARM_SESSION, FARM_SESSION_OFFSET);
            // Scores are epoch milliseconds: 600_000 is 10 minutes and 120_000 is 2 minutes.
            double now = System.currentTimeMillis();
            redis.zadd(FARM_SESSION, now - 600_000, "d");
            if (recent) {
                redis.zadd(FARM_SESSION, now, "a");
                redis.zadd(FARM_SESSION, now - 120_000, "c");
            }
            if (offset != null) {
                redis.hset(FARM_SESSION_OFFSET, FARM_SESSION_OFFSET_KEY, offset);
            }

            // SyncRunner ends in System.exit, so the program runs in its own JVM; a manifest-only
            // Surefire booter jar as java.class.path still carries the whole class path.
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"),
                    AzkabanTimedsyncOnlineStatusApplication.class.getName()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/sync-pass.log"))).start();
            // waitFor returns false on timeout, so a hung run fails here instead of blocking.
            assertTrue(process.waitFor(2, TimeUnit.MINUTES));
            assertEquals(0, process.exitValue());

            Set<String> online = new HashSet<>();
            ResultSet rs = db.createStatement().executeQuery("SELECT did FROM device WHERE online = 1");
            while (rs.next()) {
                online.add(rs.getString(1));
            }
            return online;
        } finally {
            client.shutdown();
        }
    }
}
