/*
 * Exercises the app's Room database by writing a row through each of five DAOs and reading it
 * back. Every DAO call goes through off(), which submits to one background thread and blocks on
 * the result, so calls run in order and a failure surfaces in the test. After each test the
 * database instance is released and the thread is shut down.
 */
package com.wellatec.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.fcmSetEntity;
import com.wellatec.sqlite.entity.pushMsgAnnounceEntity;
import com.wellatec.sqlite.entity.pushmsgSetEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's Room database opens and its DAOs write and read back rows (Room refuses the main thread). */
@RunWith(RobolectricTestRunner.class)
public class ResidentDatabaseTest {

    /**
     * A single thread keeps each insert ahead of the read that checks it.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private <T> T off(Callable<T> work) throws Exception {
        // get() blocks until the work ends; an exception thrown inside arrives wrapped in an
        // ExecutionException.
        return background.submit(work).get();
    }

    @After
    public void close() {
        resident.destoryInstance();
        // The thread is stopped after the database is released, so no queued work is left to touch
        // it.
        background.shutdown();
    }

    @Test
    public void daosRoundTripRows() throws Exception {
        resident db = resident.getDatabase(RuntimeEnvironment.getApplication());

        addVisitorEntity visitor = new addVisitorEntity(1, "王小明", "0912345678", "1", "白", "B1-3", "汽車", "ABC-1234", "", "", "", "", "");
        // The visitor is stored under key 1, which getSelect(1) reads back; with only that row,
        // getMaxIndex gives 1.
        off(() -> db.addVisitorDao().insert(visitor));
        addVisitorEntity stored = off(() -> db.addVisitorDao().getSelect(1)).get(0);
        assertEquals("王小明", stored.getName());
        assertEquals("0912345678", stored.getCellphone());
        assertEquals(1, (int) off(() -> db.addVisitorDao().getMaxIndex()));

        // This lambda returns null so it fits Callable, which must produce a value.
        off(() -> { db.getAuthorizationToken().insert(new authorizationTokenEntity("Bearer", "3600", "access", "refresh")); return null; });
        assertEquals("access", off(() -> db.getAuthorizationToken().getAll()).get(0).getAccess_token());

        off(() -> db.pushmsgSetDao().insert(Collections.singletonList(new pushmsgSetEntity("1", "22:00", "07:00", "cust"))));
        assertEquals("22:00", off(() -> db.pushmsgSetDao().getWeek("1")).get(0).getStarttime());

        off(() -> { db.fcmSetDao().insert(Collections.singletonList(new fcmSetEntity("visitor", false))); return null; });
        assertEquals(1, off(() -> db.fcmSetDao().getAll()).size());

        off(() -> { db.pushMsgAnnDao().insertAnnounce(Collections.singletonList(new pushMsgAnnounceEntity(301, "停水", "明日停水", "A1", "住戶", "王", "cust", "2026-12-01", "2026-12-02", true))); return null; });
        // The announcement is found by its id 301, given as the entity's first argument.
        assertTrue(off(() -> db.pushMsgAnnDao().getAnnounce(301)).size() == 1);
    }
}
