package tallavel.game.ma.utils;

/** Names of the events sent to Singular. */
public class SingularEvents {
    public static final String NURewardAdWatchRequest = "NURewardAdWatchRequest";
    public static final String NURewardAdWatchComplete = "NURewardAdWatchComplete";
    public static final String conversion = "conversion";
}
