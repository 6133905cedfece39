/*
 * Plays a Bukkit Effect to the viewing player at the location, with data taken from getData. The
 * base class passes null, and subclasses such as the block-break one override getData to supply a
 * typed value.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class EffectPlayerEffect<T> implements EffectPlayer {

    private final Effect effect;

    public EffectPlayerEffect(Effect effect) {
        this.effect = effect;
    }

    protected T getData() {
        return null;
    }

    @Override
    public void applyEffect(Player player, Location loc, boolean  forceEffect) throws Exception {
        player.playEffect(loc, effect, getData());
    }

}
