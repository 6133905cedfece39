package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: each prints as the section sign and its code.
 */
public enum ChatColor {

    GOLD('6'), GREEN('a'), RED('c'), GRAY('7'), LIGHT_PURPLE('d');

    public static final char COLOR_CHAR = '\u00A7';
    private final String text;

    ChatColor(char code) {
        this.text = new String(new char[]{COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * The last colour code in the text, or an empty string.
     */
    public static String getLastColors(String input) {
        int index = input.lastIndexOf(COLOR_CHAR, input.length() - 2);
        return index < 0 ? "" : input.substring(index, index + 2);
    }
}
