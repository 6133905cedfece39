/*
 * Plays an entity effect on the player, but only when that player's eye location is the given
 * location within 0.1 blocks. When one location is passed for many viewers, only the player
 * standing at it triggers the effect.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class EffectPlayerEntityEffect implements EffectPlayer {

    private final EntityEffect effect;

    public EffectPlayerEntityEffect(EntityEffect effect) {
        this.effect = effect;
    }

    @Override
    public void applyEffect(Player player, Location loc, boolean forceEffect) throws Exception {
        if (player.getEyeLocation().distanceSquared(loc) < 0.01) {
            player.playEffect(effect);
        }
    }

}
