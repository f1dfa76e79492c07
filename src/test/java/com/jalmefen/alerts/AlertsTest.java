package com.jalmefen.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jalmefen.alerts.stub.AlertsServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private Path alertFile;
    private AlertsServer backend;

    @Before
    public void startBackend() throws Exception {
        alertFile = folder.newFile("alert.json").toPath();
        backend = new AlertsServer(alertFile);
        System.setProperty("alerts.url", backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty("alerts.url");
        backend.close();
    }

    @Test
    public void launchPostsTheActiveAlert() throws Exception {
        serve("{\"etat\": \"actif\", \"titre\": \"Orage\",\n \"notification\": \"Restez a l'abri\"}");

        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> notifications.size() > 0);

        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification(1);
        assertEquals("notification_channel", posted.getChannelId());
        assertEquals("Orage", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Restez a l'abri", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.jalmefen.alerts:drawable/ic_launcher_background",
                context.getResources().getResourceName(posted.getSmallIcon().getResId()));
    }

    @Test
    public void onlyAnActiveAlertWithAllItsKeysIsPosted() throws Exception {
        // A body that is read succeeds; one that can't be parsed is handed back to be retried.
        Object[][] cases = {
            {"{\"etat\": \"inactif\", \"titre\": \"Orage\", \"notification\": \"Restez a l'abri\"}", WorkInfo.State.SUCCEEDED},
            {"{\"etat\": \"actif\", \"titre\": \"Orage\"}", WorkInfo.State.ENQUEUED},
            {"", WorkInfo.State.SUCCEEDED},
        };
        WorkManager workManager = WorkManager.getInstance(context);
        for (Object[] c : cases) {
            serve((String) c[0]);
            OneTimeWorkRequest poll = OneTimeWorkRequest.from(PollingWorker.class);
            workManager.enqueue(poll);
            // The run is over once the work has finished, or is enqueued again after its first attempt.
            idleUntil(() -> {
                WorkInfo info = workManager.getWorkInfoById(poll.getId()).get();
                return info.getState().isFinished()
                        || info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0;
            });
            assertEquals((String) c[0], c[1], workManager.getWorkInfoById(poll.getId()).get().getState());
            assertEquals((String) c[0], 0, notifications.size());
        }
    }

    private void serve(String alert) throws Exception {
        Files.write(alertFile, alert.getBytes(StandardCharsets.UTF_8));
    }

    /** WorkManager hands the work to the main looper, so it is idled until the run is seen, 10 s at most. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
