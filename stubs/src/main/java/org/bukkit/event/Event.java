// Stand-in for the Paper API: the base of events. The cancelled flag sits here for all of them;
// the host honours it only where Paper lets that event be cancelled.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
