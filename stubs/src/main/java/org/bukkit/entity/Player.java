// Stand-in for the Paper API: a player, online or not, with what it holds and what it is shown.
package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Input;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private boolean op;
    private final PersistentDataContainer data = new PersistentDataContainer();
    /** Entities, players included, that this player does not see. */
    private final Set<UUID> hidden = new HashSet<>();
    /** The equipment last sent to this player, by the entity wearing it. */
    private final Map<UUID, Map<EquipmentSlot, ItemStack>> sentEquipment = new HashMap<>();
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight, flying, sneaking;
    private Input input = new Input(false, false, false, false, false, false);

    /** The id follows from the name alone, as on a server in offline mode. */
    public Player(String name, boolean op, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }

    @Override
    public boolean isValid() { return online && super.isValid(); }

    @Override
    public boolean hasPermission(String permission) { return op || Bukkit.getServer().isGrantedByDefault(permission); }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }

    public PlayerProfile getPlayerProfile() { return new PlayerProfile(getUniqueId(), name); }
    /**
     * Gives the same equipment object, not a separate PlayerInventory as in Paper.
     */
    public EntityEquipment getInventory() { return getEquipment(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public GameMode getGameMode() { return gameMode; }

    /** Creative and spectator may fly, the other modes may not. */
    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is fired here, unlike Paper, where setGameMode calls it and
        // cancelling keeps the old mode.
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying &= allowFlight;
    }

    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; flying &= allowFlight; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean flying) { this.flying = flying; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Input getCurrentInput() { return input; }
    public void setCurrentInput(Input input) { this.input = input; }

    public void hidePlayer(Plugin plugin, Player player) { hideEntity(plugin, player); }
    public void showPlayer(Plugin plugin, Player player) { showEntity(plugin, player); }

    /** Nobody is hidden from themselves. */
    public void hideEntity(Plugin plugin, Entity entity) { if (entity != this) hidden.add(entity.getUniqueId()); }
    /**
     * The plugin is ignored, so one show undoes hides by any plugin; Paper keeps hides per plugin
     * and shows the entity only when none remain.
     */
    public void showEntity(Plugin plugin, Entity entity) { hidden.remove(entity.getUniqueId()); }
    public boolean canSee(Entity entity) { return !hidden.contains(entity.getUniqueId()); }

    /** Only what this player is shown changes; the wearer's real items stay. */
    public void sendEquipmentChange(LivingEntity entity, EquipmentSlot slot, ItemStack item) {
        sentEquipment.computeIfAbsent(entity.getUniqueId(), id -> new EnumMap<>(EquipmentSlot.class)).put(slot, item);
    }

    public Map<EquipmentSlot, ItemStack> getSentEquipment(Entity entity) { return sentEquipment.getOrDefault(entity.getUniqueId(), Map.of()); }

    @Override
    public String getScoreboardEntryName() { return name; }

    @Override
    public String toString() { return name; }
}
