/*
 * Runs a BungeeCord proxy plugin that relays staff chat. onEnable loads config.yml, registers four
 * commands and three listeners, and schedules an hourly update check that writes newversion,
 * updateNeeded and updatetodatenotificationsent from the scheduler's thread. SendToAllStaffOnline
 * fills the staffchatlayout and sends the result to every player who holds the read permission and
 * is not muted; it also prints a line on standard output and passes an uncoloured copy to
 * DiscordManagement. broadcastStaff sends the join and leave notices. Three synchronized UUID
 * lists record AFK, muted and toggled players, and the commands and listeners reach them through
 * the static instance.
 */
package net.alrovex.developers.bungeestaffchat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.alrovex.developers.bungeestaffchat.commands.BungeeStaffChat;
import net.alrovex.developers.bungeestaffchat.commands.StaffChatAFK;
import net.alrovex.developers.bungeestaffchat.commands.StaffChatMute;
import net.alrovex.developers.bungeestaffchat.commands.StaffChatToggle;
import net.alrovex.developers.bungeestaffchat.events.ChatEvent;
import net.alrovex.developers.bungeestaffchat.events.JoinEvent;
import net.alrovex.developers.bungeestaffchat.events.LeaveEvent;
import net.alrovex.developers.bungeestaffchat.utils.DiscordManagement;
import net.alrovex.developers.updatelib.UpdateLib;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Plugin entry point. It holds the shared instance, the config, the UUIDs of AFK, muted and
 * toggled players, and the update-check state read by the listeners.
 */
public class Main extends Plugin {

    public static Main instance;
    /**
     * Copied from UpdateLib.newVersion only when a check finds the plugin outdated, so it stays ""
     * until then.
     */
    public String newversion = "";
    /**
     * Set to true by an outdated result; nothing in this class sets it back to false.
     */
    public Boolean updateNeeded = false;
    /**
     * True once the up-to-date banner has been logged; an outdated result clears it, so a later
     * up-to-date result logs the banner again.
     */
    public Boolean updatetodatenotificationsent = false;
    /**
     * Each add, remove or contains is atomic across the command, event and scheduler threads, but
     * iterating one of these lists needs a block synchronized on the list itself.
     */
    public List<UUID> afkuuids = Collections.synchronizedList(new ArrayList<>());
    public List<UUID> muteduuids = Collections.synchronizedList(new ArrayList<>());
    public List<UUID> toggleduuids = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stays null if config() fails, and every getConfig caller then fails on its first lookup.
     */
    private Configuration config;

