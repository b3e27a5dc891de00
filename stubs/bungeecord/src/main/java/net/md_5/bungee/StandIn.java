/*
 * Wires the real BungeeCord PluginManager and EventBus to a console loop: type turns each line
 * into a login, chat or disconnect event or a dispatched command on the reading thread, while the
 * two-thread executor runs scheduled tasks beside it. Most proxy methods give empty or fixed
 * answers; stop, broadcast and the channel calls do nothing.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a BungeeCord proxy, not the real one. {@code java -jar bungeecord-standin.jar
 * FOLDER...} loads the plug-in jars in those folders through the real PluginManager, enables them,
 * then reads typed lines until the input ends: "join NAME SERVER PERM...", "chat NAME TEXT", "quit
 * NAME", or else a console command. What a player gets is printed as "[NAME] TEXT" (a click URL
 * after it as " (click URL)"), what the console gets as it is. Scheduled tasks run on their own
 * threads with their delays, so the players are kept in a concurrent map. Players, their servers
 * and the console are plain proxies answering what the plug-ins ask of them.
 */
public class StandIn extends ProxyServer {

    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final Map<String, ProxiedPlayer> players = new ConcurrentSkipListMap<>();
    private final CommandSender console = answering(CommandSender.class, new Sender("CONSOLE", null, null));

    private final TaskScheduler scheduler = new TaskScheduler() {
        // Cancelling does nothing and schedule returns no task, so a plug-in cannot stop a task it
        // started; BungeeCord returns a ScheduledTask it can cancel.
        @Override
        public void cancel(int id) {
        }

        @Override
        public void cancel(ScheduledTask task) {
        }

        @Override
        public int cancel(Plugin plugin) {
            return 0;
        }

        @Override
        public ScheduledTask runAsync(Plugin owner, Runnable task) {
            return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
            executor.schedule(task, delay, unit);
            return null;
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
            executor.scheduleAtFixedRate(task, delay, period, unit);
            return null;
        }

        @Override
        public Unsafe unsafe() {
            return null;
        }
    };

    public StandIn() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println(record.getLevel() + " " + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // No library loader: the plug-ins name no libraries.
        pluginManager = new PluginManager(this, new Yaml(), new EventBus(logger), null);
    }

    public static void main(String[] args) throws IOException {
        run(new BufferedReader(new InputStreamReader(System.in)), Arrays.stream(args).map(File::new).toList());
    }

    public static void run(BufferedReader input, List<File> folders) throws IOException {
        StandIn proxy = new StandIn();
        // BungeeCord takes its instance once a JVM; a later run (a test) logs through the first.
        if (ProxyServer.getInstance() == null) {
            ProxyServer.setInstance(proxy);
        }
        folders.forEach(proxy.pluginManager::detectPlugins);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                proxy.type(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        proxy.pluginManager.getPlugins().forEach(Plugin::onDisable);
        proxy.executor.shutdownNow();
    }

    private void type(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                // The server info answers only getName and the connection only getInfo; every
                // other call on them gives null.
                ServerInfo info = answering(ServerInfo.class, (self, method, args) -> method.getName().equals("getName") ? words[2] : null);
                Server server = answering(Server.class, (self, method, args) -> method.getName().equals("getInfo") ? info : null);
                ProxiedPlayer player = answering(ProxiedPlayer.class, new Sender(words[1], server, Arrays.asList(words).subList(3, words.length)));
                players.put(words[1], player);
                pluginManager.callEvent(new PostLoginEvent(player, info, (event, error) -> { }));
            }
            case "chat" -> {
                ProxiedPlayer player = players.get(words[1]);
                String text = line.split(" ", 3)[2];
                if (pluginManager.callEvent(new ChatEvent(player, player.getServer(), text)).isCancelled()) {
                    return;
                }
                if (!text.startsWith("/")) {
                    String server = player.getServer().getInfo().getName();
                    players.values().stream().filter(other -> other.getServer().getInfo().getName().equals(server))
                            .forEach(other -> other.sendMessage("<" + player.getName() + "> " + text));
                } else if (!pluginManager.dispatchCommand(player, text.substring(1))) {
                    player.sendMessage("Unknown command: " + text);
                }
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerDisconnectEvent(players.get(words[1])));
                players.remove(words[1]);
            }
            default -> {
                if (!pluginManager.dispatchCommand(console, line)) {
                    System.out.println("Unknown command: " + line);
                }
            }
        }
    }

    private static <T> T answering(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /**
     * A player on a server, or with no server the console, which holds every permission.
     */
    private record Sender(String name, Server server, Collection<String> permissions) implements InvocationHandler {

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            return switch (method.getName()) {
                case "getName", "toString" -> name;
                case "getUniqueId" -> UUID.nameUUIDFromBytes(name.getBytes());
                case "getServer" -> server;
                case "hasPermission" -> permissions == null || permissions.contains(args[0]);
                case "equals" -> self == args[0];
                case "hashCode" -> System.identityHashCode(self);
                case "sendMessage" -> {
                    // The text is the last argument, so overloads that put a message type first
                    // print alike; a String prints as it is.
                    Object message = args[args.length - 1];
                    BaseComponent[] components = message instanceof BaseComponent one ? new BaseComponent[] {one}
                            : message instanceof BaseComponent[] many ? many : new BaseComponent[0];
                    StringBuilder text = new StringBuilder(components.length == 0 ? String.valueOf(message) : BaseComponent.toLegacyText(components));
                    for (BaseComponent component : components) {
                        if (component.getClickEvent() != null) {
                            text.append(" (click ").append(component.getClickEvent().getValue()).append(")");
                        }
                    }
                    System.out.println(server == null ? text : "[" + name + "] " + text);
                    yield null;
                }
                // Any other method throws UnsupportedOperationException, where a real player would
                // act on it.
                default -> throw new UnsupportedOperationException(method.getName());
            };
        }
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself and drops the arguments, where BungeeCord looks up translated
        // text.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        // Always null, though each player's id comes from its name as getUniqueId gives it.
        return null;
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return Map.of();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return null;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        return null;
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return null;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void stop(String reason) {
    }

    @Override
    public void registerChannel(String channel) {
    }

    @Override
    public void unregisterChannel(String channel) {
    }

    @Override
    public Collection<String> getChannels() {
        return List.of();
    }

    @Override
    public String getGameVersion() {
        return null;
    }

    @Override
    public int getProtocolVersion() {
        return 0;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        return null;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public void broadcast(String message) {
    }

    @Override
    public void broadcast(BaseComponent... message) {
    }

    @Override
    public void broadcast(BaseComponent message) {
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return List.of();
    }

    @Override
    public ProxyConfig getConfig() {
        // A fresh proxy on each call; it answers isLogCommands with false and everything else with
        // null.
        return answering(ProxyConfig.class, (self, method, args) -> method.getName().equals("isLogCommands") ? false : null);
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        return List.of();
    }

    @Override
    public Title createTitle() {
        return null;
    }

    @Override
    public Unsafe unsafe() {
        return null;
    }
}
