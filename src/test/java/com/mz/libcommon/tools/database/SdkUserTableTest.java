/*
 * Checks the saved-account list in SdkUserTable backed by a Robolectric SQLite file. The newest
 * save comes first, saving an existing login name again updates it and moves it to the front, and
 * removal goes by login name. names joins the login names with spaces so the order can be compared
 * as one string.
 */
package com.mz.libcommon.tools.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkUserTableTest {

    private static String names(List<SdkUser> users) {
        StringBuilder names = new StringBuilder();
        for (SdkUser user : users) {
            names.append(user.loginName).append(' ');
        }
        // trim drops the trailing space, so an empty list gives "".
        return names.toString().trim();
    }

    @Test
    public void keepsTheLastUsedAccountFirstAndRemovesByName() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseUtils.initHelper(app, "users.db");
        SdkUserTable table = SdkUserTable.getInstance(app);
        table.saveSdkUser(new SdkUser("alice", "pw1", ""));
        table.saveSdkUser(new SdkUser("bob", "pw2", "13800000000"));
        assertEquals("bob alice", names(table.getAllSDKUsers()));

        // Saving alice again replaces her password with pw3 and puts her ahead of bob, while bob's
        // phone is unchanged.
        table.saveSdkUser(new SdkUser("alice", "pw3", ""));
        List<SdkUser> users = table.getAllSDKUsers();
        assertEquals("alice bob", names(users));
        assertEquals("pw3", users.get(0).password);
        assertEquals("13800000000", users.get(1).phone);

        // Removal by login name leaves only bob.
        table.removeSdkUserByloginName("alice");
        assertEquals("bob", names(table.getAllSDKUsers()));
    }
}
