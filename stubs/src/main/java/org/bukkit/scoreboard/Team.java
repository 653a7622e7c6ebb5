// Stand-in for the Paper API: a team's options and entries. An entry belongs to one team at a time.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { ALWAYS, NEVER }

    private final Scoreboard scoreboard;
    private final String name;
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private final Set<String> entries = new HashSet<>();

    Team(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }

    public String getName() { return name; }
    public OptionStatus getOption(Option option) { return options.getOrDefault(option, OptionStatus.ALWAYS); }
    public void setOption(Option option, OptionStatus status) { options.put(option, status); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }

    public void addEntry(String entry) {
        for (Team team : scoreboard.teams.values()) team.entries.remove(entry);
        entries.add(entry);
    }

    public void unregister() {
        // The team's other methods keep working after this, whereas in Bukkit each call on an
        // unregistered team throws IllegalStateException.
        if (scoreboard.teams.remove(name) == null) throw new IllegalStateException("Team " + name + " is already unregistered");
    }
}
