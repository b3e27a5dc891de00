/*
 * Routes staff messages to Main.SendToAllStaffOnline with the sender's name and current server
 * name. This happens either when the message starts with the configured prefix and the player has
 * the talk permission, or when the player has toggled staff chat on. Either route cancels the
 * event, so the text never reaches the backend server.
 */
package net.alrovex.developers.bungeestaffchat.events;

import java.util.regex.Pattern;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ChatEvent implements Listener {
    private Main main = Main.getInstance();
    @EventHandler
    public void onChat(final net.md_5.bungee.api.event.ChatEvent e) {
        // Both blocks run for every message. This one does not return, so the second block must
        // skip prefixed text itself.
        if (this.main.getConfig().getBoolean("msg-prefix-send") && e.getSender() instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)e.getSender();
            if (e.getMessage().startsWith(this.main.getConfig().getString("msg-prefix")) && player.hasPermission(this.main.getConfig().getString("staffchattalkperm"))) {
                // The prefix is plain text, not a regular expression; with prefix "#", "#hi"
                // becomes "hi".
                final String message = e.getMessage().replaceFirst(Pattern.quote(this.main.getConfig().getString("msg-prefix")), "");
                this.main.SendToAllStaffOnline(message, player.getName(), player.getServer().getInfo().getName());
                e.setCancelled(true);
            }
        }
        if (this.main.getConfig().getBoolean("staffchat-toggle-enabled") && e.getSender() instanceof ProxiedPlayer) {
            final ProxiedPlayer player = (ProxiedPlayer)e.getSender();
            if (player.hasPermission(this.main.getConfig().getString("staffchat-toggle-perm")) && this.main.isToggledPlayer(player)) {
                // Commands pass through untouched so toggled players can still run them.
                if (e.getMessage().startsWith("/")) {
                    return;
                }
                // Without this return, a prefixed message from a toggled player would be sent
                // twice: once stripped by the block above and once raw here.
                if (this.main.getConfig().getBoolean("msg-prefix-send") && e.getMessage().startsWith(this.main.getConfig().getString("msg-prefix"))) {
                    return;
                }
                e.setCancelled(true);
                this.main.SendToAllStaffOnline(e.getMessage(), player.getName(), player.getServer().getInfo().getName());
            }
        }
    }
}
