/*
 * Exercises AndroidHelper's file, archive, metadata, asset and directory helpers, and ResourceIds
 * lookups, against a Robolectric activity. setUp registers the activity as AndroidHelper's current
 * activity before any call. Every file goes under that activity's private files directory.
 */
package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import app.resources.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {

    private Activity activity;
    private File dir;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        AndroidHelper.setCurrentActivity(activity);
        dir = activity.getFilesDir();
    }

    /**
     * Writes pack.zip in the files directory, replacing it on each call. Names ending in / become
     * folder entries with no data; the others hold "content of " plus their name, so extracted
     * files can be checked by path.
     */
    private String zip(String... entries) throws Exception {
        File file = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(("content of " + name).getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void writesThenReadsATextFile() {
        String path = new File(dir, "note.txt").getPath();
        assertTrue(AndroidHelper.writeTextFile(path, "a\nb\n"));
        // The trailing newline is not returned, and the second write replaces the text rather than
        // appending.
        assertEquals("a\nb", AndroidHelper.readTextFile(path, "none"));
        assertTrue(AndroidHelper.writeTextFile(path, "c"));
        assertEquals("c", AndroidHelper.readTextFile(path, "none"));
        assertEquals("none", AndroidHelper.readTextFile(new File(dir, "missing").getPath(), "none"));
        // Writing fails, returning false, when the parent directory does not exist.
        assertFalse(AndroidHelper.writeTextFile(new File(dir, "no/such/dir.txt").getPath(), "x"));
    }

    @Test
    public void unzipsAnArchiveAndRefusesAnEntryOutsideTheTarget() throws Exception {
        File out = new File(dir, "out");
        assertTrue(AndroidHelper.unzipFile(zip("sub/", "sub/a.txt", "b.txt"), out.getPath()));
        assertEquals("content of sub/a.txt", AndroidHelper.readTextFile(new File(out, "sub/a.txt").getPath(), ""));
        assertEquals("content of b.txt", AndroidHelper.readTextFile(new File(out, "b.txt").getPath(), ""));
        // No entry for the folder itself.
        assertTrue(AndroidHelper.unzipFile(zip("c/d/e.txt"), out.getPath()));
        assertEquals("content of c/d/e.txt", AndroidHelper.readTextFile(new File(out, "c/d/e.txt").getPath(), ""));

        File evilOut = new File(dir, "evil");
        // An entry named ../escaped.txt would land beside the target directory. The whole unzip
        // must return false and nothing may be written there.
        assertFalse(AndroidHelper.unzipFile(zip("../escaped.txt"), evilOut.getPath()));
        assertFalse(new File(dir, "escaped.txt").exists());
        assertFalse(AndroidHelper.unzipFile(new File(dir, "missing.zip").getPath(), out.getPath()));
    }

    @Test
    public void readsMetaDataWithAndWithoutTheKey() {
        Bundle metaData = new Bundle();
        metaData.putInt("channel_id", 5);
        // The bundle is put straight into Robolectric's package info. The int 5 must come back as
        // the string "5", and an absent key gives the default.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("5", AndroidHelper.getMetaData("channel_id", "0"));
        assertEquals("0", AndroidHelper.getMetaData("other", "0"));
    }

    @Test
    public void readsAnAssetAndFindsResourcesByName() {
        // Relies on an asset named mz_plugin_config and on layout and id resources in the test
        // app; an unknown view name gives 0.
        assertTrue(AndroidHelper.readAssetText("mz_plugin_config", "").contains("MZ_SDK_PLUGIN="));
        assertEquals("none", AndroidHelper.readAssetText("no_such_asset", "none"));
        assertTrue(ResourceIds.getLayoutId("mz_activity_splash") != 0);
        assertTrue(ResourceIds.getViewId("tv_title") != 0);
        assertEquals(0, ResourceIds.getViewId("no_such_view"));
    }

    @Test
    public void deletesATreeRecursively() {
        File root = new File(dir, "tree");
        new File(root, "a/b").mkdirs();
        AndroidHelper.writeTextFile(new File(root, "a/b/c.txt").getPath(), "c");
        AndroidHelper.writeTextFile(new File(root, "d.txt").getPath(), "d");
        assertTrue(AndroidHelper.deleteRecursively(root.getPath()));
        assertFalse(root.exists());
        // Deleting a path that no longer exists returns false.
        assertFalse(AndroidHelper.deleteRecursively(root.getPath()));
    }

    @Test
    public void unityLibDirIsAPrivateDirectory() {
        // The directory must already exist after the call, and its name carries the app_ prefix
        // that Context.getDir gives its folders.
        File libs = AndroidHelper.getUnityLibDir();
        assertTrue(libs.isDirectory());
        assertEquals("app_unity_libs", libs.getName());
    }
}
