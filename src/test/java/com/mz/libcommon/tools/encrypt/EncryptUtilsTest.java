/*
 * Round-trips a JSON string containing non-ASCII text through EncryptUtils.encodeString and
 * decodeString with a string key. A key that differs in one character must not give back the plain
 * text. Malformed or null input decodes to an empty string instead of throwing.
 */
package com.mz.libcommon.tools.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    private static final String PLAIN = "{\"login\":true,\"play\":false,\"uid\":\"用户1\"}";

    @Test
    public void decodesWhatWasEncodedWithTheSameKey() {
        String encoded = EncryptUtils.encodeString(PLAIN, "game-key");
        // The encoded form differs from the input, so the round-trip check is not passing
        // trivially.
        assertNotEquals(PLAIN, encoded);
        assertEquals(PLAIN, EncryptUtils.decodeString(encoded, "game-key"));
    }

    @Test
    public void aWrongKeyOrBrokenDataDoesNotGiveThePlainText() {
        String encoded = EncryptUtils.encodeString(PLAIN, "game-key");
        assertNotEquals(PLAIN, EncryptUtils.decodeString(encoded, "game-kex"));
        assertEquals("", EncryptUtils.decodeString("not base64 !", "game-key"));
        assertEquals("", EncryptUtils.decodeString(null, "game-key"));
    }
}
