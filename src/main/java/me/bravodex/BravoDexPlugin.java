/*
 * Makes chosen players walk on ceilings. Each one rides an invisible marker armor stand that a
 * timer moves every tick from the player's input, using its own vertical velocity, the configured
 * gravity and collision tests against block shapes. Meanwhile the real player is hidden and a
 * player-skinned mannequin with a name display is drawn above them. Per-player state sits in
 * UUID-keyed maps: enable fills them and spawns the entities, and disable clears them and restores
 * the saved flight, invisibility and gravity. Event handlers turn jumps and sneaks into map
 * entries and block dismounts and damage. Preferences are written to data.yml after each change.
 */
package me.bravodex;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Equippable;
import io.papermc.paper.datacomponent.item.ResolvableProfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Input;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Display;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDismountEvent;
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
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public final class BravoDexPlugin extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {
    /**
     * Vertical distance from the player's location down to the spawned seat. Movement code
     * converts back with vehicleY - VEHICLE_EYE_OFFSET, so a seat at Y 64.16 gives a player
     * reference height of 65.0.
     */
    private static final double VEHICLE_EYE_OFFSET       = -0.84;
    /**
     * The mannequin offsets are subtracted from the player's location, so these negative values
     * raise the mannequin: 1.44 blocks when standing and 1.14 when crouching. The name display
     * then sits 0.50 below the mannequin.
     */
    private static final double MANNEQUIN_STANDING_EYE_OFFSET = -1.44;
    private static final double MANNEQUIN_CROUCHING_EYE_OFFSET = -1.14;
    private static final double MANNEQUIN_NAME_OFFSET_Y = -0.50;
    /**
     * Ids with a running session. The other maps only hold meaningful data for ids in this set,
     * and tickVehicles iterates a copy of it every tick.
     */
    private final Set<UUID>                      active              = new HashSet<>();
    /**
     * Values captured in enable so disable can put allowFlight and invisibility back. An absent
     * entry means nothing is restored.
     */
    private final Map<UUID, Boolean>             previousAllowFlight = new HashMap<>();
    private final Map<UUID, Boolean>             previousInvisible   = new HashMap<>();
    /**
     * Each active player has one marker stand, one mannequin, one name display and one scoreboard
     * team; disable and onDisable remove these.
     */
    private final Map<UUID, ArmorStand>          vehicles            = new HashMap<>();
    private final Map<UUID, Mannequin>           mannequins          = new HashMap<>();
    private final Map<UUID, TextDisplay>         mannequinNames      = new HashMap<>();
    private final Map<UUID, Team>                mannequinNameTeams  = new HashMap<>();
    /**
     * Player Y minus seat Y, measured in enable right after mounting.
     */
    private final Map<UUID, Double>              passengerOffsets    = new HashMap<>();
    /**
     * Seat Y without the 0.70 crouch lift. moveVehicle adds the lift back each tick, so crouching
     * alone never changes this value.
     */
    private final Map<UUID, Double>              vehicleBaseY        = new HashMap<>();
    /**
     * Blocks per tick along Y, positive meaning up, clamped to [-1, 1] in moveVehicle. Jumps,
     * sneak toggles and the per-tick gravity update all write here.
     */
    private final Map<UUID, Double>              verticalVelocities  = new HashMap<>();
    /**
     * Set to a zero vector in enable and removed in disable.
     */
    private final Map<UUID, Vector>              horizontalVelocities = new HashMap<>();
    /**
     * Ids whose current jump press has already produced a jump. requestJump ignores them until
     * moveVehicle sees the key released or a sneak toggle clears the entry, which gives one jump
     * per press.
     */
    private final Set<UUID>                      jumpHeld            = new HashSet<>();
    /**
     * Holds an id only around leaveVehicle calls made by this plugin, so onDismount lets those
     * dismounts through and cancels the rest.
     */
    private final Set<UUID>                      internalDismount    = new HashSet<>();
    /**
     * Cached preferences, loaded from data.yml on join and on reload. Lookups fall back to the
     * config defaults when an id is missing.
     */
    private final Map<UUID, Boolean>             autoJump            = new HashMap<>();
    private final Map<UUID, Boolean>             f5Mode              = new HashMap<>();
    private final Map<UUID, Boolean>             mouseWarningHidden  = new HashMap<>();
    /**
     * Crouch state recorded by onToggleSneak, because that event is cancelled. Once an entry
     * exists, moveVehicle prefers it over the live input.
     */
    private final Map<UUID, Boolean> sneaking = new HashMap<>();
    /**
     * Ids briefly taken off their seat for a block right-click. While an id is listed,
     * tickVehicles neither moves the seat nor ends the session.
     */
    private final Set<UUID> interactionPending = new HashSet<>();
    /**
     * data.yml in the plugin folder, keyed as players.<uuid>.enabled, autojump, f5-mode and
     * hide-mouse-warning.
     */
    private File                                 playerDataFile;
    private YamlConfiguration                    playerData;
    /**
     * Persistent byte tag stored on the player while a session runs. onJoin treats a leftover tag
     * as state that was never restored.
     */
    private NamespacedKey                        flagKey;
    @Override
    public void onEnable() {
        saveDefaultConfig();
        playerDataFile = new File(getDataFolder(), "data.yml");
        // When data.yml does not exist yet, loadConfiguration gives an empty configuration and the
        // first save creates the file.
        playerData     = YamlConfiguration.loadConfiguration(playerDataFile);
        flagKey        = new NamespacedKey(this, "active");
        // Runs before the handlers and the timer are registered. It copies the bundled pack and
        // may rewrite another plugin's config file.
        setupCraftEngineCompatibility();
        getServer().getPluginManager().registerEvents(this, this);
        PluginCommand cmd = getCommand("bravodex");
        // getCommand returns null when the command is not declared in the plugin descriptor; the
        // plugin then runs without /cw.
        if (cmd != null) {
            cmd.setExecutor(this);
            cmd.setTabCompleter(this);
        }
        // Drives all movement: tickVehicles runs once per server tick, starting one tick after
        // enable.
        getServer().getScheduler().runTaskTimer(this, this::tickVehicles, 1L, 1L);
    }
    /**
     * Reaches every viewer online at call time, the target included. Players who join later are
     * hidden from active players separately in onJoin.
     */
    private void setPlayerVisibility(Player target, boolean visible) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (visible) {
                viewer.showPlayer(this, target);
                viewer.showEntity(this, target);
            } else {
                viewer.hidePlayer(this, target);
                viewer.hideEntity(this, target);
            }
        }
    }
    /**
     * Sends client-side equipment only; the real inventory is untouched. The target sees their own
     * armor rebuilt by hiddenPlayerArmor, and every other viewer gets air in all six slots.
     * tickVehicles calls this every tick, so inventory changes are masked again within one tick.
     */
    private void applyHiddenPlayerEquipment(Player target) {
        ItemStack empty = new ItemStack(Material.AIR);
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(target)) {
                viewer.sendEquipmentChange(target, EquipmentSlot.HEAD, hiddenPlayerArmor(target.getInventory().getHelmet(), EquipmentSlot.HEAD));
                viewer.sendEquipmentChange(target, EquipmentSlot.CHEST, hiddenPlayerArmor(target.getInventory().getChestplate(), EquipmentSlot.CHEST));
                viewer.sendEquipmentChange(target, EquipmentSlot.LEGS, hiddenPlayerArmor(target.getInventory().getLeggings(), EquipmentSlot.LEGS));
                viewer.sendEquipmentChange(target, EquipmentSlot.FEET, hiddenPlayerArmor(target.getInventory().getBoots(), EquipmentSlot.FEET));
            } else {
                viewer.sendEquipmentChange(target, EquipmentSlot.HEAD, empty);
                viewer.sendEquipmentChange(target, EquipmentSlot.CHEST, empty);
                viewer.sendEquipmentChange(target, EquipmentSlot.LEGS, empty);
                viewer.sendEquipmentChange(target, EquipmentSlot.FEET, empty);
                viewer.sendEquipmentChange(target, EquipmentSlot.HAND, empty);
                viewer.sendEquipmentChange(target, EquipmentSlot.OFF_HAND, empty);
            }
        }
    }
    /**
     * Undoes applyHiddenPlayerEquipment by sending the real items for all six slots to every
     * online viewer.
     */
    private void applyNormalPlayerEquipment(Player target) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.sendEquipmentChange(target, EquipmentSlot.HEAD, target.getInventory().getHelmet());
            viewer.sendEquipmentChange(target, EquipmentSlot.CHEST, target.getInventory().getChestplate());
            viewer.sendEquipmentChange(target, EquipmentSlot.LEGS, target.getInventory().getLeggings());
            viewer.sendEquipmentChange(target, EquipmentSlot.FEET, target.getInventory().getBoots());
            viewer.sendEquipmentChange(target, EquipmentSlot.HAND, target.getInventory().getItemInMainHand());
            viewer.sendEquipmentChange(target, EquipmentSlot.OFF_HAND, target.getInventory().getItemInOffHand());
        }
    }
    /**
     * Always works on a copy, so the inventory item is not modified. Null becomes a new air stack,
     * and air or items without an equippable component come back as plain clones. Equippable armor
     * keeps every equippable property except the asset id, which becomes bravodex:hide_armor.
     */
    private ItemStack hiddenPlayerArmor(ItemStack armor, EquipmentSlot slot) {
        if (armor == null || armor.getType().isAir()) return armor == null ? new ItemStack(Material.AIR) : armor.clone();
        ItemStack copy = armor.clone();
        Equippable equippable = copy.getData(DataComponentTypes.EQUIPPABLE);
        if (equippable == null) return copy;
        // The slot passed in becomes the equippable slot, not the item's original slot; every
        // other field is copied one by one from the old component.
        Equippable rebuilt = Equippable.equippable(slot).assetId(Key.key("bravodex", "hide_armor")).equipSound(equippable.equipSound()).cameraOverlay(equippable.cameraOverlay()).allowedEntities(equippable.allowedEntities()).dispensable(equippable.dispensable()).swappable(equippable.swappable()).damageOnHurt(equippable.damageOnHurt()).equipOnInteract(equippable.equipOnInteract()).canBeSheared(equippable.canBeSheared()).shearSound(equippable.shearSound()).build();
        copy.setData(DataComponentTypes.EQUIPPABLE, rebuilt);
        return copy;
    }
    @Override
    public void onDisable() {
        // Iterates a copy because disable removes ids from active. Each online session is saved as
        // enabled before teardown, so onJoin restores it after the next start.
        for (UUID id : new ArrayList<>(active)) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) {
                saveEnabled(p.getUniqueId(), true);
                disable(p, true);
            }
        }
        // Sweeps entities still held in the maps, such as those of players who were offline when
        // the loop above ran.
        for (ArmorStand vehicle : vehicles.values()) {
            if (vehicle.isValid()) vehicle.remove();
        }
        for (Mannequin mannequin : mannequins.values()) {
            if (mannequin.isValid()) mannequin.remove();
        }
        for (TextDisplay nameTag : mannequinNames.values()) {
            if (nameTag.isValid()) nameTag.remove();
        }
        // Teams live on the main scoreboard; unregistering removes them from it.
        for (Team nameTeam : mannequinNameTeams.values()) nameTeam.unregister();
        vehicles.clear();
        mannequins.clear();
        mannequinNames.clear();
        // Final write of data.yml; each save helper has already written once per change.
        savePlayerData();
    }
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length >= 1 && args[0].equalsIgnoreCase("about")) {
            sender.sendMessage(message("messages.about", null));
            return true;
        }
        if (args.length >= 1 && args[0].equalsIgnoreCase("version")) {
            // %version% is replaced here because message only substitutes %player%.
            sender.sendMessage(message("messages.version", null).replace("%version%",getDescription().getVersion()));
            return true;
        }
        // Accepts /cw autojump, /cw autojump true|false and /cw autojump <player> [true|false].
        // next points at the first unread argument.
        if (args.length >= 1 && args[0].equalsIgnoreCase("autojump")) {
            Player target;
            Boolean requested = null;
            int next = 1;
            // A boolean in the player position means the sender targets themselves, which only a
            // player can do.
            if (args.length > next && isBoolean(args[next])) {
                requested = Boolean.parseBoolean(args[next++]);
                if (sender instanceof Player p) target = p;
                else { sender.sendMessage(message("messages.usage", null)); return true; }
            } else if (args.length > next) {
                if (!sender.hasPermission("bravodex.others")) {
                    sender.sendMessage(message("messages.no-autojump-others-permission", null));
                    return true;
                }
                target = Bukkit.getPlayerExact(args[next++]);
                if (target == null) {
                    sender.sendMessage(message("messages.player-not-found", null).replace("%player%",args[next-1]));
                    return true;
                }
            } else {
                if (sender instanceof Player p) target = p;
                else { sender.sendMessage(message("messages.usage", null)); return true; }
            }
            if (!(sender instanceof Player) && next == 1) { sender.sendMessage(message("messages.usage", null)); return true; }
            // One trailing boolean is allowed, but only when no value was read yet and only as the
            // last argument. /cw autojump somePlayer true sets true, while /cw autojump true false
            // is rejected because a value was already read.
            if (next < args.length) {
                if (requested != null || !isBoolean(args[next]) || next + 1 != args.length) { sender.sendMessage(message("messages.usage", null)); return true; }
                requested = Boolean.parseBoolean(args[next]);
            }
            // Without an explicit value the stored setting flips; when nothing is cached, the flip
            // starts from the config default.
            boolean enabled = requested != null ? requested : !autoJump.getOrDefault(target.getUniqueId(), autoJumpDefault());
            autoJump.put(target.getUniqueId(), enabled);
            saveAutoJump(target.getUniqueId(), enabled);
            sender.sendMessage(statusMessage(target, true));
            return true;
        }
        if (args.length >= 1 && (args[0].equalsIgnoreCase("f5-mode") || args[0].equalsIgnoreCase("f5mode") || args[0].equalsIgnoreCase("f5"))) {
            // Self-only: the sender must be a player, with at most one boolean argument.
            if (!(sender instanceof Player p) || args.length > 2 || (args.length == 2 && !isBoolean(args[1]))) {
                sender.sendMessage(message("messages.usage", null));
                return true;
            }
            boolean enabled = args.length == 2 ? Boolean.parseBoolean(args[1]) : !f5Mode.getOrDefault(p.getUniqueId(), f5ModeDefault());
            f5Mode.put(p.getUniqueId(), enabled);
            saveF5Mode(p.getUniqueId(), enabled);
            // Only the sender's own view of their mannequin and name display changes; f5-mode does
            // not affect other viewers.
            Mannequin mannequin = mannequins.get(p.getUniqueId());
            if (mannequin != null && mannequin.isValid()) {
                if (enabled) p.showEntity(this, mannequin);
                else p.hideEntity(this, mannequin);
            }
            TextDisplay nameTag = mannequinNames.get(p.getUniqueId());
            if (nameTag != null && nameTag.isValid()) {
                if (enabled) p.showEntity(this, nameTag);
                else p.hideEntity(this, nameTag);
            }
            sender.sendMessage(statusMessage(p, true));
            return true;
        }
        if (args.length >= 1 && args[0].equalsIgnoreCase("help")) {
            sender.sendMessage(helpMessage());
            return true;
        }
        if (args.length >= 1 && args[0].equalsIgnoreCase("hide-mouse-warning")) {
            if (!(sender instanceof Player p)) {
                sender.sendMessage(message("messages.console-player-only", null));
                return true;
            }
            boolean hidden;
            if (args.length == 2 && isBoolean(args[1])) {
                hidden = Boolean.parseBoolean(args[1]);
            } else if (args.length == 1) {
                // With no argument the flag flips, and a missing entry counts as not hidden.
                hidden = !mouseWarningHidden.getOrDefault(p.getUniqueId(), false);
            } else {
                sender.sendMessage(message("messages.usage", null));
                return true;
            }
            mouseWarningHidden.put(p.getUniqueId(), hidden);
            saveMouseWarningHidden(p.getUniqueId(), hidden);
            sender.sendMessage(message(hidden ? "messages.mouse-warning-hidden" : "messages.mouse-warning-shown", p));
            return true;
        }
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("bravodex.reload")) {
                sender.sendMessage(message("messages.no-reload-permission", null));
                return true;
            }
            // Reloads config.yml and data.yml, then refreshes cached preferences for online
            // players only. Running sessions are left as they are.
            reloadConfig();
            playerData = YamlConfiguration.loadConfiguration(playerDataFile);
            for (Player p : Bukkit.getOnlinePlayers()) {
                UUID id = p.getUniqueId();
                autoJump.put(id, playerData.getBoolean("players." + id + ".autojump", autoJumpDefault()));
                f5Mode.put(id, playerData.getBoolean("players." + id + ".f5-mode", f5ModeDefault()));
                mouseWarningHidden.put(id, playerData.getBoolean("players." + id + ".hide-mouse-warning", false));
            }
            // Runs again, so a changed compatibility switch or pack location takes effect without
            // a restart.
            setupCraftEngineCompatibility();
            sender.sendMessage(message("messages.reload-success", null));
            return true;
        }
        // Main toggle path: /cw [toggle] [player|true|false] [true|false]. targetIndex skips the
        // literal toggle word, so /cw toggle somePlayer false and /cw somePlayer false parse the
        // same way.
        int targetIndex = args.length >= 1 && args[0].equalsIgnoreCase("toggle") ? 1 : 0;
        Player target;
        Boolean requested = null;
        if (args.length > targetIndex) {
            if (isBoolean(args[targetIndex])) {
                if (!(sender instanceof Player p)) { sender.sendMessage(message("messages.usage", null)); return true; }
                target = p;
                requested = Boolean.parseBoolean(args[targetIndex++]);
            } else {
                if (!sender.hasPermission("bravodex.others")) {
                    sender.sendMessage(message("messages.no-toggle-others-permission", null));
                    return true;
                }
                target = Bukkit.getPlayerExact(args[targetIndex++]);
                if (target == null) {
                    sender.sendMessage(message("messages.player-not-found", null).replace("%player%", args[targetIndex - 1]));
                    return true;
                }
            }
        } else {
            if (!(sender instanceof Player p)) { sender.sendMessage(message("messages.usage", null)); return true; }
            target = p;
        }
        // Same trailing-boolean rule as in the autojump branch: it is accepted only if no value
        // was read yet and only as the final argument.
        if (targetIndex < args.length) {
            if (requested != null || !isBoolean(args[targetIndex]) || targetIndex + 1 != args.length) {
                sender.sendMessage(message("messages.usage", null));
                return true;
            }
            requested = Boolean.parseBoolean(args[targetIndex]);
        }
        // Without an explicit value the current state flips. A request that matches the current
        // state falls to the last branch and only reports status.
        boolean enabled = requested != null ? requested : !active.contains(target.getUniqueId());
        if (enabled && !active.contains(target.getUniqueId())) {
            // enable returns false when survival or adventure lacks the gravity attribute or when
            // the seat could not be mounted; nothing is saved in that case.
            if (enable(target)) {
                saveEnabled(target.getUniqueId(), true);
                sender.sendMessage(statusMessage(target, true));
                sendToggleWarnings(target);
            } else
                sender.sendMessage(message("messages.enable-failed", target));
        } else if (!enabled && active.contains(target.getUniqueId())) {
            // Passing true makes disable send the post-effect remove command.
            disable(target, true);
            saveEnabled(target.getUniqueId(), false);
            // The second argument of statusMessage only decides whether the clickable option line
            // is added. The ON/OFF word is read from active, which disable has already cleared.
            sender.sendMessage(statusMessage(target, false));
            sendToggleWarnings(target);
        } else {
            // Here the option line appears only when the target is active.
            sender.sendMessage(statusMessage(target, active.contains(target.getUniqueId())));
        }
        return true;
    }
    /**
     * Case-insensitive; any other text, such as yes or 1, is not treated as a boolean.
     */
    private boolean isBoolean(String value) { return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"); }
    /**
     * Builds one line from the prefix, a bold underlined ON or OFF and the suffix, with %player%
     * filled for the target. With includeOptions, a second line adds clickable f5-mode and
     * auto-jump toggles. Their hover text names the state a click would switch to, so an enabled
     * option uses the -off hover key.
     */
    private Component statusMessage(Player target, boolean includeOptions) {
        boolean enabled = active.contains(target.getUniqueId());
        boolean f5Visible = f5Mode.getOrDefault(target.getUniqueId(), f5ModeDefault());
        boolean autoJumpEnabled = autoJump.getOrDefault(target.getUniqueId(), autoJumpDefault());
        Component result = Component.text(message("messages.status-prefix", target), NamedTextColor.GREEN).append(Component.text(enabled ? message("messages.status-on", target) : message("messages.status-off", target), enabled ? NamedTextColor.DARK_GREEN : NamedTextColor.RED).decorate(TextDecoration.BOLD).decorate(TextDecoration.UNDERLINED)).append(Component.text(message("messages.status-suffix", target), NamedTextColor.GREEN));
        if (!includeOptions) return result;
        result = result.append(Component.text("\n"));
        String f5Hover = message("messages.status-f5-hover-" + (f5Visible ? "off" : "on"), target);
        result = result.append(statusToggle(message("messages.status-f5-label", target), f5Visible, "/cw f5-mode", f5Hover)).append(Component.text(message("messages.status-separator", target), NamedTextColor.GRAY)).append(Component.text(" ")).append(statusToggle(message("messages.status-autojump-label", target), autoJumpEnabled, "/cw autojump", message("messages.status-autojump-hover-" + (autoJumpEnabled ? "off" : "on"), target))).append(Component.text("\n"));
        return result;
    }
    /**
     * The label and the value both run the same command on click and share the hover. The value
     * text is fetched without a player, so %player% is not filled there.
     */
    private Component statusToggle(String label, boolean enabled, String command, String hover) {
        Component clickTarget = Component.text(enabled ? message("messages.status-on",null) : message("messages.status-off",null), enabled ? NamedTextColor.DARK_GREEN : NamedTextColor.RED).decorate(TextDecoration.BOLD).decorate(TextDecoration.UNDERLINED).clickEvent(ClickEvent.runCommand(command)).hoverEvent(HoverEvent.showText(Component.text(hover)));
        return Component.text(label, NamedTextColor.GRAY).clickEvent(ClickEvent.runCommand(command)).hoverEvent(HoverEvent.showText(Component.text(hover))).append(clickTarget);
    }
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1)
            return partial(args[0], List.of("toggle", "autojump", "f5-mode", "hide-mouse-warning", "reload", "help", "about", "version"));
        if (args.length == 2 && args[0].equalsIgnoreCase("hide-mouse-warning"))
            return partial(args[1], List.of("true", "false"));
        if (args.length == 2 && (args[0].equalsIgnoreCase("f5-mode") || args[0].equalsIgnoreCase("f5mode") || args[0].equalsIgnoreCase("f5")))
            return partial(args[1], List.of("true", "false"));
        if (args.length == 2 && args[0].equalsIgnoreCase("autojump")) {
            List<String> names = new ArrayList<>();
            names.add("true");
            names.add("false");
            if (!sender.hasPermission("bravodex.others")) return partial(args[1], names);
            for (Player player : Bukkit.getOnlinePlayers()) names.add(player.getName());
            return partial(args[1], names);
        }
        // Covers /cw toggle <value> and a boolean typed as the first argument.
        if (args.length == 2 && (args[0].equalsIgnoreCase("toggle") || isBoolean(args[0])))
            return partial(args[1], List.of("true", "false"));
        return Collections.emptyList();
    }
    /**
     * Case-insensitive prefix filter. regionMatches compares the first input.length() characters,
     * so an empty input keeps every value and to keeps toggle, while an input longer than a value
     * never matches. Results are sorted ignoring case.
     */
    private List<String> partial(String input, List<String> values) {
        return values.stream().filter(value -> value.regionMatches(true, 0, input, 0, input.length())).sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }
    /**
     * Looks up path in config.yml and uses the built-in text only when the key is absent. Unknown
     * paths fall back to the path string itself, so a misspelled key shows up verbatim in chat.
     * %player% is replaced only when a player is passed; callers that pass null substitute their
     * own placeholders.
     */
    private String message(String path, Player player) {
        String fallback = switch(path) {
            case "messages.on"->"Ceiling walking ON for %player%";
            case "messages.off"->"Ceiling walking OFF for %player%";
            case "messages.autojump-on"->"Auto-jump ON for %player%";
            case "messages.autojump-off"->"Auto-jump OFF for %player%";
            case "messages.f5-mode-on"->"F5 mannequin mode ON";
            case "messages.f5-mode-off"->"F5 mannequin mode OFF";
            case "messages.about"->"BravoDex - inverted-gravity ceiling walking.";
            case "messages.version"->"BravoDex version %version%";
            case "messages.usage"->"Usage: /cw [toggle|autojump|f5-mode] [player] [true|false]";
            case "messages.console-player-only"->"This command can only be used by players.";
            case "messages.mouse-warning-hidden"->"Mouse inversion warning hidden.";
            case "messages.mouse-warning-shown"->"Mouse inversion warning shown.";
            case "messages.reload-success"->"BravoDex config and data.yml reloaded.";
            case "messages.no-reload-permission"->"You don't have permission to reload BravoDex.";
            case "messages.enable-failed"->"Could not enable ceiling walking (no gravity attribute?).";
            case "messages.no-autojump-others-permission"->"You don't have permission to change other players' auto-jump.";
            case "messages.no-toggle-others-permission"->"You don't have permission to toggle other players.";
            case "messages.player-not-found"->"Player not found: %player%";
            case "messages.creative-spectator-warning"->"You are using /cw in Creative or Spectator mode. If you experience issues, disable /cw, return to Survival mode, and enable /cw again.";
            case "messages.mouse-warning"->"Enable \"Invert mouse X/Y\" in Options > Controls > Mouse Settings.";
            case "messages.creative-warning-label"->"[Warning]:"; case "messages.creative-warning-toggle"->" Toggeling "; case "messages.creative-warning-command"->"/cw"; case "messages.creative-warning-while"->" while in "; case "messages.creative-warning-mode"->"creative or spectator"; case "messages.creative-warning-end"->" can have unforseen sideeffects!"; case "messages.creative-warning-recovery"->"If you get stuck or are having issues then try disabling /cw, switch to survival and then re-enable /cw."; case "messages.mouse-warning-label"->"[Ceiling-walk TIP]: "; case "messages.mouse-warning-body"->"Enable \"Invert mouse X/Y\" in control options for a smoother expirence.\nYou can find them in \"options\" > \"controls\" > \"mouse settings\" "; case "messages.mouse-warning-more-info"->"MORE INFO"; case "messages.mouse-warning-hide-button"->"HIDE ME"; case "messages.mouse-warning-hide-hover"->"Hide this mouse warning permanently"; case "messages.status-prefix"->"Ceiling walk turned "; case "messages.status-suffix"->" for %player%."; case "messages.status-on"->"ON"; case "messages.status-off"->"OFF"; case "messages.status-separator"->","; case "messages.status-f5-label"->"F5-mode: "; case "messages.status-f5-hover-on"->"Click to toggle F5-mode ON"; case "messages.status-f5-hover-off"->"Click to toggle F5-mode OFF"; case "messages.status-autojump-label"->"Auto-Jump: "; case "messages.status-autojump-hover-on"->"Click to turn AutoJump ON"; case "messages.status-autojump-hover-off"->"Click to turn AutoJump OFF"; case "messages.help-title"->"======= CEILING WALK / REVERSE GRAVITY =======\n       ---- A plugin by: Example Author ----"; case "messages.help-cw"->"(toggle ceiling walk on and off)"; case "messages.help-f5"->"(toggle an upside-down manequin)"; case "messages.help-autojump"->"(toggle autojump on and off)"; case "messages.help-help"->"(show this help message)"; case "messages.help-version"->"(show version info)"; case "messages.help-about"->"(show about info)"; case "messages.help-toggle"->"(alias of the main /cw)"; case "messages.help-mouse-warning"->"(toggle the mouse inversion warning)"; case "messages.help-reload"->"(reload config.yml and data.yml)"; case "messages.help-mouse-tip"->"Mouse TIP: Enable \"Invert mouse X/Y\" in Options > Controls > Mouse Settings."; case "messages.help-download"->"Download:"; case "messages.help-download-link"->"Modrinth.com/BravoDex"; case "messages.help-more-info"->"More info: "; case "messages.help-website"->"bravodex-docs.example"; default->path;
        };
        String result = getConfig().getString(path, fallback);
        return player == null ? result : result.replace("%player%", player.getName());
    }
    /**
     * Returns the configured messages.help list, or the built-in lines when that list is missing
     * or empty.
     */
    private List<String> helpMessages() {
        List<String> configured = getConfig().getStringList("messages.help");
        return configured.isEmpty() ? List.of("/cw - Toggle ceiling walking","/cw <player> - Toggle ceiling walking for another player","/cw toggle - Toggle ceiling walking","/cw autojump - Toggle automatic jumping up blocks","/cw autojump <player> - Toggle another player's auto-jump","/cw f5-mode - Show or hide your mannequin","/cw help - Show this help","/cw about - About BravoDex","/cw version - Show the plugin version") : configured;
    }
    /**
     * Builds the clickable help block from message keys. Each command entry puts itself into the
     * chat input on click, except version, which runs at once. The last entry opens a fixed
     * documentation address.
     */
    private Component helpMessage() {
        Component result = Component.text(message("messages.help-title", null), NamedTextColor.YELLOW).decorate(TextDecoration.BOLD).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw", "/cw", message("messages.help-cw", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw f5-mode", "/cw f5-mode", message("messages.help-f5", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw autojump", "/cw autojump", message("messages.help-autojump", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw help", "/cw help", message("messages.help-help", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(Component.text("/cw version", NamedTextColor.GOLD).clickEvent(ClickEvent.runCommand("/cw version"))).append(Component.text(" " + message("messages.help-version", null), NamedTextColor.YELLOW)).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw about", "/cw about", message("messages.help-about", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw toggle", "/cw toggle", message("messages.help-toggle", null)));
        result = result.append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw hide-mouse-warning", "/cw hide-mouse-warning", message("messages.help-mouse-warning", null))).append(Component.text("\n")).append(Component.text("- ", NamedTextColor.YELLOW)).append(helpCommand("/cw reload", "/cw reload", message("messages.help-reload", null)));
        result = result.append(Component.text("\n")).append(Component.text(message("messages.help-mouse-tip", null), NamedTextColor.AQUA));
        return result.append(Component.text("\n\n")).append(Component.text(message("messages.help-download", null), NamedTextColor.YELLOW)).append(Component.text(" " + message("messages.help-download-link", null), NamedTextColor.DARK_GREEN)).append(Component.text("\n")).append(Component.text(message("messages.help-more-info", null), NamedTextColor.YELLOW)).append(Component.text(message("messages.help-website", null), NamedTextColor.BLUE).decorate(TextDecoration.UNDERLINED).clickEvent(ClickEvent.openUrl("https://bravodex-docs.example/bravodex/")));
    }
    /**
     * The command text is gold and fills the chat input on click; the description, which carries
     * its own parentheses, is appended in yellow.
     */
    private Component helpCommand(String text, String suggestion, String description) {
        return Component.text(text, NamedTextColor.GOLD).clickEvent(ClickEvent.suggestCommand(suggestion)).append(Component.text(" " + description, NamedTextColor.YELLOW));
    }
    /**
     * Sets up a session in a fixed order: physics changes (survival and adventure only), the
     * persistent flag, invisibility, hiding and equipment masking, then the seat. If mounting
     * fails, those steps are rolled back and false is returned. On success, the mannequin, the
     * motion state and the post-effect follow.
     */
    private boolean enable(Player p) {
        boolean usesPhysics = usesGroundCheck(p);
        AttributeInstance gravity = p.getAttribute(Attribute.GRAVITY);
        // Creative and spectator skip the gravity and flight changes entirely, so their gravity
        // attribute keeps whatever value it already had.
        if (usesPhysics && gravity == null) return false;
        // The config value, default -0.08, becomes the base gravity. With -0.08, moveVehicle adds
        // 0.08 to the vertical velocity each tick, so riders are pulled upward.
        if (usesPhysics) gravity.setBaseValue(getConfig().getDouble("gravity", -0.08));
        if (usesPhysics) {
            // allowFlight is forced on so a double jump press arrives as PlayerToggleFlightEvent,
            // which onToggleFlight cancels and turns into a jump.
            previousAllowFlight.put(p.getUniqueId(), p.getAllowFlight());
            p.setAllowFlight(true);
        }
        PersistentDataContainer data = p.getPersistentDataContainer();
        data.set(flagKey, PersistentDataType.BYTE, (byte) 1);
        // The old invisibility is stored before it changes so that disable can restore it.
        previousInvisible.put(p.getUniqueId(), p.isInvisible());
        p.setInvisible(true);
        active.add(p.getUniqueId());
        setPlayerVisibility(p, false);
        applyHiddenPlayerEquipment(p);
        ArmorStand vehicle = spawnVehicle(p);
        // Mount failure: every change made above is undone before returning false, and the player
        // is shown again.
        if (vehicle == null) {
            active.remove(p.getUniqueId());
            data.remove(flagKey);
            Boolean previous = previousAllowFlight.remove(p.getUniqueId());
            if (previous != null) p.setAllowFlight(previous);
            Boolean wasInvisible = previousInvisible.remove(p.getUniqueId());
            if (wasInvisible != null) p.setInvisible(wasInvisible);
            setPlayerVisibility(p, true);
            applyNormalPlayerEquipment(p);
            gravity.setBaseValue(gravity.getDefaultValue());
            getLogger().warning("Could not activate the eye-height vehicle for " + p.getName());
            return false;
        }
        vehicles.put(p.getUniqueId(), vehicle);
        // spawnMannequin also records the name display and the scoreboard team in their maps.
        mannequins.put(p.getUniqueId(), spawnMannequin(p));
        // With f5-mode off, only this player stops seeing their own mannequin and name display;
        // other players still see both.
        if (!f5Mode.getOrDefault(p.getUniqueId(), f5ModeDefault())) {
            p.hideEntity(this, mannequins.get(p.getUniqueId()));
            TextDisplay nameTag = mannequinNames.get(p.getUniqueId());
            if (nameTag != null) p.hideEntity(this, nameTag);
        }
        // Measured after mounting, so it reflects the actual seat position.
        passengerOffsets.put(p.getUniqueId(), p.getLocation().getY() - vehicle.getLocation().getY());
        vehicleBaseY.put(p.getUniqueId(), vehicle.getLocation().getY());
        verticalVelocities.put(p.getUniqueId(), 0.0);
        horizontalVelocities.put(p.getUniqueId(), new Vector());
        // Seeds the crouch state from the live flag; after this, only onToggleSneak changes it.
        sneaking.put(p.getUniqueId(), p.isSneaking());
        p.setPose(Pose.STANDING);
        // Dispatched last, once the session is fully set up.
        runPostEffect("add", p);
        return true;
    }
    /**
     * Tears down a session and restores the player. Every lookup tolerates missing entries, so it
     * also works for ids with partial or no state, which onJoin relies on to clear a leftover
     * flag. removeEffect decides whether the post-effect remove command is sent; quit and join
     * cleanup pass false.
     */
    private void disable(Player p, boolean removeEffect) {
        ArmorStand vehicle = vehicles.remove(p.getUniqueId());
        Mannequin mannequin = mannequins.remove(p.getUniqueId());
        passengerOffsets.remove(p.getUniqueId());
        vehicleBaseY.remove(p.getUniqueId());
        verticalVelocities.remove(p.getUniqueId());
        horizontalVelocities.remove(p.getUniqueId());
        jumpHeld.remove(p.getUniqueId());
        internalDismount.remove(p.getUniqueId());
        sneaking.remove(p.getUniqueId());
        interactionPending.remove(p.getUniqueId());
        if (vehicle != null && vehicle.isValid()) {
            if (p.getVehicle() == vehicle) {
                // internalDismount marks this dismount as the plugin's own, so onDismount does not
                // cancel it.
                internalDismount.add(p.getUniqueId());
                p.leaveVehicle();
                internalDismount.remove(p.getUniqueId());
                // Cleared again after the dismount. active still contains the id until the end of
                // this method, so handlers such as onToggleSneak would still record state for it.
                sneaking.remove(p.getUniqueId());
                interactionPending.remove(p.getUniqueId());
            }
            vehicle.remove();
        }
        if (mannequin != null && mannequin.isValid()) mannequin.remove();
        TextDisplay nameTag = mannequinNames.remove(p.getUniqueId());
        if (nameTag != null && nameTag.isValid()) nameTag.remove();
        Team nameTeam = mannequinNameTeams.remove(p.getUniqueId());
        if (nameTeam != null) nameTeam.unregister();
        // Gravity is reset to the attribute default whether or not enable changed it.
        AttributeInstance gravity = p.getAttribute(Attribute.GRAVITY);
        if (gravity != null) gravity.setBaseValue(gravity.getDefaultValue());
        Boolean previous = previousAllowFlight.remove(p.getUniqueId());
        if (previous != null) p.setAllowFlight(previous);
        Boolean wasInvisible = previousInvisible.remove(p.getUniqueId());
        if (wasInvisible != null) p.setInvisible(wasInvisible);
        // Removing the flag marks the player as restored for onJoin's leftover check.
        p.getPersistentDataContainer().remove(flagKey);
        active.remove(p.getUniqueId());
        setPlayerVisibility(p, true);
        applyNormalPlayerEquipment(p);
        // Sets standing again, the same pose moveVehicle forces every tick.
        p.setPose(Pose.STANDING);
        if (removeEffect) runPostEffect("remove", p);
    }
    /**
     * Spawns the seat VEHICLE_EYE_OFFSET below the player. Its settings are applied inside the
     * spawn callback, before the stand enters the world. If the player cannot be added as a
     * passenger, the stand is removed and null is returned.
     */
    private ArmorStand spawnVehicle(Player p) {
        Location location = p.getLocation().clone().add(0, VEHICLE_EYE_OFFSET, 0);
        ArmorStand vehicle = p.getWorld().spawn(location, ArmorStand.class, stand -> {
            stand.setInvisible(true);
            stand.setMarker(true);
            stand.setGravity(false);
            stand.setSilent(true);
            stand.setInvulnerable(true);
            stand.setCollidable(false);
            AttributeInstance maxHealth = stand.getAttribute(Attribute.MAX_HEALTH); if (maxHealth != null) maxHealth.setBaseValue(0.0);
        });
        if (!vehicle.addPassenger(p)) {
            vehicle.remove();
            return null;
        }
        return vehicle;
    }
    private Mannequin spawnMannequin(Player p) {
        boolean isSneaking = sneaking.getOrDefault(p.getUniqueId(), p.isSneaking());
        Location mannequinLocation = getMannequinLocation(p, isSneaking);
        Mannequin mannequin = p.getWorld().spawn(mannequinLocation, Mannequin.class, entity -> {
            entity.setGravity(false);
            entity.setSilent(true);
            entity.setInvulnerable(true);
            entity.setCollidable(false);
            entity.setImmovable(true);
            entity.setAI(false);
        });
        // The fixed custom name, which the client renders upside down, is set but never shown:
        // customNameVisible is false and the team added below also hides the tag.
        mannequin.setProfile(ResolvableProfile.resolvableProfile(p.getPlayerProfile())); mannequin.setCustomName("Dinnerbone"); mannequin.setCustomNameVisible(false); mannequin.setDescription(Component.empty()); mannequin.setPose(Pose.STANDING); mannequin.getEquipment().setHelmet(p.getInventory().getHelmet()); mannequin.getEquipment().setChestplate(p.getInventory().getChestplate()); mannequin.getEquipment().setLeggings(p.getInventory().getLeggings()); mannequin.getEquipment().setBoots(p.getInventory().getBoots()); mannequin.getEquipment().setItemInMainHand(p.getInventory().getItemInMainHand()); mannequin.getEquipment().setItemInOffHand(p.getInventory().getItemInOffHand());
        Location nameLocation = getMannequinNameLocation(mannequinLocation);
        // A teleport and interpolation duration of 2 ticks lets the display glide between the
        // per-tick teleports from updateMannequin.
        TextDisplay nameTag = p.getWorld().spawn(nameLocation, TextDisplay.class, display -> { display.setText(p.getName()); display.setBillboard(Display.Billboard.CENTER); display.setGravity(false); display.setInvulnerable(true); display.setSeeThrough(false); display.setShadowed(true); display.setTeleportDuration(2); display.setInterpolationDuration(2); display.setInterpolationDelay(0); });
        mannequinNames.put(p.getUniqueId(), nameTag);
        hideMannequinNametag(p.getUniqueId(), mannequin);
        return mannequin;
    }
    /**
     * Adds the mannequin to a per-player team on the main scoreboard whose name tags never show.
     * The team name uses the first 12 hex digits of the UUID without dashes, so
     * 0123abcd-4567-89ab-... becomes cw-manequin-0123abcd4567. An existing team with that name is
     * reused.
     */
    private void hideMannequinNametag(UUID id, Mannequin mannequin) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = "cw-manequin-" + id.toString().replace("-", "").substring(0,12);
        Team team = scoreboard.getTeam(teamName);
        if (team == null) {
            team = scoreboard.registerNewTeam(teamName);
        }
        team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        team.addEntry(mannequin.getScoreboardEntryName());
        mannequinNameTeams.put(id, team);
    }
    /**
     * Called every tick and after game-mode changes. It moves the mannequin and its name display
     * to follow the player and switches between standing and sneaking poses from the recorded
     * crouch state. It also copies the current equipment, so the mannequin mirrors the real
     * inventory within a tick.
     */
    private void updateMannequin(Player p, Mannequin mannequin) {
        boolean isSneaking = sneaking.getOrDefault(p.getUniqueId(), p.isSneaking());
        Location location = getMannequinLocation(p, isSneaking);
        mannequin.teleport(location);
        mannequin.setPose(isSneaking ? Pose.SNEAKING : Pose.STANDING);
        mannequin.setDescription(Component.empty());
        TextDisplay nameTag = mannequinNames.get(p.getUniqueId());
        if (nameTag != null && nameTag.isValid()) {
            nameTag.teleport(getMannequinNameLocation(location));
            nameTag.setText(p.getName());
        }
        mannequin.getEquipment().setHelmet(p.getInventory().getHelmet());
        mannequin.getEquipment().setChestplate(p.getInventory().getChestplate());
        mannequin.getEquipment().setLeggings(p.getInventory().getLeggings());
        mannequin.getEquipment().setBoots(p.getInventory().getBoots());
        mannequin.getEquipment().setItemInMainHand(p.getInventory().getItemInMainHand());
        mannequin.getEquipment().setItemInOffHand(p.getInventory().getItemInOffHand());
    }
    /**
     * Because the negative offsets are subtracted, a player at Y 64.0 puts the mannequin at 65.44
     * when standing and at 65.14 when crouching.
     */
    private Location getMannequinLocation(Player p, boolean isSneaking) {
        double eyeOffset = isSneaking ? MANNEQUIN_CROUCHING_EYE_OFFSET : MANNEQUIN_STANDING_EYE_OFFSET;
        Location location = p.getLocation().clone();
        location.subtract(0, eyeOffset, 0);
        return location;
    }
    /**
     * With the standing offset, the display ends up 0.94 above the player location (1.44 - 0.50).
     */
    private Location getMannequinNameLocation(Location mannequinLocation) {
        return mannequinLocation.clone().add(0, MANNEQUIN_NAME_OFFSET_Y, 0);
    }
    /**
     * Per-tick driver for every session, iterating a copy of active because disable edits it. A
     * session ends when the player is offline or the seat is invalid, in another world or no
     * longer carrying the player. The exception is the short right-click window. Offline ids are
     * cleared from the maps directly, because there is no Player to pass to disable.
     */
    private void tickVehicles() {
        for (UUID id : new ArrayList<>(active)) {
            Player p = Bukkit.getPlayer(id);
            ArmorStand vehicle = vehicles.get(id);
            if (p == null || (vehicle != null && (!vehicle.isValid() || vehicle.getWorld() != p.getWorld() || p.getVehicle() != vehicle))) {
                if (interactionPending.contains(id)) continue;
                if (p != null) {
                    disable(p, true);
                } else {
                    // Without a Player object, only the maps and the mannequin entity are handled
                    // here.
                    active.remove(id);
                    vehicles.remove(id);
                    Mannequin mannequin = mannequins.remove(id);
                    if (mannequin != null && mannequin.isValid()) mannequin.remove();
                    passengerOffsets.remove(id);
                    vehicleBaseY.remove(id);
                    verticalVelocities.remove(id);
                    horizontalVelocities.remove(id);
                    jumpHeld.remove(id);
                    internalDismount.remove(id);
                }
                continue;
            }
            // A missing seat with an online player is skipped without teardown.
            if (vehicle == null) continue;
            Mannequin mannequin = mannequins.get(id);
            if (mannequin != null && mannequin.isValid()) updateMannequin(p, mannequin);
            // Equipment masking is sent again every tick, so inventory changes stay hidden.
            applyHiddenPlayerEquipment(p);
            // Movement pauses while a right-click dismount is pending.
            if (!interactionPending.contains(id) && p.getVehicle() == vehicle) moveVehicle(p, vehicle);
        }
    }
    /**
     * Moves the seat by one tick of the player's input. The seat's Y is baseY plus a 0.70 lift
     * while crouched. Vertical motion uses the velocity from the start of the tick, and gravity
     * then updates it for the next tick. Horizontal motion tries the full step first, then a 0.6
     * step along gravity, then each axis alone, and may trigger auto-jump when an axis stays
     * blocked.
     */
    private void moveVehicle(Player p, ArmorStand vehicle) {
        Input input = p.getCurrentInput();
        UUID id = p.getUniqueId();
        // The recorded crouch state wins; the live input is used only before any entry exists.
        boolean isSneaking = sneaking.getOrDefault(id, input.isSneak());
        sneaking.put(id, isSneaking);
        // The real player's pose is forced to standing every tick; the crouch shows through the
        // mannequin and crouchOffset instead.
        p.setPose(Pose.STANDING);
        double crouchOffset = isSneaking ? 0.70 : 0.0;
        // Fallback when no base is stored: the current Y minus the lift.
        double baseY = vehicleBaseY.getOrDefault(id, vehicle.getLocation().getY() - crouchOffset);
        Location current = vehicle.getLocation();
        {
            current.setY(baseY + crouchOffset);
            // The jump is requested before the velocity is read below, so a press takes effect on
            // this same tick. Releasing the key clears jumpHeld.
            if (input.isJump()) requestJump(p); else jumpHeld.remove(id);
            // Turns yaw into world directions. At yaw 0, forward is +Z and the left vector is -X;
            // at yaw 90, forward is -X and left is -Z.
            double yawRadians = Math.toRadians(p.getLocation().getYaw());
            double forwardX = -Math.sin(yawRadians);
            double forwardZ = Math.cos(yawRadians);
            double leftX = -Math.cos(yawRadians);
            double leftZ = -Math.sin(yawRadians);
            double moveX = 0.0;
            double moveZ = 0.0;
            if (input.isForward()) {
                moveX += forwardX;
                moveZ += forwardZ;
            }
            if (input.isBackward()) {
                moveX -= forwardX;
                moveZ -= forwardZ;
            }
            if (input.isLeft()) {
                moveX += leftX;
                moveZ += leftZ;
            }
            if (input.isRight()) {
                moveX -= leftX;
                moveZ -= leftZ;
            }
            AttributeInstance gravity = p.getAttribute(Attribute.GRAVITY);
            double verticalVelocity = verticalVelocities.getOrDefault(id, 0.0);
            // While crouched there is no vertical movement at all.
            double movementY = isSneaking ? 0.0 : verticalVelocity;
            if (!isSneaking && gravity != null) {
                // Checks the player box at the height this tick's velocity would reach. If that
                // space is blocked, both movement and velocity drop to zero, which is how the
                // rider comes to rest against a surface.
                double candidateY = baseY + movementY + crouchOffset - VEHICLE_EYE_OFFSET;
                if (!isPlayerSpaceClear(current.getWorld(), current.getX(), candidateY, current.getZ(), false)) {
                    movementY = 0.0;
                    verticalVelocity = 0.0;
                }
            }
            // Input is normalised, so diagonals are not faster. Forward plus left at yaw 0 gives
            // (-1, 1) with magnitude about 1.414, and each axis then moves about 0.141 at the
            // walking speed of 0.20.
            double magnitude = Math.hypot(moveX, moveZ);
            if (magnitude > 0.0) {
                double speed = isSneaking ? 0.065 : 0.20;
                double deltaX = moveX / magnitude * speed;
                double deltaZ = moveZ / magnitude * speed;
                // Collision is tested at the height the seat had before this tick's vertical
                // movement, converted to the player reference height (+0.84).
                double playerY = baseY - VEHICLE_EYE_OFFSET;
                boolean moved = false;
                double targetX = current.getX() + deltaX;
                double targetZ = current.getZ() + deltaZ;
                boolean wantsX = Math.abs(deltaX) > 1.0e-6;
                boolean wantsZ = Math.abs(deltaZ) > 1.0e-6;
                // While crouched, a move also needs support at the target, which keeps a crouching
                // rider from walking off an edge. The crouched box uses the shorter 1.49 height.
                boolean bothClear = (!isSneaking || isSupportedAt(current.getWorld(), targetX, current.getY() - crouchOffset, targetZ, gravity == null ? 1.0 : gravity.getValue())) && isPlayerSpaceClear(current.getWorld(), targetX, playerY, targetZ, isSneaking);
                if (bothClear) {
                    current.setX(targetX);
                    current.setZ(targetZ);
                    moved = true;
                } else {
                    // Try a 0.6-block step in the direction of gravity before falling back to per-axis movement.
                    double gravityScale = gravity == null ? 0.0 : Math.copySign(1.0, gravity.getValue());
                    // With gravity -0.08 the scale is -1, so stepY is 0.6 below the seat. The
                    // scale is zero only when the attribute is missing, and a step is never tried
                    // while crouched.
                    double stepY = current.getY() + (gravityScale * 0.6);
                    if (!isSneaking && gravityScale != 0.0 && isPlayerSpaceClear(current.getWorld(), targetX, stepY - VEHICLE_EYE_OFFSET, targetZ, isSneaking)) {
                        current.setX(targetX);
                        current.setZ(targetZ);
                        current.setY(stepY);
                        // A step rebases baseY and zeroes vertical motion, so the rider continues
                        // from the new height.
                        baseY = stepY - crouchOffset;
                        movementY = 0.0;
                        verticalVelocity = 0.0;
                        moved = true;
                    } else {
                        // Per-axis fallback: X is tried first, then Z from the possibly updated X,
                        // so sliding along a wall keeps the free component.
                        boolean xMoved = wantsX && ((!isSneaking || isSupportedAt(current.getWorld(), targetX, current.getY() - crouchOffset, current.getZ(), gravity == null ? 1.0 : gravity.getValue())) && isPlayerSpaceClear(current.getWorld(), targetX, playerY, current.getZ(), isSneaking));
                        if (xMoved) {
                            current.setX(targetX);
                            moved = true;
                        }
                        boolean zMoved = wantsZ && ((!isSneaking || isSupportedAt(current.getWorld(), current.getX(), current.getY() - crouchOffset, targetZ, gravity == null ? 1.0 : gravity.getValue())) && isPlayerSpaceClear(current.getWorld(), current.getX(), playerY, targetZ, isSneaking));
                        if (zMoved) {
                            current.setZ(targetZ);
                            moved = true;
                        }
                        boolean blocked = (wantsX && !xMoved) || (wantsZ && !zMoved);
                        // Auto-jump fires only when all of these hold: an axis stayed blocked, the
                        // option is on, the rider is not crouched, vertical velocity is near zero
                        // and isSupported finds a surface. The new velocity is read back so the
                        // lines below build on it.
                        if (blocked && autoJump.getOrDefault(id, autoJumpDefault()) && !isSneaking && Math.abs(verticalVelocity) < 0.001 && isSupported(p, gravity == null ? 1.0 : gravity.getValue())) {
                            requestJump(p);
                            verticalVelocity = verticalVelocities.getOrDefault(id, 0.0);
                        }
                    }
                }
            }
            if (!isSneaking && gravity != null) {
                // Gravity update for the next tick. With gravity -0.08 and velocity 0, the next
                // value is 0.08 * 0.98 = 0.0784 upward; a jump of -0.42 becomes (-0.42 + 0.08) *
                // 0.98 = -0.3332. The result is then clamped to 1 block per tick in either
                // direction.
                verticalVelocity = (verticalVelocity - gravity.getValue()) * 0.98;
                verticalVelocity = Math.max(-1.0, Math.min(1.0, verticalVelocity));
            } else verticalVelocity = 0.0;
            if (isSneaking) {
                movementY = 0.0;
                verticalVelocity = 0.0;
            }
            // Only now does baseY move, by the velocity read at the start of the tick.
            baseY += movementY;
            vehicleBaseY.put(id, baseY);
            verticalVelocities.put(id, verticalVelocity);
            current.setY(baseY + crouchOffset);
            // The single teleport per tick; the rider travels with the stand as its passenger.
            vehicle.teleport(current);
        }
    }
    /**
     * Standing-box shorthand for the overload below.
     */
    private boolean isPlayerSpaceClear(World world, double x, double y, double z) { return isPlayerSpaceClear(world, x, y, z, false); }
    /**
     * Tests a 0.6-wide box centred on x and z against the collision shapes of every block it
     * touches. Standing, the box spans y+0.10 to y+1.70; crouched, it spans y to y+1.49. For
     * example, x 10.1 gives 9.8 to 10.4, so block columns 9 and 10 are checked. Shapes are local
     * to their block and are shifted by the block coordinates before the overlap test.
     */
    private boolean isPlayerSpaceClear(World world, double x, double y, double z, boolean crouched) {
        double playerHeight = crouched ? 1.49 : 1.70;
        BoundingBox playerBox = crouched ? new BoundingBox(x - 0.30, y, z - 0.30, x + 0.30, y + playerHeight, z + 0.30) : new BoundingBox(x - 0.30, y + 0.10, z - 0.30, x + 0.30, y + playerHeight, z + 0.30);
        int minX = (int) Math.floor(playerBox.getMinX()); int maxX = (int) Math.floor(playerBox.getMaxX());
        int minY = (int) Math.floor(playerBox.getMinY()); int maxY = (int) Math.floor(playerBox.getMaxY());
        int minZ = (int) Math.floor(playerBox.getMinZ()); int maxZ = (int) Math.floor(playerBox.getMaxZ());
        for (int blockX = minX;blockX <= maxX;blockX++) for (int blockY = minY;blockY <= maxY;blockY++) for (int blockZ = minZ;blockZ <= maxZ;blockZ++) {
            Block block = world.getBlockAt(blockX,blockY,blockZ);
            for (BoundingBox shapeBox : block.getCollisionShape().getBoundingBoxes()) {
                BoundingBox absoluteShape = new BoundingBox(shapeBox.getMinX()+blockX,shapeBox.getMinY()+blockY,shapeBox.getMinZ()+blockZ,shapeBox.getMaxX()+blockX,shapeBox.getMaxY()+blockY,shapeBox.getMaxZ()+blockZ);
                if (playerBox.overlaps(absoluteShape)) return false;
            }
        }
        return true;
    }
    private boolean isReplaceable(World world, double x, double y, double z) { Block block = world.getBlockAt(new Location(world, x, y, z)); return block.isReplaceable(); }
    /**
     * Only survival and adventure count as physics modes. enable and onToggleFlight use this to
     * leave creative and spectator flight alone.
     */
    private boolean usesGroundCheck(Player p) { GameMode gm = p.getGameMode(); return gm == GameMode.SURVIVAL || gm == GameMode.ADVENTURE; }
    /**
     * Dispatched as the console, in the form posteffect add|remove <player> <effect>; the effect
     * comes from config and defaults to upsidedown:flip.
     */
    private void runPostEffect(String action, Player p) { String effect = getConfig().getString("post-effect", "upsidedown:flip"); Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "posteffect " + action + " " + p.getName() + " " + effect); }
    /**
     * Each save helper writes one key and then rewrites the whole data.yml at once.
     */
    private void saveEnabled(UUID id, boolean enabled) { playerData.set("players." + id + ".enabled", enabled); savePlayerData(); }
    private void saveAutoJump(UUID id, boolean enabled) { playerData.set("players." + id + ".autojump", enabled); savePlayerData(); }
    private void saveMouseWarningHidden(UUID id, boolean hidden) { playerData.set("players." + id + ".hide-mouse-warning", hidden); savePlayerData(); }
    /**
     * The creative warning and the mouse tip are independent. Each has its own config switch, and
     * the tip also respects the player's hide flag.
     */
    private void sendToggleWarnings(Player p) {
        if (getConfig().getBoolean("creative-warning.enabled", true) && (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR)) p.sendMessage(creativeSpectatorWarning(p));
        if (getConfig().getBoolean("mouse-warning.enabled", true) && !mouseWarningHidden.getOrDefault(p.getUniqueId(), false)) p.sendMessage(mouseWarning(p));
    }
    /**
     * Joins seven message keys, each with %player% filled, into a bold two-colour warning followed
     * by a recovery line.
     */
    private Component creativeSpectatorWarning(Player p) {
        return Component.text(message("messages.creative-warning-label", p), NamedTextColor.GOLD).decorate(TextDecoration.BOLD).append(Component.text(message("messages.creative-warning-toggle", p), NamedTextColor.YELLOW).decorate(TextDecoration.BOLD)).append(Component.text(message("messages.creative-warning-command", p), NamedTextColor.GOLD).decorate(TextDecoration.BOLD)).append(Component.text(message("messages.creative-warning-while", p), NamedTextColor.YELLOW).decorate(TextDecoration.BOLD)).append(Component.text(message("messages.creative-warning-mode", p), NamedTextColor.GOLD).decorate(TextDecoration.BOLD)).append(Component.text(message("messages.creative-warning-end", p), NamedTextColor.YELLOW).decorate(TextDecoration.BOLD)).append(Component.text("\n")).append(Component.text(message("messages.creative-warning-recovery", p), NamedTextColor.YELLOW));
    }
    /**
     * Tip text followed by two bracketed buttons. The first opens a fixed guide address; the
     * second runs /cw hide-mouse-warning, which flips the hidden flag.
     */
    private Component mouseWarning(Player p) {
        String moreInfoUrl = "https://bravodex-docs.example/bravodex/guides/invertmouse.html";
        Component moreInfoBracket = Component.text("[", NamedTextColor.BLUE).clickEvent(ClickEvent.openUrl(moreInfoUrl));
        Component moreInfo = Component.text(message("messages.mouse-warning-more-info", p), NamedTextColor.BLUE).decorate(TextDecoration.UNDERLINED).clickEvent(ClickEvent.openUrl(moreInfoUrl));
        Component moreInfoClose = Component.text("]", NamedTextColor.BLUE).clickEvent(ClickEvent.openUrl(moreInfoUrl));
        Component hideBracket = Component.text("[", NamedTextColor.BLUE).clickEvent(ClickEvent.runCommand("/cw hide-mouse-warning"));
        Component hide = Component.text(message("messages.mouse-warning-hide-button", p), NamedTextColor.BLUE).decorate(TextDecoration.UNDERLINED).clickEvent(ClickEvent.runCommand("/cw hide-mouse-warning")).hoverEvent(HoverEvent.showText(Component.text(message("messages.mouse-warning-hide-hover", p))));
        Component hideClose = Component.text("]", NamedTextColor.BLUE).clickEvent(ClickEvent.runCommand("/cw hide-mouse-warning"));
        return Component.text(message("messages.mouse-warning-label", p), NamedTextColor.DARK_AQUA).append(Component.text(message("messages.mouse-warning-body", p), NamedTextColor.AQUA)).append(moreInfoBracket).append(moreInfo).append(moreInfoClose).append(Component.text(" ", NamedTextColor.BLUE)).append(hideBracket).append(hide).append(hideClose);
    }
    /**
     * Does nothing when switched off in config. Otherwise it copies the bundled pack zip into the
     * data folder once, keeping any existing copy, and then opens the configured external config
     * file. The pack location is appended to resource-pack.merge-external-zip-files if absent.
     * Existing entries become strings with nulls and duplicates dropped, and the file is written
     * only when the entry was added.
     */
    private void setupCraftEngineCompatibility() {
        if (!getConfig().getBoolean("craft-engine-compat.enabled", true)) return;
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) { getLogger().warning("Could not create the BravoDex data folder."); return; }
        File resourcePack = new File(getDataFolder(), "BravoDex-resourcepack.zip");
        if (!resourcePack.exists()) {
            try (InputStream input = getResource("BravoDex-resourcepack.zip")) {
                if (input == null) getLogger().warning("Bundled BravoDex resource pack was not found.");
                else Files.copy(input, resourcePack.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) { getLogger().warning("Could not copy the BravoDex resource pack: " + e.getMessage()); }
        }
        String craftEngineLocation = getConfig().getString("craft-engine-compat.craft-engine-config-location", "plugins/CraftEngine/config.yml");
        File craftEngineConfigFile = new File(craftEngineLocation);
        // A relative setting is resolved against the server's working directory, not the plugin
        // folder.
        if (!craftEngineConfigFile.isAbsolute()) craftEngineConfigFile = new File(new File(".").getAbsoluteFile(), craftEngineLocation);
        // When that file is not there, the merge step is skipped without a message.
        if (!craftEngineConfigFile.isFile()) return;
        YamlConfiguration craftEngineConfig = YamlConfiguration.loadConfiguration(craftEngineConfigFile);
        String packLocation = getConfig().getString("craft-engine-compat.resource-pack-location", "BravoDex/BravoDex-resourcepack");
        List<String> mergedFiles = new ArrayList<>();
        List<?> existingFiles = craftEngineConfig.getList("resource-pack.merge-external-zip-files");
        if (existingFiles != null) for (Object entry : existingFiles) if (entry != null) { String value = String.valueOf(entry); if (!mergedFiles.contains(value)) mergedFiles.add(value); }
        if (!mergedFiles.contains(packLocation)) {
            mergedFiles.add(packLocation);
            craftEngineConfig.set("resource-pack.merge-external-zip-files", mergedFiles);
            try { craftEngineConfig.save(craftEngineConfigFile); } catch (IOException e) { getLogger().warning("Could not update the CraftEngine config: " + e.getMessage()); }
        }
    }
    /**
     * Read from config on every call, so a reload changes the defaults for players without a
     * stored value.
     */
    private boolean autoJumpDefault() { return getConfig().getBoolean("auto-jump-default", true); }
    private boolean f5ModeDefault() { return getConfig().getBoolean("f5-mode-default", false); }
    private void saveF5Mode(UUID id, boolean enabled) { playerData.set("players." + id + ".f5-mode", enabled); savePlayerData(); }
    /**
     * Failures are logged and swallowed; the in-memory settings stay as set.
     */
    private void savePlayerData() { try { playerData.save(playerDataFile); } catch (IOException e) { getLogger().severe("Could not save player data: " + e.getMessage()); } }
    /**
     * Only a start-flying toggle is intercepted, and only in survival or adventure, where enable
     * forced allowFlight on. The cancelled toggle becomes a jump request.
     */
    @EventHandler public void onToggleFlight(PlayerToggleFlightEvent e) { Player p = e.getPlayer(); if (e.isFlying() && active.contains(p.getUniqueId()) && usesGroundCheck(p)) { e.setCancelled(true); requestJump(p); } }
    /**
     * Vanilla jumps are cancelled for riders and replaced by the plugin's own vertical velocity.
     */
    @EventHandler public void onJump(PlayerJumpEvent e) { if (active.contains(e.getPlayer().getUniqueId())) { e.setCancelled(true); requestJump(e.getPlayer()); } }
    /**
     * Sets the velocity to 0.42 with the sign of gravity, so with -0.08 it becomes -0.42, pointing
     * away from the direction gravity pulls. A false result from jumpHeld.add means this press
     * already jumped. There is no support check here, unlike the auto-jump path.
     */
    private void requestJump(Player p) {
        UUID id = p.getUniqueId();
        if (!jumpHeld.add(id)) return;
        AttributeInstance gravity = p.getAttribute(Attribute.GRAVITY);
        if (gravity == null) return;
        verticalVelocities.put(id, Math.copySign(0.42, gravity.getValue()));
    }
    /**
     * Support test at the seat's current position; a missing or invalid seat counts as
     * unsupported.
     */
    private boolean isSupported(Player p, double gravity) {
        ArmorStand vehicle = vehicles.get(p.getUniqueId());
        if (vehicle == null || !vehicle.isValid()) return false;
        Location location = vehicle.getLocation();
        return isSupportedAt(location.getWorld(), location.getX(), location.getY(), location.getZ(), gravity);
    }
    /**
     * Samples one thin layer just past the player body in the gravity direction: 1.81 above the
     * player reference height for negative gravity, or 0.11 below it otherwise. For example, seat
     * Y 64.16 with gravity -0.08 gives player Y 65.0 and a sample at 66.81, so block layer 66 is
     * checked at local height 0.81. A shape counts if it spans that height and overlaps the
     * 0.6-wide footprint.
     */
    private boolean isSupportedAt(World world, double vehicleX, double vehicleY, double vehicleZ, double gravity) {
        double playerY = vehicleY - VEHICLE_EYE_OFFSET;
        double sampleOffset = gravity < 0 ? 1.81 : -0.11;
        int minX = (int) Math.floor(vehicleX - 0.30); int maxX = (int) Math.floor(vehicleX + 0.30);
        int minZ = (int) Math.floor(vehicleZ - 0.30); int maxZ = (int) Math.floor(vehicleZ + 0.30);
        int sampleY = (int) Math.floor(playerY + sampleOffset);
        double localY = playerY + sampleOffset - sampleY;
        for (int blockX = minX; blockX <= maxX; blockX++) for (int blockZ = minZ;blockZ <= maxZ;blockZ++) {
            Block block = world.getBlockAt(blockX, sampleY, blockZ);
            for (BoundingBox shapeBox : block.getCollisionShape().getBoundingBoxes()) if (shapeBox.getMinY() <= localY && shapeBox.getMaxY() >= localY && shapeBox.getMaxX() > vehicleX - 0.30 - blockX && shapeBox.getMinX() < vehicleX + 0.30 - blockX && shapeBox.getMaxZ() > vehicleZ - 0.30 - blockZ && shapeBox.getMinZ() < vehicleZ + 0.30 - blockZ) return true;
        }
        return false;
    }
    /**
     * Cancels any dismount of a player from their own seat unless internalDismount marks it as the
     * plugin's own, so riders cannot leave by themselves.
     */
    @EventHandler public void onDismount(EntityDismountEvent e) { if (e.getEntity() instanceof Player p && !internalDismount.contains(p.getUniqueId()) && e.getDismounted() == vehicles.get(p.getUniqueId())) e.setCancelled(true); }
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        UUID id = p.getUniqueId();
        ArmorStand vehicle = vehicles.get(id);
        if (!active.contains(id) || vehicle == null || e.getAction() != Action.RIGHT_CLICK_BLOCK || p.getVehicle() != vehicle || interactionPending.contains(id)) return;
        interactionPending.add(id);
        internalDismount.add(id);
        p.leaveVehicle();
        internalDismount.remove(id);
        Bukkit.getScheduler().runTaskLater(this, () -> {
            interactionPending.remove(id);
            if (active.contains(id) && vehicle.isValid() && p.isOnline()) vehicle.addPassenger(p);
        }, 2L);
    }
    /**
     * All damage to active players is cancelled, whatever the cause.
     */
    @EventHandler public void onEntityDamage(EntityDamageEvent e) { if (e.getEntity() instanceof Player p && active.contains(p.getUniqueId())) { e.setCancelled(true); } }
    /**
     * Right-clicking an active player is cancelled.
     */
    @EventHandler public void onInteractEntity(PlayerInteractEntityEvent e) { if (e.getRightClicked() instanceof Player p && active.contains(p.getUniqueId())) { e.setCancelled(true); } }
    @EventHandler
    public void onAnimation(PlayerAnimationEvent e) {
        if (e.getAnimationType() == PlayerAnimationType.ARM_SWING) {
            Mannequin mannequin = mannequins.get(e.getPlayer().getUniqueId());
            if (mannequin != null && mannequin.isValid()) {
                mannequin.swingMainHand();
            }
        }
    }
    @EventHandler
    public void onToggleSneak(PlayerToggleSneakEvent e) {
        UUID id = e.getPlayer().getUniqueId();
        if (active.contains(id)) {
            e.setCancelled(true);
            sneaking.put(id, e.isSneaking());
            verticalVelocities.put(id, e.isSneaking() ? 0.0 : -0.0784);
            jumpHeld.remove(id);
        }
    }
    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent e) {
        Player p = e.getPlayer();
        if (!active.contains(p.getUniqueId())) return;
        Bukkit.getScheduler().runTask(this, () -> {
            if (active.contains(p.getUniqueId())) {
                applyHiddenPlayerEquipment(p);
                Mannequin mannequin = mannequins.get(p.getUniqueId());
                if (mannequin != null && mannequin.isValid()) {
                    updateMannequin(p, mannequin);
                }
            }
        });
    }
    /**
     * Keeps an autojump value cached across the quit and drops the mouse-warning flag. For active
     * players it records enabled=true before tearing down with removeEffect false, so onJoin
     * rebuilds the session on the next login.
     */
    @EventHandler public void onQuit(PlayerQuitEvent e) { Player p = e.getPlayer(); autoJump.putIfAbsent(p.getUniqueId(), playerData.getBoolean("players." + p.getUniqueId() + ".autojump", autoJumpDefault())); mouseWarningHidden.remove(p.getUniqueId()); if (active.contains(p.getUniqueId())) { saveEnabled(p.getUniqueId(), true); disable(p, false); } }
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID id = p.getUniqueId();
        autoJump.put(id, playerData.getBoolean("players." + id + ".autojump", autoJumpDefault())); f5Mode.put(id, playerData.getBoolean("players." + id + ".f5-mode", f5ModeDefault())); mouseWarningHidden.put(id, playerData.getBoolean("players." + id + ".hide-mouse-warning", false));
        for (Player activePlayer : Bukkit.getOnlinePlayers()) {
            if (active.contains(activePlayer.getUniqueId()) && activePlayer != p) {
                p.hidePlayer(this, activePlayer);
                p.hideEntity(this, activePlayer);
            }
        }
        // A leftover flag without an active session means the player state was never restored; clean it up.
        if (p.getPersistentDataContainer().has(flagKey, PersistentDataType.BYTE) && !active.contains(id)) {
            // removeEffect is false, so only the session state is restored and no post-effect
            // command is sent.
            disable(p, false);
        }
        // Deferred to the next tick; the check inside skips players who became active in the
        // meantime and only shows status when a session is running.
        if (playerData.getBoolean("players." + id + ".enabled", false))
            Bukkit.getScheduler().runTask(this, () -> {
                if (!active.contains(id) && !enable(p))
                    getLogger().warning("Could not restore ceiling walking for " + p.getName());
                else if (active.contains(id))
                    p.sendMessage(statusMessage(p, true));
            });
    }
}
