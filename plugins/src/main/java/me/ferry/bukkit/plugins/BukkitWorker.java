package me.ferry.bukkit.plugins;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.bukkit.plugin.Plugin;

/**
 * A SwingWorker for a Bukkit server: doInBackground runs on an async task of the plugin, and what
 * it publishes reaches process on the server's main thread.
 *
 * @param <T> result of doInBackground
 * @param <V> published chunks
 * @param <P> Instance of plugin
 */
public abstract class BukkitWorker<T, V, P extends Plugin> {

    private final P plugin;
    private final FutureTask<T> future = new FutureTask<T>(new Callable<T>() {

        @Override
        public T call() throws Exception {
            return doInBackground();
        }
    });

    public BukkitWorker(P plugin) {
        this.plugin = plugin;
    }

    protected abstract T doInBackground() throws Exception;

    /**
     * Runs on the main thread with the chunks of one publish call.
     */
    protected void process(List<V> chunks) {
    }

    @SafeVarargs
    protected final void publish(V... chunks) {
        final List<V> list = Arrays.asList(chunks);
        plugin.getServer().getScheduler().runTask(plugin, new Runnable() {

            @Override
            public void run() {
                process(list);
            }
        });
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Hands doInBackground to an async task of the plugin.
     */
    public final void execute() {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, future);
    }

    /**
     * Marks the worker cancelled; with mayInterruptIfRunning its thread is interrupted too.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
