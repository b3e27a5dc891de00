package net.alrovex.developers.ultramasssay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import net.alrovex.developers.ultramasssay.bukkit.Metrics;
import net.alrovex.developers.ultramasssay.commands.MassSayCommand;
import net.alrovex.developers.ultramasssay.commands.UltraMassSayCommand;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. onEnable registers both commands and starts the hourly update check.
 */
public final class UltraMassSay extends JavaPlugin {

    public static UltraMassSay instance;
    public Boolean updateNeeded = false;
    public String newversion = "";
    public Integer updatenotificationtime = 1;
    public TimeUnit updatenotificationtimeunit = TimeUnit.HOURS;
    public Boolean updatetodatenotificationsent = false;

    @Override
    public void onEnable() {

        // This must run before the executors below are built, because they read getInstance() when
        // they are constructed.
        UltraMassSay.instance = this; // Define instance to use getInstance
        getLogger().info("Plugin Starting...");

        /*
        Register MassSay Command with Executor
         */
        getCommand("masssay").setExecutor(new MassSayCommand());

        /*
        Register UltraMassSay Command with Executor
         */
        getCommand("ultramasssay").setExecutor(new UltraMassSayCommand());

        getLogger().info("Plugin Started! Using version " + getDescription().getVersion());

        /*
        Schedule Update Check using the scheduler every hour for 20/ticks * 60/seconds * 60/minutes = 72000 as server tps is 20/tps*
         */
        this.getServer().getScheduler().runTaskTimerAsynchronously(this, new Runnable() {
            @Override
            public void run() {
                // With a delay of 0, the first check runs as soon as the scheduler starts and then
                // repeats every hour of ticks, off the server thread, so a slow answer doesn't hold
                // up the server.
                updateCheck(); //Use Our UpdateCheck Method.
            }
        }, 0, 72000);

        /*
        BStats Metrics
         */
        new Metrics(this);

    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        getLogger().info("Plugin Disabled!");
    }

    public void updateCheck() {

            /*
            Create URL from SpigotMC to get latest version
             */
        URL url = null;
        try {
            url = new URL("https://api.spigotmc.org/legacy/update.php?resource=71997");
        } catch (MalformedURLException ignored) {
        }

        /*
        From URL Open Connection
         */
        URLConnection conn = null;
        try {
            conn = url.openConnection();
        } catch (IOException ignored) {
        }

        /*
        Try to use BufferedReader to Read From Connection
             */
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

        /*
        Read version from Spigot API Link Get String.
         */
            newversion = br.readLine().toString();
        } catch (IOException ignored) {
        }
        // Only an exact string match counts as current, so any difference from the fetched line is
        // reported as an update. If fetching fails, the value kept from the previous check is
        // compared; before any check has got an answer there is none, and nothing is reported.
        if(newversion.isEmpty()){
            return;
        }
        if(newversion.equals(getDescription().getVersion())){
            // The up-to-date banner is logged once per server run, while the update warning below
            // repeats on every check that differs.
            if(!updatetodatenotificationsent){

            /*
            We are Running the Latest Version :D
             */
            getLogger().info("= = = = = [ ULTRAMASSSAY ] = = = = =");
            getLogger().info("       Running Latest Version!      ");
            getLogger().info("    Thanks for using UltraMassSay!  ");
            getLogger().info("= = = = = [ ULTRAMASSSAY ] = = = = =");
            updatetodatenotificationsent = true;
            }
            updateNeeded = false;
        }else{
            /*
            We are NOT running the latest version :( have user update.
             */
            getLogger().severe("= = = = = [ ULTRAMASSSAY ] = = = = =");
            getLogger().severe("     Please update UltraMassSay!    ");
            getLogger().severe("  Download: http://downloads.example/update ");
            getLogger().severe("= = = = = [ ULTRAMASSSAY ] = = = = =");
            updateNeeded = true;
        }


    }

    /**
     * Returns null until onEnable has run.
     */
    public static UltraMassSay getInstance(){
        return instance;
    }



}
