/*
 * Checks that a start from SplashScreen still lands on LoginActivity when the network check fails,
 * even with a saved login. It then checks that the ket_noi_mang text is the latest toast. The
 * server starts inside the test, and the finally block stops it even when an assertion fails.
 */
package com.quaronix.taxi.quocte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;

import com.quaronix.taxi.dieuhanhthanglong.R;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PhoneHost;
import standin.StandInServer;

/** A1 on a phone whose ping fails (its own surefire run, with no ping on the PATH). */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void failedPingShowsNetworkToastAndOpensLoginScreen() throws Exception {
        StandInServer.start(System.getProperty("standin.data"));
        try {
            // A saved login is present, so the login screen cannot be explained by missing
            // credentials.
            StartTest.savedLogin("0987654321", "123456");
            PhoneHost phone = new PhoneHost(null, null);
            phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The three permissions are granted first, so the start does not stop at the
            // permission prompt.
            phone.start(new Intent(PhoneHost.app(), SplashScreen.class));
            // Waits up to 20 s; runUntil gives null when LoginActivity never appears.
            assertNotNull(phone.runUntil(LoginActivity.class, 20000));
            // The latest toast must be the network message, not a login error.
            assertEquals(PhoneHost.app().getString(R.string.ket_noi_mang), ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.stop();
        }
    }
}
