package org.bukkit;

/**
 * Stand-in for Bukkit's effects, those the plugins play.
 */
public enum Effect {
    STEP_SOUND, ENDER_SIGNAL
}
