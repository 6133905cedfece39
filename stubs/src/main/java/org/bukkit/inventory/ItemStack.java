package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for a stack of items; its meta is copied in and out, as in Bukkit.
 */
public class ItemStack {

    private final Material type;
    private String displayName;

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemMeta getItemMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setDisplayName(displayName);
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.displayName = meta.getDisplayName();
    }

    @Override
    public String toString() {
        return type + (displayName == null ? "" : " named " + displayName);
    }
}
