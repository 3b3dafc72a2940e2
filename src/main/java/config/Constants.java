package config;

/**
 * The link of the own profile: the user's page on the web, with the user id appended.
 */
public class Constants {
    public static final String profileLinkUrl = "https://secure.messenger.example/profile/";
    public static final boolean appendLinkId = true;
}
