package android.util;

/** Test stand-in for the Vivo platform class that VivoNotchProvider looks up by name. */
public class FtFeature {
    public static int supported = 0x00000020;

    public static boolean isFeatureSupport(int mask) {
        return (supported & mask) != 0;
    }
}
