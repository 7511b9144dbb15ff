// Stand-in for Paper's org.bukkit.command.CommandSender: who runs a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
