package app.config;

public class BuildFlags {
    /** Preview builds open the network setup in manual mode. */
    public static final boolean IN_PREVIEW = false;
}
