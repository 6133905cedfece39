package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a player. What the player is sent is printed, a line each, and kept in received.
 */
public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private boolean op;
    public final List<String> received = new ArrayList<String>();

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void receive(String line) {
        received.add(line);
        System.out.println(name + " <- " + line);
    }

    @Override
    public void sendMessage(String message) {
        receive("chat " + message);
    }

    /**
     * Ops have every permission; others get the default that a plugin declares for it (true, op or
     * false), and an undeclared permission is for ops only.
     */
    @Override
    public boolean hasPermission(String permission) {
        for (Plugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
            Map<String, Object> declared = plugin.getDescription().getPermissions().get(permission);
            if (declared != null && "true".equals(String.valueOf(declared.get("default")))) {
                return true;
            }
        }
        return op;
    }

    public <T> void playEffect(Location location, Effect effect, T data) {
        receive("effect " + effect + " at " + location + (data == null ? "" : " with " + data));
    }

    public void playEffect(EntityEffect effect) {
        receive("entity effect " + effect);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }
}
