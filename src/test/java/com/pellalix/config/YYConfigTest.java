/*
 * Checks that the permission request codes and the activity result codes form two separate ranges.
 */
package com.pellalix.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YYConfigTest {

    @Test
    public void permissionAndActivityResultCodesAreKeptApart() {
        // Every code from AUTHORITY_REQ_TAPE to AUTHORITY_REQ_2_STORAGE must be taken as a
        // permission code and never as an activity result.
        for (int code = YYConfig.AUTHORITY_REQ_TAPE; code <= YYConfig.AUTHORITY_REQ_2_STORAGE; code++) {
            assertTrue(YYConfig.isGPermissions(code));
            assertFalse(YYConfig.isGActivityResult(code));
        }
        for (int code = YYConfig.AUTHORITY_ACT_CAPTURE; code <= YYConfig.AUTHORITY_ACT_CROP; code++) {
            assertTrue(YYConfig.isGActivityResult(code));
            assertFalse(YYConfig.isGPermissions(code));
        }
        // The code just past each range belongs to neither check.
        assertFalse(YYConfig.isGPermissions(YYConfig.AUTHORITY_REQ_2_STORAGE + 1));
        assertFalse(YYConfig.isGActivityResult(YYConfig.AUTHORITY_ACT_CROP + 1));
    }
}
