/*
 * Bukkit's BukkitScheduler is an interface with many more methods, such as isQueued and
 * getPendingTasks; this class offers only the run and cancel methods below.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the server's scheduler, driven by the server's ticks: a task runs first at the tick
 * its delay (at least 1) names, a repeating one again every period. Sync tasks run on the thread
 * that ticks, async ones are handed to a pool thread at their tick.
 */
public class BukkitScheduler {

    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Scheduler async task");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
    private int nextId = 1;
    private long currentTick = 0;

    private synchronized BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period, boolean async) {
        BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, currentTick + Math.max(delay, 1), period, async);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, false);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, true);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, false);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, true);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(period, 1), false);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(period, 1), true);
    }

    public void cancelTask(int taskId) {
        cancel(taskId, null);
    }

    public void cancelTasks(Plugin plugin) {
        cancel(-1, plugin);
    }

    private synchronized void cancel(int taskId, Plugin plugin) {
        for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext();) {
            BukkitTask task = it.next();
            if (task.getTaskId() == taskId || task.plugin == plugin) {
                task.cancelled = true;
                it.remove();
            }
        }
    }

    /**
     * One server tick; the server calls it on its main thread.
     */
    public void tick() {
        // tick exists only in this stub, unlike Bukkit, where the server drives its scheduler
        // internally and plugins cannot advance it.
        List<BukkitTask> due = new ArrayList<BukkitTask>();
        synchronized (this) {
            currentTick++;
            for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext();) {
                BukkitTask task = it.next();
                if (task.nextTick <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.nextTick = currentTick + task.period;
                    } else {
                        it.remove();
                    }
                }
            }
        }
        for (BukkitTask task : due) {
            if (task.async) {
                pool.execute(task);
            } else {
                task.run();
            }
        }
    }
}
