// Stand-in for Paper's org.bukkit.scheduler.BukkitScheduler: runs tasks on the server's thread a
// number of ticks (20 a second) later, as the server advances its ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(Plugin plugin, Runnable runnable, long dueTick) {
    }

    /**
     * Returns no BukkitTask and takes a disabled plug-in, where Paper throws.
     */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay)));
    }

    /** Advances one tick and runs the tasks that fall due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.dueTick() <= currentTick) {
                tasks.remove(task);
                task.runnable().run();
            }
        }
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }
}
