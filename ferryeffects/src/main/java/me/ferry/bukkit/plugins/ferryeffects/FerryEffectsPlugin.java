/*
 * Handles the particle command. It parses the subcommand and target, checks permissions, then
 * adds, removes, toggles, pulses or lists effects for a player. Running effects are repeating
 * EffectTask timers stored in tasks, keyed by effect and then by lowercase player name. On each
 * run a task plays its effect to every player within 32 blocks of its target and unregisters
 * itself once the target is no longer valid. Tab completion offers subcommands and effect names,
 * and sendFormattedMessage wraps long chat text while carrying the last color code onto
 * continuation lines.
 */
package me.ferry.bukkit.plugins.ferryeffects;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import me.ferry.bukkit.plugins.BetterBukkitRunnable;
import me.ferry.bukkit.plugins.PluginBase;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class FerryEffectsPlugin extends PluginBase {

    public FerryEffectsPlugin() {
        // Field initializers run before this body, so orderedEffecs already holds values().
        // Sorting by name fixes the order used for prefix matching, for "all" and default REMOVE,
        // and for the list output.
        Arrays.sort(orderedEffecs, new Comparator<ParticleEffects>() {
            @Override
            public int compare(ParticleEffects o1, ParticleEffects o2) {
                return o1.name().compareTo(o2.name());
            }
        });
        // Starts empty; an inner map per effect is added the first time ADD or TOGGLE reaches that
        // effect.
        tasks = new EnumMap<>(ParticleEffects.class);
    }
    /**
     * Subcommands offered by tab completion; onCommand also accepts "off" and "help", which are
     * not offered.
     */
    private static final List<String> MAIN_CHOICES = ImmutableList.of("toggle", "remove", "add", "pulse", "list");
    private static final List<String> PARTICLE_CHOISES;

    static {
        // Each name is lowercased with underscores turned into dots, e.g. WITCH_MAGIC becomes
        // witch.magic, which is the form changeEffects converts back. The TreeSet keeps the list
        // sorted, with "all" placed alphabetically.
        final Set<String> l = new TreeSet<>();
        for (final ParticleEffects eff : ParticleEffects.values()) {
            l.add(eff.name().toLowerCase().replace('_', '.'));
        }
        l.add("all");
        PARTICLE_CHOISES = Collections.unmodifiableList(new ArrayList<>(l));
    }
    /**
     * Fixed-size empty list returned when there is nothing to complete.
     */
    private static final List<String> EMPTY_STRING_LIST = Arrays.asList(new String[0]);
    /**
     * Holders may start more than 3 effects in a single command.
     */
    public static final String PERMISSION_EFFECT_MANY = "effect.mutch";
    /**
     * Needed to target anyone other than oneself, and by the console in every case.
     */
    public static final String PERMISSION_EFFECT_OTHER = "effect.other";
    /**
     * Needed to target oneself, including the default self target of a player sender.
     */
    public static final String PERMISSION_EFFECT_SELF = "effect.self";
    private final ParticleEffects[] orderedEffecs = ParticleEffects.values();
    /**
     * Outer key is the effect and inner key the lowercased player name. Entries leave an inner map
     * on remove or toggle, or when a task finds its player invalid.
     */
    private final Map<ParticleEffects, Map<String, EffectTask>> tasks;
    /**
     * Set in onPluginEnable and appended after highlighted words to return to the normal message
     * color.
     */
    private String defaultMessageColor;

    /**
     * Repeating task for one player and one effect. It keeps its own inner map and key so it can
     * unregister itself.
     */
    private class EffectTask extends BetterBukkitRunnable {

        private final Player targetPlayer;
        private final Map<String, EffectTask> taskMap;
        private final String targetName;
        private final ParticleEffects effect;

        public EffectTask(Player targetPlayer, Map<String, EffectTask> taskMap, String targetName, ParticleEffects effect) {
            this.targetPlayer = targetPlayer;
            this.taskMap = taskMap;
            this.targetName = targetName;
            this.effect = effect;
        }

        @Override
        public void run() {
            // Once the target is no longer valid, the task cancels and drops its own map entry
            // before it can play again; otherwise it plays one round of its effect.
            if (!targetPlayer.isValid()) {
                this.cancel();
                taskMap.remove(targetName);
                return;
            }
            playEffect(targetPlayer, effect);
        }
    }

    /**
     * Resolves args[1] to a list of effects, then applies the command to each for targetPlayer,
     * reporting per effect and ending with a summary line. pulseStrength is the number of rounds
     * for PULSE, and manyPermissions lifts the 3-effect cap for ADD and TOGGLE.
     */
    private void changeEffects(CommandType commandType, String[] args, CommandSender sender, Player targetPlayer, int pulseStrength, boolean manyPermissions) {
        ParticleEffects effect[];
        // Without an effect argument, REMOVE applies to every effect, while the other commands use
        // WITCH_MAGIC.
        if (CommandType.REMOVE == commandType) {
            effect = orderedEffecs;
        } else {
            effect = new ParticleEffects[] {
                ParticleEffects.WITCH_MAGIC
            };
        }
        if (args.length > 1) {
            // Turns typed "witch.magic" into WITCH_MAGIC; Locale.ENGLISH keeps the uppercase
            // mapping independent of the server locale.
            String effectName = args[1].toUpperCase(Locale.ENGLISH).replace('.', '_');
            if (effectName.equals("ALL") || effectName.equals("*")) {
                effect = orderedEffecs;
            } else {
                final List<ParticleEffects> effects = new ArrayList<>(orderedEffecs.length);

                // Every effect whose name starts with the input is collected, but an exact match
                // clears the others and stops. With names A_B and A_C, input "A" yields both while
                // "A_B" yields only A_B; an empty argument matches every effect.
                for (final ParticleEffects p : orderedEffecs) {
                    final String upper = p.name();
                    if (upper.startsWith(effectName)) {
                        effects.add(p);
                    }
                    if (upper.equals(effectName)) {
                        effects.clear();
                        effects.add(p);
                        break;
                    }
                }
                // An unknown effect name stops here, before the target is checked.
                if (effects.isEmpty()) {
                    this.sendMessage(sender, ChatColor.RED + "No effects with that name found!");
                    return;
                } else {
                    effect = effects.toArray(new ParticleEffects[effects.size()]);
                }
            }
        }
        // Null when the typed name matched no online player, or when the console gave no player
        // name.
        if (targetPlayer == null) {
            assert targetPlayer == null;
            this.sendMessage(sender, ChatColor.RED + "Target player not found!");
        } else {
            // Same lowercased key that EffectTask and the list output use.
            final String name = targetPlayer.getName().toLowerCase(Locale.ENGLISH);
            // count includes removals, so during a TOGGLE, effects already removed in this command
            // count toward the cap of 3.
            int skipped = 0;
            int count = 0;
            int added = 0;
            int removed = 0;
            boolean refusalSent = false;
            for (final ParticleEffects eff : effect) {
                Map<String, EffectTask> taskMap = this.tasks.get(eff);
                if (commandType == CommandType.PULSE) {
                    count++;
                    // A pulse plays pulseStrength rounds immediately and starts no task.
                    for (int i = 0; i < pulseStrength; i++) {
                        playEffect(targetPlayer, eff);
                    }
                    sendMessage(sender, "Pulsed effect: " + eff);
                } else {
                    assert commandType != CommandType.PULSE;
                    // REMOVE skips effects that never had a map; ADD and TOGGLE create one with
                    // initial capacity min(max players, 20).
                    if (taskMap == null) {
                        if (commandType == CommandType.REMOVE) {
                            skipped++;
                            continue;
                        } else {
                            this.tasks.put(eff, taskMap = new LinkedHashMap<>(Math.min(Bukkit.getMaxPlayers(), 20)));
                        }
                    }
                    if (taskMap.containsKey(name)) {
                        if (commandType == CommandType.ADD) {
                            skipped++;
                        } else {
                            assert EnumSet.of(CommandType.REMOVE, CommandType.TOGGLE).contains(commandType);
                            // Taking the task out of the map before cancelling leaves no entry for
                            // a stopped task.
                            taskMap.remove(name).cancel();
                            sendMessage(sender, "Removed effect: " + eff);
                            count++;
                            removed++;
                        }
                    } else {
                        assert !taskMap.containsKey(name);
                        if (commandType == CommandType.REMOVE) {
                            skipped++;
                        } else {
                            assert EnumSet.of(CommandType.ADD, CommandType.TOGGLE).contains(commandType);
                            // The cap only looks at effects counted in this command, not at ones
                            // the player already had. The refusal is sent once, and every later
                            // new effect is counted as skipped.
                            if (count >= 3 && !manyPermissions) {
                                if (!refusalSent) {
                                    this.sendMessage(sender, ChatColor.RED + "You dont have permissions to activate more than 3 effects at the same time!");
                                    refusalSent = true;
                                }
                                skipped++;
                            } else {
                                EffectTask task;
                                // The task receives the same map and key it is stored under, so it
                                // can remove itself, and it is scheduled with delay 1 and period
                                // 1.
                                taskMap.put(name, task = new EffectTask(targetPlayer, taskMap, name, eff));
                                task.runTaskTimer(this, 1, 1);
                                sendMessage(sender, "Added effect: " + eff);
                                count++;
                                added++;
                            }
                        }
                    }
                }
            }
            // Identity check: the player's name is reported only when the sender acted on someone
            // else.
            if (targetPlayer != sender) {
                sendMessage(sender, "Affected: " + targetPlayer.getName());
            }
            // E.g. REMOVE with no effect argument, for a player with 2 active out of N effects,
            // prints "Changed: 2 (added: 0, removed: 2), Skipped: N-2".
            sendMessage(sender, ChatColor.GRAY + (commandType == CommandType.PULSE ? "Pulsed: " + count : "Changed: " + count + " (added: " + added + ", removed: " + removed + ")") + (skipped > 0 ? ", Skipped: " + skipped : ""));
        }
    }

    /**
     * commandName is the label the sender typed, so the usage lines show the alias they used.
     */
    private void help(CommandSender sender, String commandName) {
        this.sendMessage(sender, "======= " + ChatColor.GOLD + "FerryEffects Help" + this.defaultMessageColor + " =======");
        this.sendMessage(sender, "Welcome to FerryEffects Help.");
        this.sendMessage(sender, "To add a effect to a player, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " add <Effect> <Player>");
        this.sendMessage(sender, "To remove a effect to a player, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " remove <Effect> <Player>");
        this.sendMessage(sender, "To toggle a effect to a player, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " toggle <Effect> <Player>");
        this.sendMessage(sender, "To pulse a effect a a player, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " pulse <Effect> <Player> <Amount>");
        this.sendMessage(sender, "To list all effects of a player, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " list <Player>");
        this.sendMessage(sender, "To show this help, do:");
        this.sendMessage(sender, ChatColor.GOLD + "/" + commandName + " help");
        this.sendMessage(sender, ChatColor.LIGHT_PURPLE + "Hint: " + this.defaultMessageColor + "It will take yourself as player by default.");
        this.sendMessage(sender, ChatColor.LIGHT_PURPLE + "Hint: " + this.defaultMessageColor + "The effect Witch.Magic is default.");
        this.sendMessage(sender, ChatColor.LIGHT_PURPLE + "Hint: " + this.defaultMessageColor + "The remove command default to all effects.");
        this.sendMessage(sender, ChatColor.LIGHT_PURPLE + "Hint: " + this.defaultMessageColor + "There is a effect called 'all'.");
        this.sendMessage(sender, ChatColor.LIGHT_PURPLE + "Hint: " + this.defaultMessageColor + "You can use TAB inside this plugin.");
        this.sendMessage(sender, ChatColor.GREEN + "Thx for using " + ChatColor.GOLD + "FerryEffects" + this.defaultMessageColor + "!");
    }

    /**
     * Plays one round for every player in the target's world whose squared distance to the target
     * is under 1024 (32 blocks), always at the target's eye location. The target is included at
     * distance 0. Any exception from an effect is rethrown unchecked.
     */
    private void playEffect(Player targetPlayer, ParticleEffects effect) {
        final Location eyeLocation = targetPlayer.getEyeLocation();
        for (final Player p : targetPlayer.getWorld().getPlayers()) {
            if (p.getLocation().distanceSquared(targetPlayer.getLocation()) < 32 * 32) {
                try {
                    effect.applyEffect(p, eyeLocation, false);
                } catch (final Exception ex) {
                    throw new RuntimeException("Unable to play effect", ex);
                }
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Other command names return false, leaving them to Bukkit's default handling.
        if (command.getName().equalsIgnoreCase("particle")) {
            int pulseStrength = 1;
            final CommandType type;
            // No arguments or an unknown first word both give HELP, and "off" is an alias for
            // remove.
            if (args.length < 1) {
                type = CommandType.HELP;
            } else {
                if (args[0].equalsIgnoreCase("add")) {
                    type = CommandType.ADD;
                } else if (args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("off")) {
                    type = CommandType.REMOVE;
                } else if (args[0].equalsIgnoreCase("toggle")) {
                    type = CommandType.TOGGLE;
                } else if (args[0].equalsIgnoreCase("pulse")) {
                    type = CommandType.PULSE;
                } else if (args[0].equalsIgnoreCase("list")) {
                    type = CommandType.LIST;
                } else {
                    type = CommandType.HELP;
                }
            }
            String targetPlayerName;
            final String senderName;
            // A player sender targets itself by default; the console has no default target and
            // must name one.
            if (sender instanceof Player) {
                senderName = targetPlayerName = ((Player) sender).getName();
            } else {
                assert !(sender instanceof Player) : sender;
                senderName = null;
                targetPlayerName = null;
            }
            // Argument positions: list takes <player>, add/remove/toggle take <effect> <player>,
            // and pulse takes <effect> <player> <amount>.
            switch (type) {
                case LIST:
                    if (args.length > 1) {
                        targetPlayerName = args[1];
                    }
                    break;
                case ADD:
                case REMOVE:
                case TOGGLE:
                    if (args.length > 2) {
                        targetPlayerName = args[2];
                    }
                    break;
                case PULSE:
                    if (args.length > 2) {
                        targetPlayerName = args[2];
                    }
                    if (args.length > 3) {
                        // Strength must parse as an integer from 1 to 100; otherwise a message is
                        // sent and nothing runs, e.g. "0" is refused as below 1 and "150" as too
                        // much.
                        try {
                            pulseStrength = Integer.parseInt(args[3]);
                        } catch (final NumberFormatException ex) {
                            this.sendMessage(sender, "Invalid strength for pulse");
                            return true;
                        }
                        if (pulseStrength < 1) {
                            this.sendMessage(sender, "A pulse strength below 1 is actually useless....");
                            return true;
                        }
                        if (pulseStrength > 100) {
                            this.sendMessage(sender, "A pulse strength above 100 is too much!");
                            return true;
                        }
                    }
                    break;
            }
            // Stays null when no name is known or no online player is found for it.
            Player targetPlayer = null;
            if (targetPlayerName != null) {
                targetPlayer = Bukkit.getPlayer(targetPlayerName);
            }
            final boolean manyPermissions = sender.hasPermission(PERMISSION_EFFECT_MANY);
            // A name equal to the sender's, ignoring case, needs effect.self; anything else needs
            // effect.other. That includes the console, whose null senderName never matches. HELP
            // is gated by the same check.
            final String permission = (targetPlayerName == null) ? PERMISSION_EFFECT_OTHER : (targetPlayerName.equalsIgnoreCase(senderName) ? PERMISSION_EFFECT_SELF : PERMISSION_EFFECT_OTHER);
            if (sender.hasPermission(permission)) {
                switch (type) {
                    case LIST:
                        if (targetPlayer == null) {
                            this.sendMessage(sender, ChatColor.RED + "Target player not found!");
                        } else {
                            assert targetPlayer != null;
                            final StringBuilder message = new StringBuilder();
                            // The heading wording follows the permission chosen above, not the
                            // resolved player.
                            if (permission.equals(PERMISSION_EFFECT_OTHER)) {
                                message.append("Player ").append(targetPlayerName).append(" has the following effects: ");
                            } else {
                                message.append("You have the following effects: ");
                            }
                            message
                                    .append('\n')
                                    .append(ChatColor.GREEN).append("(y)")
                                    .append(this.defaultMessageColor).append(" means activated effect!");
                            // Entries start on their own line indented two spaces, matching the
                            // 2-space continuation prefix passed below.
                            message
                                    .append('\n').append(' ').append(' ');
                            for (final ParticleEffects e : this.orderedEffecs) {
                                boolean active = false;
                                final Map<String, EffectTask> taskMap = this.tasks.get(e);
                                if (taskMap != null) {
                                    // Looks up the same lowercased key that changeEffects stores.
                                    active = taskMap.containsKey(targetPlayer.getName().toLowerCase(Locale.ENGLISH));
                                }
                                if (active) {
                                    message.append(ChatColor.GREEN).append("(y)");
                                } else {
                                    assert !active;
                                    message.append(ChatColor.RED).append("(n)");
                                }
                                message.append(e.name().toLowerCase().replace('_', '.')).append(' ');
                            }
                            sendFormattedMessage(sender, message.toString(), 2);
                        }
                        break;
                    case ADD:
                    case REMOVE:
                    case TOGGLE:
                    case PULSE:
                        changeEffects(type, args, sender, targetPlayer, pulseStrength, manyPermissions);
                        break;
                    case HELP:
                        this.help(sender, label);
                        break;
                    // Reached only if a CommandType value exists without a case here.
                    default:
                        this.sendMessage(sender, ChatColor.RED +
                                "This should not happen! Notify quillfox about unhandled command type: " + type.name());
                        assert false;
                }
            } else {
                assert !sender.hasPermission(permission);
                this.sendMessage(sender, new StringBuilder().append(ChatColor.RED)
                        .append("I'm sorry, but you do not have permission to perform this command.")
                        .append(" Please contact the server administrators if you believe that this is in error.").toString());
            }
            // Every particle invocation returns true, so Bukkit never prints the usage text for
            // it.
            return true;
        }
        return false;
    }

    @Override
    public void onPluginCleanup() {
        // Empties the task registry filled by changeEffects.
        this.tasks.clear();
    }

    @Override
    public void onPluginDisable() {
    }

    @Override
    public void onPluginEnable() {
        // Takes the trailing color codes of PluginBase.nameTemplate as the normal text color.
        this.defaultMessageColor = ChatColor.getLastColors(PluginBase.nameTemplate);
    }

    @Override
    public void onPluginLoad() {
        this.useMetrics();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument completes by case-insensitive prefix against MAIN_CHOICES.
        if (args.length == 1) {
            return StringUtil.copyPartialMatches(args[0], MAIN_CHOICES, new ArrayList<String>());
        }
        // contains is case-sensitive, so an uppercase or unoffered subcommand such as "off" gets
        // no further completions.
        if (MAIN_CHOICES.contains(args[0])) {
            if (args[0].equalsIgnoreCase("help")) {
                return FerryEffectsPlugin.EMPTY_STRING_LIST;
            }
            // The list subcommand's second argument is a player, so completion goes to super.
            if (args[0].equalsIgnoreCase("list")) {
                return super.onTabComplete(sender, command, alias, args);
            }
            // Second argument completes effect names including "all", the third a player; the
            // pulse amount gets none.
            if (args.length == 2) {
                return StringUtil.copyPartialMatches(args[1], PARTICLE_CHOISES, new ArrayList<String>());
            }
            if (args.length == 3) {
                return super.onTabComplete(sender, command, alias, args);
            }

        }
        return FerryEffectsPlugin.EMPTY_STRING_LIST;
    }

    /**
     * Continuation lines get a default indent of 5 spaces.
     */
    public void sendFormattedMessage(CommandSender s, String msg) {
        sendFormattedMessage(s, msg, 5);
    }

    /**
     * Builds an indent of the given number of spaces and keeps the main prefix on the first line.
     */
    public void sendFormattedMessage(CommandSender s, String msg, int spaces) {
        final char spaceChars[] = new char[spaces];
        for (int i = 0; i < spaceChars.length; i++) {
            spaceChars[i] = ' ';
        }
        sendFormattedMessage(s, msg, new String(spaceChars), true);
    }

    /**
     * Text containing \n is split and each line handled recursively, and only the first line keeps
     * addMainPrefix. The console gets each line through this.sendMessage without wrapping.
     */
    public void sendFormattedMessage(CommandSender s, String msg, String prefix, boolean addMainPrefix) {
        if (msg.contains("\n")) {
            for (final String line : msg.split("\n")) {
                sendFormattedMessage(s, line, prefix, addMainPrefix);
                addMainPrefix = false;
            }
            return;
        }
        if (s instanceof ConsoleCommandSender) {
            this.sendMessage(s, msg); // Put a prefix
            return;
        }

        // Over 55 characters, text breaks at spaces. The first line's budget is 50 and each later
        // line's is 55 minus the prefix length, with every word costing its length plus 1. With a
        // 2-space prefix a continuation line has 53.
        final int maxLineLenght = 55;
        // Starts at code f and follows the last color code seen in any word, so each continuation
        // line reopens with that color after the prefix.
        char color = 'f';
        if (msg.length() > maxLineLenght) {
            int charsLeft = 50;
            final String parts[] = msg.split(" ");
            StringBuilder b = new StringBuilder(maxLineLenght);
            final int spaces = prefix.length();
            boolean first = addMainPrefix;
            for (final String part : parts) {
                if (part.lastIndexOf(ChatColor.COLOR_CHAR) != -1) {
                    color = part.charAt(part.lastIndexOf(ChatColor.COLOR_CHAR) + 1);
                }
                // A word that would leave less than 1 of the budget flushes the current line
                // first; only a flush while first is still set goes through this.sendMessage.
                if (charsLeft - part.length() < 1) {
                    if (first) {
                        this.sendMessage(s, b.toString());
                    } else {
                        s.sendMessage(b.toString());
                    }
                    charsLeft = maxLineLenght - spaces;
                    b = new StringBuilder(maxLineLenght);
                    b.append(prefix);
                    b.append('§').append(color);
                    first = false;
                }
                charsLeft -= part.length() + 1;
                b.append(part).append(" ");
            }
            // Sends whatever words remain after the last break.
            if (b.length() != 0) {
                if (first) {
                    this.sendMessage(s, b.toString());
                } else {
                    s.sendMessage(b.toString());
                }
            }
        } else {
            // Lines of 55 characters or fewer go through this.sendMessage whatever addMainPrefix
            // says.
            this.sendMessage(s, msg);
        }
    }
}
