/*
 * Tracks a projectile entity on a repeating task. The first run records its location, and each
 * later run compares position vectors; when the position stays the same it calls explode, then
 * cancels and calls the subclass's remove. After 100 runs, or once the entity is invalid, it is
 * removed without exploding. playEfect runs whenever a location is known.
 */
package me.ferry.bukkit.plugins;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class FireWorkProjectile extends BukkitRunnable {

    private final Entity grenade;
    private Location oldLocation;
    /**
     * Counted down once per run; the 101st run finds 0 and removes the entity.
     */
    private int timer = 100;

    public FireWorkProjectile(Entity grenade) {
        if (grenade==null) {
            throw new NullPointerException("grenade == null");
        }
        this.grenade = grenade;
    }

    public abstract void explode(Location explotionLocation);
    public abstract void playEfect(Location explotionLocation);
    public abstract void remove(Entity grenate);

    private void removeGrenate() {
        this.cancel();
        this.remove(grenade);
    }

    @Override
    public final void run() {
        if (this.timer-- > 0 && grenade.isValid()) {
            if (this.oldLocation == null) {
                this.oldLocation = this.grenade.getLocation();
            } else {
                Location newLoc = this.grenade.getLocation();
                if (this.oldLocation.toVector().equals(newLoc.toVector())) {
                    this.explode(newLoc);
                    this.removeGrenate();
                }
                this.oldLocation = newLoc;
            }
        } else {
            this.removeGrenate();
        }
        // only play the effect once a location is known
        if(oldLocation != null){
            this.playEfect(oldLocation);
        }
    }

    public void start(JavaPlugin plugin, int explotionTimer) {
        // explotionTimer ticks serve as both the first delay and the period.
        runTaskTimer(plugin, explotionTimer, explotionTimer);
    }
}
