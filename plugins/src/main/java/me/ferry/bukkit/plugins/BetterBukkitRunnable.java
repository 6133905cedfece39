/*
 * Schedules a subclass's run() on the Bukkit scheduler through a wrapper that logs any Exception
 * it throws, along with plugin, server and task details, and cancels the task after repeated
 * failures. Each scheduling method first checks that this object is not yet scheduled and stores
 * the plugin, whose logger, server and description the wrapper later reads. It then hands a fresh
 * wrapper to the scheduler and records the returned task id. Since taskId is set once and never
 * reset, an instance can be scheduled only once, and getTaskId and cancel work only after
 * scheduling.
 */
package me.ferry.bukkit.plugins;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.scheduler.BukkitTask;

public abstract class BetterBukkitRunnable implements Runnable {
    private Plugin plugin;
    /**
     * -1 means not scheduled; setupId replaces it with the scheduler's id, and checkState and
     * getTaskId both test against it.
     */
    private int taskId = -1;

    public BetterBukkitRunnable() {
    }

    public synchronized void cancel() throws IllegalStateException {
        // Goes through getTaskId, so calling this before any scheduling method throws
        // IllegalStateException instead of cancelling id -1.
        Bukkit.getScheduler().cancelTask(this.getTaskId());
    }

    /**
     * Guards every scheduling method so a second attempt throws rather than overwriting taskId and
     * plugin.
     */
    private void checkState() {
        if (this.taskId != -1) {
            throw new IllegalStateException("Already scheduled as " + this.taskId);
        }
    }

    // Wraps the task so errors get logged, and the task is cancelled after too many failures
    private Runnable getTask() {
        return new Runnable() {
            // Counts failures across runs of this one wrapper; each scheduling call builds a new
            // wrapper, so the count belongs to one scheduled task.
            int failCount = 0;
            @Override
            public void run() {
                // Only Exception is caught; an Error thrown by run() still reaches the scheduler
                // uncounted.
                try {
                    BetterBukkitRunnable.this.run();
                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        // Catching InterruptedException leaves the thread's interrupt flag
                        // cleared, so it is set again for code running later on this thread.
                        Thread.currentThread().interrupt();
                    }
                    failCount++;
                    // Relies on plugin having been stored by the scheduling method that created
                    // this wrapper.
                    Logger logger = BetterBukkitRunnable.this.plugin.getLogger();
                    Server server = BetterBukkitRunnable.this.plugin.getServer();
                    PluginDescriptionFile description = BetterBukkitRunnable.this.plugin.getDescription();
                    logger.severe("==================== plugin error start ====================");
                    logger.severe("Error while running a task: " + e.toString());
                    logger.severe("Plz report the full error to the author:");
                    e.printStackTrace(System.err);
                    logger.log(Level.SEVERE, "Plugin name:            {0}", description.getName());
                    logger.log(Level.SEVERE, "Plugin main:            {0}", description.getMain());
                    logger.log(Level.SEVERE, "Plugin version:         {0}", description.getVersion());
                    logger.log(Level.SEVERE, "Task Id:                {0}", BetterBukkitRunnable.this.taskId);
                    logger.log(Level.SEVERE, "Task Failed Times:      {0}", this.failCount);
                    logger.log(Level.SEVERE, "Task class name:        {0}", String.valueOf(BetterBukkitRunnable.this.getClass().getName()));
                    logger.log(Level.SEVERE, "Craftbukkit version:    {0}", String.valueOf(server.getVersion()));
                    logger.log(Level.SEVERE, "Online mode:            {0}", String.valueOf(server.getOnlineMode()));
                    // Reports true when the wrapper was scheduled through one of the asynchronous
                    // methods and runs off the main server thread.
                    logger.log(Level.SEVERE, "AsyncTask:              {0}", String.valueOf(!server.isPrimaryThread()));
                    logger.log(Level.SEVERE, "Authors:                {0}", String.valueOf(description.getAuthors()));
                    logger.log(Level.SEVERE, "Plugin website:         {0}", String.valueOf(description.getWebsite()));
                    logger.log(Level.SEVERE, "Plugin depends on:      {0}", String.valueOf(description.getDepend()));
                    logger.log(Level.SEVERE, "Plugin soft depends on: {0}", String.valueOf(description.getSoftDepend()));
                    logger.severe("====================  plugin error end  ====================");
                    // Strictly greater than 50: the 51st failure is logged in full, then the task
                    // is cancelled.
                    if (failCount > 50) {
                        logger.severe("Stopping task by error count to high, plugin may bug now, but we dont want spam!");
                        BetterBukkitRunnable.this.cancel();
                    }
               }
            }
        };
    }

    public abstract void run();
    public synchronized int getTaskId() throws IllegalStateException {
        if (this.taskId == -1) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return this.taskId;
    }

    public synchronized BukkitTask runTask(Plugin plugin) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        // The scheduler receives the wrapper from getTask, not this object, so exceptions from
        // run() are caught, logged and counted.
        return this.setupId(Bukkit.getScheduler().runTask(plugin, this.getTask()));
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        return this.setupId(Bukkit.getScheduler().runTaskAsynchronously(plugin, this.getTask()));
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        return this.setupId(Bukkit.getScheduler().runTaskLater(plugin, this.getTask(), delay));
    }

    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        return this.setupId(Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this.getTask(), delay));
    }

    /**
     * delay and period are server ticks, passed unchanged to the scheduler.
     */
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        return this.setupId(Bukkit.getScheduler().runTaskTimer(plugin, this.getTask(), delay, period));
    }

    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) throws IllegalArgumentException, IllegalStateException {
        this.checkState();
        this.plugin = plugin;
        return this.setupId(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this.getTask(), delay, period));
    }

    /**
     * Stores the scheduler's id, making later checkState calls throw and letting getTaskId and
     * cancel succeed.
     */
    private BukkitTask setupId(BukkitTask task) {
        this.taskId = task.getTaskId();
        return task;
    }
}
