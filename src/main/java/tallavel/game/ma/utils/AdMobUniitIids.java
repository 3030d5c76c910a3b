package tallavel.game.ma.utils;

/**
 * The ad unit of each placement; Google's published test units until the app's own are set.
 */
public class AdMobUniitIids {
    public static final String native_home = "ca-app-pub-3940256099942544/2247696110";
    public static final String reward_home = "ca-app-pub-3940256099942544/5224354917";
    public static final String reward_game_over = "ca-app-pub-3940256099942544/5224354917";
    public static final String interstitial_new_user = "ca-app-pub-3940256099942544/1033173712";
    public static final String interstitial_close_game = "ca-app-pub-3940256099942544/1033173712";
    public static final String interstitial_game_over_close = "ca-app-pub-3940256099942544/1033173712";
    public static final String interstitial_phone_back = "ca-app-pub-3940256099942544/1033173712";
}
