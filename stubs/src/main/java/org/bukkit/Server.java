// Stand-in for the Paper API: the server's state - one world, the players, the commands and
// permission defaults of plugin.yml, the scheduler, events and the main scoreboard. All it prints goes
// to one stream, as a console would show it.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    /** Every player that ever joined, by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** By name and by alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public File getFolder() { return folder; }
    public World getWorld() { return world; }
    public void print(String line) { out.println(line); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public List<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }
    public Player getPlayer(UUID id) { return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }

    /** The name is matched ignoring case. */
    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    /** The player of that name, online or not; a new one starts at the world's spawn. */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name, false, world.getSpawnLocation()));
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) commands.put(alias.toLowerCase(Locale.ROOT), command);
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    public void setPermissionDefault(String permission, String value) { permissionDefaults.put(permission, value); }

    /** Whether a player who is not an operator has the permission; undeclared ones are for operators. */
    public boolean isGrantedByDefault(String permission) {
        String value = permissionDefaults.getOrDefault(permission, "op");
        return value.equals("true") || value.equals("not op");
    }

    /** Runs a plug-in command; any other line is only shown as run, as this stand-in has no such command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            print("[" + sender.getName() + " runs] " + commandLine);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
