// Stand-in for Paper's BukkitTask: a scheduled task's id and its cancellation.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    boolean isCancelled();

    void cancel();
}
