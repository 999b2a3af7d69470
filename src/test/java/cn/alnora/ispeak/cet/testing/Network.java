/*
 * Sets what ConnectivityManager reports as the active network: null leaves no active network, and
 * any other value, a ConnectivityManager type constant such as Wi-Fi or mobile, is reported as a
 * connected, available network of that type.
 */
package cn.alnora.ispeak.cet.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's network as the app sees it: Wi-Fi, mobile data, or none.
 */
public final class Network {

    private Network() {
    }

    public static void set(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
