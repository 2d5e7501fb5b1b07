package info.brilezo.tvcall;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(a.getFragmentManager().findFragmentByTag("fragment_login"));
        System.out.println("LOGIN VISIBLE " + a.findViewById(R.id.et));
    }
}
