package cn.alnora.ispeak.cet.modle.application;

import android.os.SystemClock;

import java.time.Instant;

/**
 * The application as the host starts it for tests: the device clock is set to today before the app
 * starts (the host's clock otherwise starts in 1970).
 */
public class TestAndroidApplication extends AndroidApplication {

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        super.onCreate();
    }
}