    @Override
    public void onEnable() {
        getLogger().info("Plugin Starting...");
        // This must be set before the commands are built, because they read getInstance() when
        // their class loads.
        instance = this;
        // Config
        config();
        // Commands
        PluginManager pm = getProxy().getPluginManager();
        pm.registerCommand(this, new BungeeStaffChat());
        pm.registerCommand(this, new StaffChatAFK());
        pm.registerCommand(this, new StaffChatMute());
        pm.registerCommand(this, new StaffChatToggle());
        // Event Listeners
        pm.registerListener(this, new ChatEvent());
        pm.registerListener(this, new JoinEvent());
        pm.registerListener(this, new LeaveEvent());
        // Update Notify, at once and then every hour
        getProxy().getScheduler().schedule(this, new Runnable() {
            @Override
            public void run() {
                // isUpToDate also returns true when no answer has been received yet. For example,
                // running 1.0 against an answer of "1.1" returns false and takes this branch.
                if(UpdateLib.isUpToDate("68956",getDescription().getVersion())==false) {

                    // NOT UP TO DATE
                    updatetodatenotificationsent = false;
                    updateNeeded = true;
                    // UpdateLib.newVersion was set by the isUpToDate call just above.
                    newversion = UpdateLib.newVersion;
                    getLogger().severe("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                    getLogger().severe("   Please update UltraStaffChat!   ");
                    getLogger().severe(" Download: https://www.spigotmc.org/resources/ultrastaffchat-100-customizable-bungeecord.68956/ ");
                    getLogger().severe("= = = = [ ULTRASTAFFCHAT ] = = = = ");

                } else if(updatetodatenotificationsent==false){
                    // UP TO DATE, logged once until an outdated result clears the flag.
                    updatetodatenotificationsent = true;
                    getLogger().info("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                    getLogger().info("      Running Latest Version!      ");
                    getLogger().info("  Thanks for using UltraStaffChat! ");
                    getLogger().info("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                }
            }
        }, 0L, 1L, TimeUnit.HOURS);
        getLogger().info("Plugin Started!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin Disabled!");
    }

    /**
     * Copies the bundled config.yml into the data folder when it is missing, then loads it.
     */
    public void config() {
        File file = new File(getDataFolder(), "config.yml");
        try {
            if (!file.exists()) {
                getDataFolder().mkdirs();
                try (InputStream in = getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            // An existing file is loaded as it is, so keys missing from it are not filled in from
            // the bundled copy.
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Configuration getConfig() {
        return config;
    }

    /**
     * The layout needs both {player} and {message}; {server} is filled when present. If either of
     * the two is missing, an empty line is sent to staff. Muted staff get nothing.
     */
    public void SendToAllStaffOnline(String premessage, String playername, String servername) {
        String messageall = getConfig().getString("staffchatlayout");
        String sendmessage = "";
        if (messageall.contains("{player}") && messageall.contains("{message}")) {
            // Re-applies the staff chat colour after every space.
            String message = premessage.replace(" ", " " + ChatColor.translateAlternateColorCodes('&', getConfig().getString("staffchatcolor")));
            // Worked example: "hello all" with staffchatcolor "&b" becomes "hello §ball", and then
            // {player}, {server} and {message} are replaced in the layout.
            sendmessage = messageall.replace("{player}", playername).replace("{server}", servername).replace("{message}", message);
        } else {
            System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
        }
        // Translation runs after the player's text has been put in, so '&' codes that players type
        // also become colours.
        sendmessage = ChatColor.translateAlternateColorCodes('&', sendmessage);

        for (ProxiedPlayer staff : getProxy().getPlayers()) {
            // The permission node is read from the config again for each player, so an edited
            // config takes effect on the next message.
            if (staff.hasPermission(getConfig().getString("staffchatreadperm")) && !isMutedPlayer(staff)) {
                staff.sendMessage(new TextComponent(sendmessage));
            }
        }

        // The console gets the raw message without layout or colours.
        System.out.println("[StaffChat] " + playername + ": " + premessage);
        // Colour codes are stripped, so Discord receives plain text such as "[StaffChat] [lobby]
        // alex: plain".
        DiscordManagement.sendMessage(ChatColor.stripColor(sendmessage));
    }

    public void broadcastStaffJoin(String playername) {
        broadcastStaff("join", "[+] ", playername);
    }

    public void broadcastStaffLeave(String playername) {
        broadcastStaff("leave", "[-] ", playername);
    }

    /**
     * Sends announce-staff-EVENT-msg with {player} filled to every holder of
     * announce-staff-EVENT-perm, while announce-staff-EVENT is on.
     */
    private void broadcastStaff(String event, String sign, String playername) {
        // BungeeCord's getBoolean returns false for a missing key, so an absent switch means no
        // notice.
        if (!getConfig().getBoolean("announce-staff-" + event)) {
            return;
        }
        // The console line is printed even when no staff member is online to receive the notice.
        System.out.println(sign + playername);
        String messageall = getConfig().getString("announce-staff-" + event + "-msg");
        String message = "";
        // A template without {player} leaves message empty, and permission holders then receive an
        // empty line.
        if (messageall.contains("{player}")) {
            message = messageall.replace("{player}", playername);
        } else {
            System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
        }
        for (ProxiedPlayer staff : getProxy().getPlayers()) {
            // Muted staff are not filtered out here, unlike in staff chat, so they still get join
            // and leave notices.
            if (staff.hasPermission(getConfig().getString("announce-staff-" + event + "-perm"))) {
                staff.sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
            }
        }
    }

    public void consoleSend(String message) {
        getProxy().getConsole().sendMessage(new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
    }

    // AFK, muted and toggled players

    public void addAFKPlayer(ProxiedPlayer p) {
        // The list does not check for duplicates: adding twice stores two entries, and one remove
        // call drops only one of them. The same holds for the muted and toggled lists.
        afkuuids.add(p.getUniqueId());
    }

    public void removeAFKPlayer(ProxiedPlayer p) {
        afkuuids.remove(p.getUniqueId());
    }

    public boolean isAFKPlayer(ProxiedPlayer p) {
        return afkuuids.contains(p.getUniqueId());
    }

    public void addMutedPlayer(ProxiedPlayer p) {
        muteduuids.add(p.getUniqueId());
    }

    public void removeMutedPlayer(ProxiedPlayer p) {
        muteduuids.remove(p.getUniqueId());
    }

    public boolean isMutedPlayer(ProxiedPlayer p) {
        return muteduuids.contains(p.getUniqueId());
    }

    public void addToggledPlayer(ProxiedPlayer p) {
        toggleduuids.add(p.getUniqueId());
    }

    public void removeToggledPlayer(ProxiedPlayer p) {
        toggleduuids.remove(p.getUniqueId());
    }

    public boolean isToggledPlayer(ProxiedPlayer p) {
        return toggleduuids.contains(p.getUniqueId());
    }

    /**
     * Returns null until onEnable has run.
     */
    public static Main getInstance() {
        return instance;
    }
}
