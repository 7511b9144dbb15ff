// Stand-in for Paper's org.bukkit.command.ConsoleCommandSender: the server console, which holds
// every permission and prints what it is sent.
package org.bukkit.command;

import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final Consumer<String> console;

    public ConsoleCommandSender(Consumer<String> console) {
        this.console = console;
    }

    @Override
    public void sendMessage(String message) {
        console.accept(ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
