/*
 * Subcommands of the particle command; onCommand picks one from the first argument, with anything
 * unrecognised becoming HELP.
 */
package me.ferry.bukkit.plugins.ferryeffects;

public enum CommandType {
    REMOVE,
    ADD,
    TOGGLE,
    LIST,
    PULSE,
    HELP;
}
