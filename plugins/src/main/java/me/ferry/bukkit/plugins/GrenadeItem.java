/*
 * Follows a dropped item on a repeating task and plays a click sound at it on every run. When its
 * position is unchanged between two runs it calls explode and is removed. After 10 runs, or once
 * the item is invalid, it is removed without exploding. Removal cancels the task, deletes the
 * item, then calls the subclass's remove.
 */
package me.ferry.bukkit.plugins;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class GrenadeItem extends BukkitRunnable {

    private final Item grenade;
    private Location oldLocation;
    /**
     * The 11th run finds 0 and removes the grenade.
     */
    private int timer = 10;

    public GrenadeItem(Item grenade) {
        this.grenade = grenade;
    }

    public abstract void explode(Location explotionLocation);

    public abstract void remove();

    private void removeGrenate() {
        this.cancel();
        this.grenade.remove();
        this.remove();
    }

    @Override
    public final void run() {
        this.grenade.getLocation().getWorld().playSound(this.grenade.getLocation(), Sound.CLICK, 1, 1);
        if (this.timer-- > 0 && this.grenade.isValid()) {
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
    }

    public void start(JavaPlugin plugin, int explotionTimer) {
        runTaskTimer(plugin, explotionTimer, explotionTimer);
    }
}
