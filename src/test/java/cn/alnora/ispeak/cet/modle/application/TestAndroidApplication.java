package cn.alnora.ispeak.cet.modle.application;

import android.os.SystemClock;

import cn.alnora.ispeak.cet.util.SDCardUtil;

import java.lang.reflect.Field;
import java.time.Instant;

/**
 * The application as the host starts it for each test: the device clock is set to today before the app
 * starts (the host's clock otherwise starts in 1970), and the storage paths that the app works out once
 * per process are worked out again, since each test gets a new data folder.
 */
public class TestAndroidApplication extends AndroidApplication {

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        try {
            Field instance = SDCardUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
