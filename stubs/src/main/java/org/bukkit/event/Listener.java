package org.bukkit.event;

/**
 * Stand-in for Bukkit's marker of classes that handle events.
 */
public interface Listener {
}
