package org.bukkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Stand-in for the server's one flat world (see Block). Players within 32 blocks see and hear what
 * happens in it.
 */
public class World {

    final List<Player> players = new ArrayList<Player>();
    private final List<Item> items = new ArrayList<Item>();
    private final Random random = new Random();

    public List<Player> getPlayers() {
        return new ArrayList<Player>(players);
    }

    private List<Player> getPlayersNear(Location location) {
        List<Player> near = new ArrayList<Player>();
        for (Player player : players) {
            if (player.getLocation().distanceSquared(location) < 32 * 32) {
                near.add(player);
            }
        }
        return near;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(location.clone(), new Vector(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1));
        items.add(drop);
        for (Player player : getPlayersNear(location)) {
            player.receive("item " + item + " dropped at " + location);
        }
        return drop;
    }

    /**
     * Uses a fixed 32-block reach, where the server's reach is 16 blocks, scaled up by volumes
     * above 1.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        for (Player player : getPlayersNear(location)) {
            player.playSound(location, sound, volume, pitch);
        }
    }

    void tick() {
        for (Iterator<Item> it = items.iterator(); it.hasNext();) {
            Item item = it.next();
            item.tick();
            if (!item.isValid()) {
                it.remove();
            }
        }
    }
}
