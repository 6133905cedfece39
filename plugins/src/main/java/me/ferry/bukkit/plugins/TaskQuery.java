package me.ferry.bukkit.plugins;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.bukkit.plugin.Plugin;

/**
 * @param <I> Input information
 * @param <K> Output information
 * @param <P> Instance of plugin
 */
public abstract class TaskQuery<I, K, P extends Plugin> extends BukkitWorker<Integer, K, P> {

    /**
     * Every pair compares equal, so the queue gives no priority order among inputs. The initial
     * capacity of 16 is not a limit.
     */
    private final PriorityBlockingQueue<I> inputList = new PriorityBlockingQueue<I>(16, new Comparator<I>() {

        @Override
        public int compare(I o1, I o2) {
            return 0;
        }
    });

    public TaskQuery(P plugin) {
        super(plugin);
    }

    public void addToList(I input) {
        inputList.add(input);
    }

    /**
     * This method will launch in another thread
     *
     * @return the number of processed inputs
     * @throws Exception
     */
    @Override
    protected final Integer doInBackground() throws Exception {
        int i = 0;
        try {
            // Cancellation is checked only between inputs. While waiting in take, the loop ends
            // only on interruption.
            while (!isCancelled()) {
                I next = inputList.take(); // take and remove

                publish(doQuery(next));

                i++;
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag and returns the count processed so far.
            Thread.currentThread().interrupt();
        }
        return i;
    }

    protected abstract K doQuery(I input);

    /**
     * All (new output info) will be published to here
     *
     * @param chunks the published outputs
     */
    @Override
    protected final void process(List<K> chunks) {
        queryEnded(chunks);
    }

    protected void queryEnded(List<K> result) {
    }
}
