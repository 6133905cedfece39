/*
 * Plays one effect so that a single given viewing player sees or hears it at a given location;
 * implementations may throw checked exceptions.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public interface EffectPlayer {

    public void applyEffect(Player player, Location loc, boolean forceEffect) throws Exception;
}
