// Stand-in for a Paper server: loads one plug-in jar (or classes folder) by its plugin.yml and plays
// the server's part from typed lines, one host action each, firing the players' events through the
// plug-in's listeners as Paper would. Started in a server folder:
//   java -jar paper-api-standin-1.0-server.jar <plug-in jar>
package org.bukkit;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;

public final class StandInServer {
    private final Server server;
    private JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) { server = new Server(folder, out); }

    public Server getServer() { return server; }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-api-standin-1.0-server.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer host = new StandInServer(new File("."), System.out);
        host.load(new File(args[0]));
        // Lines piped from a file are shown, so the output reads as a session.
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (echo) System.out.println("> " + line);
            try {
                if (!host.run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        host.stop();
    }

    /** Reads plugin.yml, registers its commands and permissions, then loads main and enables it. */
    public void load(File path) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IOException("No plugin.yml in " + path);
        YamlConfiguration yaml;
        try (Reader reader = new InputStreamReader(descriptor.openStream(), StandardCharsets.UTF_8)) {
            yaml = YamlConfiguration.loadConfiguration(reader);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yaml);
        // Only the bare name and the aliases are registered here; Paper also registers each
        // command under its plug-in's name as a prefix.
        for (String name : yaml.getKeys("commands")) server.registerCommand(new PluginCommand(name, yaml.getStringList("commands." + name + ".aliases")));
        for (String permission : yaml.getKeys("permissions")) server.setPermissionDefault(permission, yaml.getString("permissions." + permission + ".default", "op"));
        try {
            plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IOException("Cannot load " + description.getMain(), e);
        }
        plugin.init(server, description, loader);
        // Paper calls onLoad before onEnable; this host goes straight to onEnable.
        plugin.onEnable();
        server.print(description.getName() + " " + description.getVersion() + " enabled");
    }

    public void stop() {
        plugin.onDisable();
        server.getScheduler().cancelTasks(plugin);
        server.getPluginManager().unregisterEvents(plugin);
        server.print(plugin.getName() + " disabled");
    }

    /** Runs one host action; a line that names none is a console command. Returns false on stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "stop" -> { return false; }
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> {
                Player player = online(words[1]);
                fire(new PlayerQuitEvent(player), player + " left");
                player.forceDismount();
                player.setOnline(false);
            }
            case "as" -> server.dispatchCommand(online(words[1]), rest(line, 2));
            case "tab" -> tab(online(words[1]), rest(line, 2));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.getScheduler().tick();
            }
            case "input" -> {
                List<String> keys = Arrays.asList(words);
                online(words[1]).setCurrentInput(new Input(keys.contains("forward"), keys.contains("backward"), keys.contains("left"), keys.contains("right"), keys.contains("jump"), keys.contains("sneak")));
            }
            case "jump" -> fire(new PlayerJumpEvent(online(words[1])), words[1] + " jumps");
            case "fly" -> {
                Player player = online(words[1]);
                if (!player.getAllowFlight()) server.print(player + " may not fly");
                else if (fire(new PlayerToggleFlightEvent(player, !player.isFlying()), player + (player.isFlying() ? " stops flying" : " flies"))) player.setFlying(!player.isFlying());
            }
            case "sneak" -> {
                Player player = online(words[1]);
                boolean sneaking = Boolean.parseBoolean(words[2]);
                if (fire(new PlayerToggleSneakEvent(player, sneaking), player + (sneaking ? " sneaks" : " stops sneaking"))) player.setSneaking(sneaking);
            }
            case "rightclick" -> fire(new PlayerInteractEvent(online(words[1]), Action.RIGHT_CLICK_BLOCK), words[1] + " right-clicks a block");
            case "damage" -> fire(new EntityDamageEvent(online(words[1])), words[1] + " takes damage");
            case "interact" -> fire(new PlayerInteractEntityEvent(online(words[1]), online(words[2])), words[1] + " right-clicks " + words[2]);
            case "swing" -> fire(new PlayerAnimationEvent(online(words[1]), PlayerAnimationType.ARM_SWING), words[1] + " swings");
            case "gamemode" -> {
                Player player = online(words[1]);
                GameMode mode = GameMode.valueOf(words[2].toUpperCase(Locale.ROOT));
                if (fire(new PlayerGameModeChangeEvent(player), player + " changes to " + mode)) player.setGameMode(mode);
            }
            case "dismount" -> server.print(words[1] + (online(words[1]).leaveVehicle() ? " dismounts" : " stays mounted"));
            // Sets the slot with no event, whereas Paper fires PlayerArmorChangeEvent when a
            // player's armour slot changes.
            case "equip" -> online(words[1]).getInventory().setItem(EquipmentSlot.valueOf(words[2].toUpperCase(Locale.ROOT)), new ItemStack(Material.valueOf(words[3].toUpperCase(Locale.ROOT))));
            case "fill" -> fill(words);
            case "look" -> look(online(words[1]));
            case "entities" -> server.getWorld().getEntities().forEach(entity -> server.print(describe(entity)));
            default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
        }
        return true;
    }

    /** Fires the event and says what happened; true unless it was cancelled. */
    private boolean fire(Event event, String what) {
        server.getPluginManager().callEvent(event);
        server.print(what + (event.isCancelled() ? ": cancelled" : ""));
        return !event.isCancelled();
    }

    private void join(String name, boolean op) {
        Player player = server.player(name);
        if (player.isOnline()) throw new IllegalArgumentException(name + " is online already");
        player.setOp(op);
        player.setOnline(true);
        // Only PlayerJoinEvent fires here; Paper first fires login events such as
        // AsyncPlayerPreLoginEvent and PlayerLoginEvent.
        fire(new PlayerJoinEvent(player), name + " joined");
    }

    private Player online(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    /** The line after its first n words, trailing spaces kept. */
    private static String rest(String line, int n) {
        String[] parts = line.stripLeading().split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    /** The last word may be empty, as when a player has typed a space. */
    private void tab(Player player, String partial) {
        String[] words = partial.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = server.getPluginCommand(words[0]);
        // With no completer this prints no completions; Paper then offers the names of online
        // players the sender can see that start with the last word.
        List<String> options = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        server.print("completions: " + String.join(" ", options));
    }

    private void fill(String[] words) {
        int[] c = Arrays.stream(words, 1, 7).mapToInt(Integer::parseInt).toArray();
        Material type = Material.valueOf(words[7].toUpperCase(Locale.ROOT));
        int count = 0;
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++, count++) server.getWorld().setType(x, y, z, type);
        server.print("filled " + count + " blocks with " + type);
    }

    /** The player's state, then what each online player is shown of them, then what they hide. */
    private void look(Player player) {
        AttributeInstance gravity = player.getAttribute(Attribute.GRAVITY);
        server.print(player + " at " + player.getLocation() + ", vehicle " + player.getVehicle() + ", gravity base " + gravity.getBaseValue() + " value " + gravity.getValue()
                + ", allow-flight " + player.getAllowFlight() + ", invisible " + player.isInvisible() + ", pose " + player.getPose() + ", " + player.getGameMode());
        for (Player viewer : server.getOnlinePlayers())
            server.print("  " + viewer + (viewer.canSee(player) ? " sees " : " does not see ") + player + ", sent " + viewer.getSentEquipment(player));
        server.print("  " + player + " does not see " + server.getWorld().getEntities().stream().filter(e -> e.isValid() && !player.canSee(e)).toList()
                + " nor " + server.getOnlinePlayers().stream().filter(p -> !player.canSee(p)).toList());
    }

    private String describe(Entity entity) {
        List<String> flags = new ArrayList<>();
        if (entity.isInvisible()) flags.add("invisible");
        if (!entity.hasGravity()) flags.add("no-gravity");
        if (entity.isSilent()) flags.add("silent");
        if (entity.isInvulnerable()) flags.add("invulnerable");
        if (entity instanceof LivingEntity living && !living.isCollidable()) flags.add("no-collision");
        if (entity instanceof LivingEntity living && !living.hasAI()) flags.add("no-ai");
        if (entity instanceof ArmorStand stand && stand.isMarker()) flags.add("marker");
        if (entity instanceof Mannequin mannequin && mannequin.isImmovable()) flags.add("immovable");
        StringBuilder text = new StringBuilder(entity + " at " + entity.getLocation() + (entity.isValid() ? ", valid" : ", removed") + ", passengers " + entity.getPassengers() + ", flags " + flags);
        if (entity.getCustomName() != null) text.append(", name ").append(entity.getCustomName()).append(entity.isCustomNameVisible() ? " (shown)" : " (not shown)");
        if (entity instanceof TextDisplay display) text.append(", text ").append(display.getText());
        if (entity instanceof Mannequin mannequin) text.append(", profile ").append(mannequin.getProfile() == null ? null : mannequin.getProfile().name())
                .append(", pose ").append(mannequin.getPose()).append(", swings ").append(mannequin.getSwings()).append(", wears ").append(mannequin.getEquipment());
        Team team = server.getScoreboardManager().getMainScoreboard().getEntryTeam(entity.getScoreboardEntryName());
        if (team != null) text.append(", team ").append(team.getName()).append(" name tags ").append(team.getOption(Team.Option.NAME_TAG_VISIBILITY));
        return text.toString();
    }
}
