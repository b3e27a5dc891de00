/*
 * Main plugin class: on enable it publishes itself through a static instance, fills in missing
 * config keys, attaches three command executors and three listeners, and starts a repeating async
 * update check. The three broadcast methods each read a template from config, fill its
 * placeholders, translate '&' color codes and send the result to every online player who has the
 * configured permission. Players who turn on staff chat toggle are tracked by UUID in a shared
 * list.
 */
package net.alrovex.developers.ultrastaffchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.alrovex.developers.ultrastaffchat.bukkit.Metrics;
import net.alrovex.developers.ultrastaffchat.commands.StaffChatCommand;
import net.alrovex.developers.ultrastaffchat.commands.StaffChatToggleCommand;
import net.alrovex.developers.ultrastaffchat.commands.UltraStaffChatCommand;
import net.alrovex.developers.ultrastaffchat.events.ChatEvent;
import net.alrovex.developers.ultrastaffchat.events.JoinEvent;
import net.alrovex.developers.ultrastaffchat.events.LeaveEvent;
import net.alrovex.developers.updatelib.UpdateLib;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class UltraStaffChat extends JavaPlugin {


    public static UltraStaffChat instance;
    public String newversion = "1.0.0";
    /**
     * Set by the async update task and read by JoinEvent when a player joins.
     */
    public Boolean updateNeeded = false;
    /**
     * Interval in seconds between update checks, multiplied by 20 to get ticks for the scheduler.
     */
    public Integer updatenotificationtimesec = 3600; // 1 hour
    /**
     * Lets the up-to-date notice log only once; an outdated result resets it, so the notice shows
     * again after a later update.
     */
    public Boolean updatetodatenotificationsent = false;
    /**
     * Wrapped so that single add, remove and contains calls are synchronized; iterating over it
     * would still need a manual lock.
     */
    public List<UUID> toggleduuids = Collections.synchronizedList(new ArrayList<>());

	@Override
    public void onEnable() {
        getLogger().info("Plugin Starting...");
	    // Must be set before the executors and listeners are built: JoinEvent reads getInstance()
	    // in a field initializer, so a later assignment would give it null.
	    instance = this;
        // Config
        config();
        // Commands
        getCommand("ultrastaffchat").setExecutor(new UltraStaffChatCommand());
        getCommand("staffchat").setExecutor(new StaffChatCommand());
        getCommand("staffchattoggle").setExecutor(new StaffChatToggleCommand());
        // Event Listeners
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ChatEvent(), this);
        pm.registerEvents(new JoinEvent(), this);
        pm.registerEvents(new LeaveEvent(), this);
        // Metrics
        new Metrics(this);
        // Update Notify
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, new Runnable() {
            @Override
            public void run() {
                // Runs off the server thread, first at once and then every
                // updatenotificationtimesec * 20 ticks (3600 * 20 = 72000 ticks, one hour at 20
                // ticks per second).
                if(UpdateLib.isUpToDate("72488",getDescription().getVersion())==false) {

					// NOT UP TO DATE
                    updatetodatenotificationsent = false;
                    updateNeeded = true;
                    // JoinEvent puts this value in place of {newversion} in its update message.
                    newversion = UpdateLib.newVersion;
                    getLogger().severe("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                    getLogger().severe("   Please update UltraStaffChat!   ");
                    getLogger().severe(" Download: http://updates.example/usc ");
                    getLogger().severe("= = = = [ ULTRASTAFFCHAT ] = = = = ");

                } else {
                    // Repeated checks that find the plugin current log nothing after the first
                    // one.
                    if(updatetodatenotificationsent==false){
						// UP TO DATE
                        updatetodatenotificationsent = true;
                        getLogger().info("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                        getLogger().info("      Running Latest Version!      ");
                        getLogger().info("  Thanks for using UltraStaffChat! ");
                        getLogger().info("= = = = [ ULTRASTAFFCHAT ] = = = = ");
                    }
                }
            }
        }, 0L, updatenotificationtimesec * 20);

        // Runs after everything is registered, so a wrong config-version only logs a warning and
        // the plugin still starts.
        if(getConfig().getInt("config-version")!=1){
            getLogger().severe("= = = = = = [ CONFIG ERROR ] = = = = = = ");
            getLogger().severe("          Config is outdated!!           ");
            getLogger().severe("        Please delete the config         ");
            getLogger().severe("         and then restart Spigot,        ");
            getLogger().severe("  then you can change the config again.  ");
            getLogger().severe("= = = = = = [ CONFIG ERROR ] = = = = = = ");
        }
        getLogger().info("Plugin Started!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin Disabled!");

    }


    public void config () {
        // copyDefaults(true) adds any keys missing from the bundled default config, and saveConfig
        // writes them to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Example: layout "&7{player}: {message}", staffchatcolor "&b", sender Steve, text "hi all"
     * gives "hi §ball" and then "&7Steve: hi §ball". After translation, each word after a space
     * starts in the staff chat color.
     */
    public void broadcastToAllStaff(String premessage, String playername){

        String messageall = getConfig().getString("staffchatlayout");
        String message1 = "";
        String message2 = "";
        String message = null;


        if(messageall.contains("{player}")){
            message1 = messageall.replace("{player}",playername);
        } else {
            System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
        }

        if(messageall.contains("{message}")){
            message = premessage.replace(" ", " " + ChatColor.translateAlternateColorCodes('&',getConfig().getString("staffchatcolor")));
            // {message} is replaced in message1, the copy that already has {player} filled in, so
            // both placeholders end up in the same string.
            message2 = message1.replace("{message}",message);
        } else {
            System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
        }

        for(Player staff : Bukkit.getOnlinePlayers()){
            if (staff.hasPermission(getConfig().getString("staffchatreadperm"))) {
                // The whole string is translated here, so any '&' codes the sender typed take
                // effect as well.
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message2));
            }
        }

        // The console log uses the raw text, without the layout or colors.
        System.out.println("[StaffChat] " + playername + ": " + premessage);

        return;
    }

    /**
     * Returns early when announcements are off; JoinEvent also checks this flag before calling.
     * The message template is read again for each recipient.
     */
    public void broadcastStaffJoin(String playername) {

        if (getConfig().getBoolean("announce-staff-join")==false) {
            return;
        }

        System.out.println("[+] " + playername);

        for(Player staff : Bukkit.getOnlinePlayers()){
            if (staff.hasPermission(getConfig().getString("announce-staff-join-perm"))) {
                String messageall = getConfig().getString("announce-staff-join-msg");
                String message1 = "";
                if(messageall.contains("{player}")){
                    message1 = messageall.replace("{player}",playername);
                } else {
                    System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
                }
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message1));
            }

        }
        return;
    }

    /**
     * Works like broadcastStaffJoin, but uses the leave keys and a "[-]" console prefix.
     */
    public void broadcastStaffLeave(String playername) {

        if (getConfig().getBoolean("announce-staff-leave")==false) {
            return;
        }

        System.out.println("[-] " + playername);

        for(Player staff : Bukkit.getOnlinePlayers()){
            if (staff.hasPermission(getConfig().getString("announce-staff-leave-perm"))) {
                String messageall = getConfig().getString("announce-staff-leave-msg");
                String message1 = "";
                if(messageall.contains("{player}")){
                    message1 = messageall.replace("{player}",playername);
                } else {
                    System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");
                }
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message1));
            }
        }
        return;
    }

    // Toggled players

    public void addToggledPlayer (Player p) {
        // A list allows duplicates, so a UUID added twice stays toggled after one removal.
        toggleduuids.add(p.getUniqueId());
        return;
    }

    public void removeToggledPlayer (Player p) {
        // The argument is a UUID, so this calls remove(Object) and drops only the first matching
        // entry.
        toggleduuids.remove(p.getUniqueId());
        return;
    }

    public boolean isToggledPlayer (Player p) {
        if(toggleduuids.contains(p.getUniqueId())==true) {
            return true;
        }
        return false;
    }

    public static UltraStaffChat getInstance() {
        return instance;
    }

}
