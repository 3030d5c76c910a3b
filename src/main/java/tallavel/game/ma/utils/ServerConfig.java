package tallavel.game.ma.utils;

/**
 * The build group of this APK, which decides how consent, ads and tracking are handled. Exactly one
 * flag is true for a build.
 */
public class ServerConfig {
    public static boolean groupIndiaApk = true;
    public static boolean groupTwoManagePreferencesApk = false;
    public static boolean groupThreeConsentPopupApk = false;
    public static boolean groupFourBanGAApk = false;
}
