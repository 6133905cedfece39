package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server console: it has every permission, and what it is sent, the plugins' logs
 * among it, is printed and kept in received.
 */
public class ConsoleCommandSender implements CommandSender {

    public final List<String> received = new ArrayList<String>();

    @Override
    public synchronized void sendMessage(String message) {
        received.add(message);
        System.out.println(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
