// Stand-in for Paper's BukkitScheduler: tasks run on the server's tick, 20 a second; "asynchronous" ones too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Server server;
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    /**
     * The plugin argument is ignored by every method here; Paper rejects tasks from a disabled
     * plugin.
     */
    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return schedule(runnable, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return schedule(runnable, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, Math.max(1, period));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable runnable, long delay, long period) {
        return runTaskTimer(plugin, runnable, delay, period);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return runTaskTimer(plugin, runnable, delay, period).getTaskId();
    }

    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    /** Runs every task that is due, in the order they were scheduled; one that throws is reported. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                tasks.remove(task.id);
            }
            try {
                task.runnable.run();
            } catch (Throwable error) {
                server.report("task " + task.id, error);
            }
        }
    }
}
