package config;

/**
 * Where the client asks for its server: the stand-in server from stubs/server on this machine.
 */
public class ServerConfig {
    public static final String CONFIG_URL = "http://localhost:8080/config";
}
