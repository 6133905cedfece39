package org.bukkit;

/**
 * Stand-in for Bukkit's sounds, those the plugins play.
 */
public enum Sound {
    ANVIL_USE, CREEPER_HISS, CLICK
}
