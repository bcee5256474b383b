// Stand-in for Paper's BukkitRunnable: a runnable that schedules itself and can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
        return task;
    }

    /**
     * Gives -1 before scheduling, and cancel does nothing then; Paper throws IllegalStateException
     * for both.
     */
    public int getTaskId() {
        return task == null ? -1 : task.getTaskId();
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
