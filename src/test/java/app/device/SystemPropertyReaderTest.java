/*
 * Checks that SystemPropertyReader returns a real property's value, using the SDK level as a known
 * one, and an empty string for a null or unknown key.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyReaderTest {

    @Test
    public void readsAPropertyAndGivesEmptyForANullOrUnknownKey() {
        SystemPropertyReader reader = SystemPropertyReader.getInstance();
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), reader.getProperty("ro.build.version.sdk"));
        assertEquals("", reader.getProperty(null));
        assertEquals("", reader.getProperty("no.such.property"));
    }
}
