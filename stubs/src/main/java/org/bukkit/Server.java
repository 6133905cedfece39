package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.StringUtil;

/**
 * Stand-in for the Minecraft server: one flat world, players and commands typed at its console,
 * ticks run when asked. The thread that creates it is its main thread.
 */
public class Server {

    private final File folder;
    private final Thread mainThread = Thread.currentThread();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World();

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public String getVersion() {
        return "stand-in (MC: 1.7.10)";
    }

    /**
     * Always false in this stub, whatever a real server's setting.
     */
    public boolean getOnlineMode() {
        return false;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public File getWorldContainer() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Fixed at 20 here; a real server reads it from its properties.
     */
    public int getMaxPlayers() {
        return 20;
    }

    /**
     * Matches the whole name only, ignoring case; CraftBukkit's also falls back to the closest
     * name that starts with it.
     */
    public Player getPlayer(String name) {
        for (Player player : world.players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    private Player getOnlinePlayer(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /**
     * One console line: join, quit, op, as, complete, tick, or else a command of the console.
     */
    public void execute(String line) {
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "join":
                String[] at = (rest.isEmpty() ? "0 64 0 0 0" : rest + " 0 0").split(" +");
                world.players.add(new CraftPlayer(words[1], new Location(world, Double.parseDouble(at[0]),
                        Double.parseDouble(at[1]), Double.parseDouble(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]))));
                console.sendMessage(words[1] + " joined the game");
                break;
            case "quit":
                Player leaving = getOnlinePlayer(words[1]);
                world.players.remove(leaving);
                leaving.remove();
                console.sendMessage(leaving.getName() + " left the game");
                break;
            case "op":
                getOnlinePlayer(words[1]).setOp(true);
                break;
            case "as":
                dispatchCommand(getOnlinePlayer(words[1]), rest);
                break;
            case "complete":
                console.sendMessage(tabComplete(getOnlinePlayer(words[1]), rest).toString());
                break;
            case "tick":
                tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                break;
            default:
                dispatchCommand(console, line);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick();
            scheduler.tick();
        }
    }

    public void stop() {
        // Disables in load order; Bukkit's plugin manager goes from the last plugin back to the
        // first.
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
        }
    }

    private JavaPlugin getOwner(String label) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            // Only declared names count here, not the aliases Bukkit's command map also registers.
            if (plugin.isEnabled() && plugin.getDescription().getCommands().containsKey(label.toLowerCase())) {
                return (JavaPlugin) plugin;
            }
        }
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        JavaPlugin plugin = getOwner(words[0]);
        if (plugin == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        String name = words[0].toLowerCase();
        if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            Map<String, Object> declared = plugin.getDescription().getCommands().get(name);
            if (declared != null && declared.get("usage") != null) {
                sender.sendMessage(declared.get("usage").toString().replace("<command>", words[0]));
            }
        }
        return true;
    }

    /**
     * Completions of the last word; where the plugin answers null, the names of the online players.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        JavaPlugin plugin = getOwner(words[0]);
        // With no space yet this gives nothing; Bukkit's command map would offer the command names
        // that match.
        if (plugin == null || words.length < 2) {
            return new ArrayList<String>();
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> completions = plugin.onTabComplete(sender, new Command(words[0].toLowerCase()), words[0], args);
        if (completions == null) {
            List<String> names = new ArrayList<String>();
            for (Player player : world.players) {
                names.add(player.getName());
            }
            completions = StringUtil.copyPartialMatches(args[args.length - 1], names, new ArrayList<String>());
        }
        return completions;
    }
}
