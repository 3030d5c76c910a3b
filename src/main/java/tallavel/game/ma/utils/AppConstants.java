package tallavel.game.ma.utils;

/**
 * Settings of the app, and the score of the round being played.
 */
public class AppConstants {
    public static final String tAndC = "https://example.com/terms-and-conditions";
    public static final String privacyPolicy = "https://example.com/privacy-policy";
    public static final String cookiesPolicy = "https://example.com/cookie-policy";

    public static final String SINGULAR_API_KEY = "tallavel_game";
    public static final String SINGULAR_SECRET = "set-the-app-secret";

    /** The hour of the day (0-23) at which the evening reminder is posted. */
    public static final int EVENING_NOTIFICATION_HOUR = 19;

    /** Targets hit in the current round; a new round's GameEngine sets it to 0. */
    public static int GAME_SCORE = 0;
}
