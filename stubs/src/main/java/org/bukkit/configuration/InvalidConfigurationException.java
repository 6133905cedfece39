package org.bukkit.configuration;

/**
 * Stand-in for Bukkit's exception for a configuration that can't be parsed.
 */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
