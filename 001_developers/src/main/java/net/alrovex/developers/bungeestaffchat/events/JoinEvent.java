/*
 * Reacts to each player login with two delayed notices on the proxy scheduler. The first is a
 * staff join broadcast through Main. The second, when Main reports an update, is a clickable
 * update message for players holding the update permission. Both runnables capture the player
 * object and use it after the delay.
 */
package net.alrovex.developers.bungeestaffchat.events;

import java.util.concurrent.TimeUnit;

import net.alrovex.developers.bungeestaffchat.Main;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class JoinEvent implements Listener
{
    private Main main;

    public JoinEvent() {
        this.main = Main.getInstance();
    }

    @EventHandler
    public void onJoin(final PostLoginEvent e) {
        final ProxiedPlayer p = e.getPlayer();
        if (this.main.getConfig().getBoolean("announce-staff-join") && p.hasPermission(this.main.getConfig().getString("announce-staff-join-perm"))) {
            // The broadcast runs five seconds after login, not inside the event handler.
            this.main.getProxy().getScheduler().schedule(this.main, new Runnable() {
                @Override
                public void run() {
                    JoinEvent.this.main.broadcastStaffJoin(p.getName());
                }
            }, 5L, TimeUnit.SECONDS);
        }
        // updateNeeded and newversion are fields on Main; this handler only reads them.
        if (this.main.updateNeeded && this.main.getConfig().getBoolean("announce-update")) {
            try {
                if (p.hasPermission(this.main.getConfig().getString("update-announce-perm"))) {
                    final String msg1 = this.main.getConfig().getString("update-announce-msg");
                    String msg2 = msg1;
                    String msg3 = "";
                    // Placeholders are filled one at a time. With message "Update {oldversion} to
                    // {newversion}", plugin version 1.0 and newversion 1.1, msg2 is "Update 1.0 to
                    // {newversion}" and msg3 is "Update 1.0 to 1.1". A missing placeholder leaves
                    // the text unchanged.
                    if (this.main.getConfig().getString("update-announce-msg").contains("{oldversion}")) {
                        msg2 = msg1.replace("{oldversion}", this.main.getDescription().getVersion());
                    }
                    if (msg1.contains("{newversion}")) {
                        msg3 = msg2.replace("{newversion}", this.main.newversion);
                    }
                    else {
                        msg3 = msg2;
                    }
                    final TextComponent msg = new TextComponent(ChatColor.translateAlternateColorCodes('&', msg3));
                    msg.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.spigotmc.org/resources/ultrastaffchat-100-customizable-bungeecord.68956/"));
                    // Sent ten seconds after login, five seconds after the join broadcast.
                    this.main.getProxy().getScheduler().schedule(this.main, new Runnable() {
                        @Override
                        public void run() {
                            p.sendMessage(msg);
                        }
                    }, 10L, TimeUnit.SECONDS);
                }
            }
            catch (NullPointerException err) {
                // A NullPointerException while building or scheduling the message is printed and
                // the update notice dropped. The login and the join broadcast already scheduled
                // are unaffected.
                err.printStackTrace();
            }
        }
    }
}
