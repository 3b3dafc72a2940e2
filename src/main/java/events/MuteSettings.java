package events;

/**
 * Mute values kept in a contact's state: -1 mutes for good, as the server reads it in op 18.
 */
public class MuteSettings {
        public static int MUTE_FOREVER = -1;
}
