/*
 * Plays a fixed sound at the location to the viewing player, with volume and pitch set at
 * construction and the same on every call.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class EffectPlayerSound implements EffectPlayer {

    private final Sound sound;
    private final float volume;
    private final float pitch;

    /**
     * The one-argument form uses volume 1 and pitch 1.
     */
    public EffectPlayerSound(Sound sound) {
        this(sound, 1, 1);
    }

    public EffectPlayerSound(Sound sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void applyEffect(Player player, Location loc, boolean forceEffect) throws Exception {
        player.playSound(loc, sound, volume, pitch);
    }
}
