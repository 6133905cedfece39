/*
 * Drops a burning item of a fixed material that cannot be picked up, but only when called for the
 * player whose eye location is the given spot. Callers that pass one location for many viewers
 * therefore get one drop per call, not one per viewer.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EffectPlayerBurningItem implements EffectPlayer {

    private final Random random = new Random();
    private final Material mat;

    public EffectPlayerBurningItem(Material mat) {
        this.mat = mat;
    }

    @Override
    public void applyEffect(Player player, Location loc, boolean forceEffect) throws Exception {
        // A squared distance below 0.01 means within 0.1 blocks of the eyes, so bystanders at
        // other positions get nothing.
        if (player.getEyeLocation().distanceSquared(loc) < 0.01) {
            ItemStack s = new ItemStack(mat);
            ItemMeta m = s.getItemMeta();
            // A random display name makes each dropped stack's meta differ from the others.
            m.setDisplayName(String.valueOf(random.nextInt()));
            s.setItemMeta(m);
            final Item item = loc.getWorld().dropItemNaturally(loc, s);
            // Integer.MAX_VALUE as pickup delay keeps the item from being picked up.
            item.setPickupDelay(Integer.MAX_VALUE);
            item.setTicksLived(5980);
            item.setVelocity(item.getVelocity().multiply(2.5));
            item.setFireTicks(100);
        }
    }

}
