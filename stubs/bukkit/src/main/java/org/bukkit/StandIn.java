/*
 * Runs plug-ins as a Spigot server would for a scripted session: loading each jar, each typed line
 * and the final onDisable pass are each one task on the single server thread, waited for before
 * the next, so they never overlap; a task that throws prints its stack trace and the run goes on.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Spigot server, not the real one. {@code java -jar bukkit-standin.jar PLUGIN.jar...}
 * loads each plug-in from its jar (plugin.yml, its main class, config.yml as the defaults, data
 * folder plugins/NAME/), enables it, then reads typed lines until the input ends: "join NAME
 * PERM...", "chat NAME TEXT", "quit NAME", or else a console command. What a player gets is printed
 * as "[NAME] TEXT", what the console gets as it is. One server thread runs the lines; asynchronous
 * tasks run on threads of their own.
 */
public class StandIn implements Server {

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(2);
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new Sender("CONSOLE", null);

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in)), Arrays.stream(args).map(File::new).toList());
    }

    public static void run(BufferedReader input, List<File> jars) throws Exception {
        StandIn server = new StandIn();
        Bukkit.setServer(server);
        for (File jar : jars) {
            server.onThread(() -> server.load(jar));
        }
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String typed = line;
            server.onThread(Executors.callable(() -> server.type(typed)));
        }
        server.onThread(Executors.callable(() -> server.plugins.forEach(JavaPlugin::onDisable)));
        server.thread.shutdownNow();
        server.async.shutdownNow();
    }

    private void onThread(Callable<?> task) throws InterruptedException {
        try {
            thread.submit(task).get();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            PluginCommand command = new PluginCommand((String) info.get("usage"), (String) info.get("permission"));
            own.put(label, command);
            commands.put(label, command);
            for (Object alias : (List<?>) info.getOrDefault("aliases", List.of())) {
                // Labels and aliases share one map, so a later plug-in's name replaces an earlier
                // one; Spigot keeps both under a plug-in prefix.
                commands.put((String) alias, command);
            }
        });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) yml.get("name"), String.valueOf(yml.get("version")), own, loader.findResource("config.yml"));
        plugins.add(plugin);
        // Each plug-in is enabled right after it is loaded, before the next jar, whereas Spigot
        // loads all plug-ins first.
        plugin.onEnable();
        return plugin;
    }

    private void type(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                Player player = new Online(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
                players.put(words[1], player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "chat" -> players.get(words[1]).chat(line.split(" ", 3)[2]);
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
                players.remove(words[1]);
            }
            default -> command(console, line);
        }
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return new BukkitScheduler() {
            @Override
            public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
                // The plug-in argument is ignored and the returned task cannot be cancelled; a
                // tick is 50 ms, so delay 20 and period 40 start at 1000 ms and repeat every 2000
                // ms.
                async.scheduleAtFixedRate(() -> {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }, delay * 50, period * 50, TimeUnit.MILLISECONDS);
                return new BukkitTask() {
                };
            }
        };
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * The console, holding every permission, or the base of a player.
     */
    private class Sender implements CommandSender {

        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(permissions == null ? message : "[" + name + "] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }
    }

    private class Online extends Sender implements Player {

        Online(String name, Set<String> permissions) {
            super(name, permissions);
        }

        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(getName().getBytes());
        }

        @Override
        public Location getLocation() {
            return new Location();
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Only prints the sound name.
            System.out.println("[" + getName() + "] sound " + sound);
        }

        @Override
        public void chat(String msg) {
            if (msg.startsWith("/")) {
                command(this, msg.substring(1));
                return;
            }
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, msg);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                for (Player player : players.values()) {
                    player.sendMessage("<" + getName() + "> " + msg);
                }
            }
        }
    }
}
