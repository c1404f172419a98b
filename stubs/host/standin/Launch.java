package standin;

import android.Manifest;
import android.content.Intent;

import com.quaronix.taxi.quocte.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start: the stand-in servers, then the launcher activity on the Robolectric phone,
 * run for -Dseconds (default 40). The phone was set up with the app's permissions granted.
 * -Dinput=FILE replays a person's input afterwards, a line each (see PhoneHost.user).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer.log = System.out;
        StandInServer.start(System.getProperty("standin.data"));
        // PNGs need Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE, x86_64 only)
        boolean nativeGraphics = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
        PhoneHost phone = new PhoneHost(System.out, nativeGraphics ? new File("target/screens") : null);
        phone.grantAll(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PhoneHost.app(), SplashScreen.class.getName()));
        phone.run(Integer.getInteger("seconds", 40) * 1000L);
        if (System.getProperty("input") != null) {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
                phone.user(line);
            }
        }
        phone.report();
    }
}
