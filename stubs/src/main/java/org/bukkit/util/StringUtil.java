package org.bukkit.util;

import java.util.Collection;

/**
 * Stand-in for Bukkit's string helper.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Adds each original that starts with the token, ignoring case, to the collection.
     */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String string : originals) {
            if (string.regionMatches(true, 0, token, 0, token.length())) {
                collection.add(string);
            }
        }
        return collection;
    }
}
