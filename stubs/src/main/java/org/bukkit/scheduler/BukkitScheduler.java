// Stand-in for the Paper API: tasks run when the host advances the server by a tick. A delay of 0 or
// 1 means the next tick; tasks added during a tick wait for the next one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        private final Runnable action;
        private final long period;
        private long next;

        private Task(Runnable action, long next, long period) { this.action = action; this.next = next; this.period = period; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) { runTaskLater(plugin, task, 0); }
    public void runTaskLater(Plugin plugin, Runnable task, long delay) { tasks.add(new Task(task, currentTick + delay, 0)); }
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { tasks.add(new Task(task, currentTick + delay, period)); }

    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.next > currentTick) continue;
            if (task.period > 0) task.next += task.period;
            else tasks.remove(task);
            task.action.run();
        }
    }

    /** Only one plug-in runs here, so all tasks go. */
    public void cancelTasks(Plugin plugin) { tasks.clear(); }
}
