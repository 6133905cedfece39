/*
 * Plays the step-sound effect with a block material as its data, giving the viewer that block's
 * break particles and sound.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import org.bukkit.Effect;
import org.bukkit.Material;

public class EffectPlayerBlockBreak extends EffectPlayerEffect<Material> {

    private final Material mat;

    public EffectPlayerBlockBreak(Material mat) {
        super(Effect.STEP_SOUND);
        // Non-block materials are rejected at construction, since the effect data has to name a
        // block.
        if (!mat.isBlock()) {
            throw new IllegalArgumentException("Material isn't a block!");
        }
        this.mat = mat;
    }

    @Override
    protected Material getData() {
        return mat;
    }

}
