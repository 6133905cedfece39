/*
 * Only runTaskTimer and cancel exist here, while Bukkit's class also offers one-shot, delayed and
 * async scheduling.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's self-scheduling task, scheduled at most once.
 */
public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        Bukkit.getScheduler().cancelTask(task.getTaskId());
    }
}
