/*
 * Declares an empty public class with no fields or methods.
 */
package me.ferry.bukkit.plugins;

public class ItemParser {
}
