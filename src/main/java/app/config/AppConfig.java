package app.config;

/**
 * Settings of the network-name screen: its help link and header buttons.
 */
public class AppConfig {
    public static final String baseUrl = "https://secure.messenger.example/account/help/";
    public static final boolean appendNetwork = true;
    public static final boolean hideBackButton = false;
}
