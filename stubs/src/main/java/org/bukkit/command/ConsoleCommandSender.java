// Stand-in for the Paper API: the server console, which holds every permission.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().print("[console] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }

    /**
     * True even for a permission whose default is false, which Bukkit refuses the console.
     */
    @Override
    public boolean hasPermission(String permission) { return true; }
}
