package tallavel.game.ma.utils;

/** Names of the events logged to Firebase Analytics. */
public class FirebaseEvents {
    public static final String conversion = "conversion";
}
