package org.bukkit;

/**
 * Stand-in for Bukkit's entity effects, those the plugins play.
 */
public enum EntityEffect {
    HURT
}
