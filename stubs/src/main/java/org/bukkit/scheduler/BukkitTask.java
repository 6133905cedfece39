package org.bukkit.scheduler;

import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a scheduled task. What it throws is logged, as the server does.
 */
public class BukkitTask implements Runnable {

    private final int taskId;
    final Plugin plugin;
    private final Runnable task;
    final long period;
    final boolean async;
    long nextTick;
    volatile boolean cancelled = false;

    BukkitTask(int taskId, Plugin plugin, Runnable task, long nextTick, long period, boolean async) {
        this.taskId = taskId;
        this.plugin = plugin;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
        this.async = async;
    }

    /**
     * Bukkit's BukkitTask is an interface that also has getOwner, isSync, isCancelled and cancel,
     * while this class offers only getTaskId.
     */
    public int getTaskId() {
        return taskId;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            task.run();
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.WARNING, "Task #" + taskId + " generated an exception", ex);
        }
    }
}
