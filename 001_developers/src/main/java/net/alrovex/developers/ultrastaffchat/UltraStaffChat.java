/*
 * Bukkit plugin entry point that registers three commands and three listeners and holds the state
 * they share. The executors and listeners fetch this object through the static instance when they
 * are constructed, so onEnable must assign it before creating them. It keeps the players who
 * toggled staff chat on. It fills config templates that use {player} and {message} placeholders
 * and sends the result to each online player holding the configured permission. Each send also
 * writes a plain line to standard output.
 */
package net.alrovex.developers.ultrastaffchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.alrovex.developers.ultrastaffchat.bukkit.Metrics;
import net.alrovex.developers.ultrastaffchat.commands.StaffChatCommand;
import net.alrovex.developers.ultrastaffchat.commands.StaffChatToggleCommand;
import net.alrovex.developers.ultrastaffchat.commands.UltraStaffChatCommand;
import net.alrovex.developers.ultrastaffchat.events.ChatEvent;
import net.alrovex.developers.ultrastaffchat.events.JoinEvent;
import net.alrovex.developers.ultrastaffchat.events.LeaveEvent;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class UltraStaffChat extends JavaPlugin {

	public static UltraStaffChat instance;
    
	public String newversion = "1.0.0";
	public Boolean updateNeeded = false;
	public Integer updatenotificationtime = 1;
	public TimeUnit updatenotificationtimeunit = TimeUnit.HOURS;
	public Boolean updatetodatenotificationsent = false;

	/**
	 * Synchronized because ChatEvent reads it inside AsyncPlayerChatEvent, which can fire off the
	 * main thread; it holds UUIDs and lives only in memory, so toggles reset when the plugin
	 * restarts.
	 */
	public List<UUID> toggleduuids = Collections.synchronizedList(new ArrayList<>());

	
    
    @Override
    public void onEnable() {
    	getLogger().info("Plugin Starting...");
    	// Must come before the executors and listeners below, whose field initializers call
    	// getInstance().
    	instance = this;
    	config();
        getCommand("ultrastaffchat").setExecutor(new UltraStaffChatCommand());
        getCommand("staffchat").setExecutor(new StaffChatCommand());
        getCommand("staffchattoggle").setExecutor(new StaffChatToggleCommand());

        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new ChatEvent(), this);
        pm.registerEvents(new JoinEvent(), this);
        pm.registerEvents(new LeaveEvent(), this);
        
        new Metrics(this);
        
        getLogger().info("Plugin Started!");
    }

    @Override
    public void onDisable() {
    	getLogger().info("Plugin Disabled!");
    }
    
    public void config() {
    	// Copies keys from the bundled default config into the loaded one, then writes the file,
    	// so keys missing on disk are filled in.
    	getConfig().options().copyDefaults(true);
    	saveConfig();
    }
    
    /**
     * Fills the staffchatlayout template with the sender name and text, then sends it to each
     * online holder of staffchatreadperm. If the layout lacks {player} or {message}, an error is
     * logged, that step is skipped, and the line is built from an empty string.
     */
    public void broadcastToAllStaff(String premessage, String playername) {
    	String messageall = getConfig().getString("staffchatlayout"); // get whole layout
    	String message1 = "";
    	String message2 = "";
    	String message = null;
    	if (messageall.contains("{player}")) {
    		 message1 = messageall.replace("{player}", playername); // replace with playername
    	} else {System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");}
    	
    	if (messageall.contains("{message}")) { // Only used if message arguments are used. 
    	
         // Each space becomes a space plus the staff chat color, so the color carries past every
         // word: with staffchatcolor "&b", "hi all" becomes "hi §ball". The whole line is
         // translated again on send, so & codes the player typed are translated too.
         message = premessage.replace(" ", " " + ChatColor.translateAlternateColorCodes('&',getConfig().getString("staffchatcolor"))); // Need to keep adding staffchatcolor
    	 message2 = message1.replace("{message}", message); // replace with message
    	} else {System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");}
    	
    	for (Player staff : Bukkit.getOnlinePlayers()) {
    		if (staff.hasPermission(getConfig().getString("staffchatreadperm"))) {
    			staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message2));
    		}
    	}
    	// The console copy uses the raw text, without the layout or colors.
    	System.out.println("[StaffChat] " + playername + ": " + premessage);
    }
    
    /**
     * Returns at once when join announcements are off; the same permission picks the recipients,
     * and the template is re-read and filled once per recipient.
     */
    public void broadcastStaffJoin(String playername) {
    	if (!getConfig().getBoolean("announce-staff-join")) {return;}
    	System.out.println("[+] " + playername);
    	for (Player staff : Bukkit.getOnlinePlayers()) {
    		if (staff.hasPermission(getConfig().getString("announce-staff-join-perm"))) {
    			String messageall = getConfig().getString("announce-staff-join-msg"); // get whole layout
    	    	String message1 = "";
				if (messageall.contains("{player}")) {
    	    		 message1 = messageall.replace("{player}", playername); // replace with playername
    	    	} else {System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");}
				
				staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message1));
    		}
    	}
    }
    
    public void broadcastStaffLeave(String playername) {
    	if (!getConfig().getBoolean("announce-staff-leave")) {return;}
    	System.out.println("[-] " + playername);
    	for (Player staff : Bukkit.getOnlinePlayers()) {
    		if (staff.hasPermission(getConfig().getString("announce-staff-leave-perm"))) {
    			String messageall = getConfig().getString("announce-staff-leave-msg"); // get whole layout
    	    	String message1 = "";
				if (messageall.contains("{player}")) {
    	    		 message1 = messageall.replace("{player}", playername); // replace with playername
    	    	} else {System.out.println("[UltraStaffChat] [ERROR] Config format is wrong!");}
				
				staff.sendMessage(ChatColor.translateAlternateColorCodes('&',message1));
    		}
    	}
    }
    
    public void addToggledPlayer(Player p) {
    	toggleduuids.add(p.getUniqueId());
    }
    public void removeToggledPlayer(Player p) {
    	toggleduuids.remove(p.getUniqueId());
    }
    public boolean isToggledPlayer(Player p) {
    	if (toggleduuids.contains(p.getUniqueId())) {return true;} else {return false;}
    }
    
    
    
    public static UltraStaffChat getInstance() {
		return instance;
	}
    
    
    
}
