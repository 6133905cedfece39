package org.bukkit.inventory.meta;

/**
 * Stand-in for an item's meta: its display name.
 */
public class ItemMeta {

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }
}
