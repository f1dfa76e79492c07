package com.jalmefen.alerts;

import android.app.Application;

import androidx.work.Configuration;

/**
 * Initialises WorkManager on demand, the first time the app asks for it.
 */
public class AlertsApplication extends Application implements Configuration.Provider {

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
