/*
 * Polls a remote endpoint as a WorkManager job and posts a high-priority notification when the
 * JSON reply reports the state "actif". doWork reads the whole body, parses the fields etat, titre
 * and notification, and passes the title and text to sendNotification, which creates the channel
 * and posts the alert.
 */
package com.jalmefen.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PollingWorker extends Worker {

    private static final String TAG = "PollingWorker";

    public PollingWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * WorkManager runs this on a background thread, so the blocking network read is allowed here.
     * Any network or JSON failure ends in the catch, is logged, and the run is retried.
     */
    @Override
    public Result doWork() {
        try {
            // The endpoint can be overridden with the system property "alerts.url"; otherwise the
            // built-in default is used.
            URL url = new URL(System.getProperty("alerts.url", "https://alerts-server.example/alerts.php"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            StringBuilder result = new StringBuilder();
            // Lines are joined without separators, which is harmless for JSON because newlines
            // there are only whitespace.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } finally {
                // Disconnecting in finally releases the connection even when the read throws.
                conn.disconnect();
            }
            String response = result.toString();

            // The response is never null here, since toString always returns a string; an empty
            // body is logged and counts as success, so it is not retried.
            if (response != null && !response.isEmpty()) {
                // getString throws if a key is missing, which lands in the catch and triggers a
                // retry.
                JSONObject jsonResponse = new JSONObject(response);
                String etat = jsonResponse.getString("etat");
                String titre = jsonResponse.getString("titre");
                String notificationtexte = jsonResponse.getString("notification");

                // Any state other than "actif" ends the run as a success without notifying.
                if ("actif".equals(etat)) {
                    sendNotification(titre, notificationtexte);
                }
            } else {
                Log.e(TAG, "La réponse de l'URL est vide ou nulle.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Erreur pendant le traitement de la tâche", e);
            return Result.retry();
        }
        return Result.success();
    }

    private void sendNotification(String titre, String message) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "notification_channel";
        NotificationChannel channel = new NotificationChannel(channelId, "Notification Channel", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(titre)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The fixed id 1 makes each new alert replace the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }
}
