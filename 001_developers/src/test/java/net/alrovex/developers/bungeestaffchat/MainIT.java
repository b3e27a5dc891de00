/*
 * Integration tests for the packaged proxy plugin. Each test starts StandIn.run through
 * TypedLines.run with scripted lines: join a player with a server and permission nodes, chat as a
 * player, quit, wait a number of milliseconds, or type a bare console command. The assertions
 * search the combined output, where "[name]" marks what that player received. Before each test the
 * saved config is deleted, so the plugin writes its bundled defaults again unless the test writes
 * a config first.
 */
package net.alrovex.developers.bungeestaffchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import net.alrovex.developers.TypedLines;
import net.md_5.bungee.StandIn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the packaged plug-in in the BungeeCord stand-in on typed lines and reads what it prints.
 */
class MainIT {

    /**
     * The tests expect the plugin's data folder at this path, relative to the working directory.
     */
    static final Path CONFIG = Path.of("plugins", "UltraStaffChat", "config.yml");
    /**
     * The leading space lets this string be appended directly to a join line, which grants every
     * node it lists.
     */
    static final String STAFF = " ultrastaffchat.read ultrastaffchat.talk ultrastaffchat.toggle ultrastaffchat.mute ultrastaffchat.afk ultrastaffchat.join ultrastaffchat.leave ultrastaffchat.update";

    static String run(String... lines) throws Exception {
        // The current directory is passed as the place to load plugins from.
        return TypedLines.run(typed -> StandIn.run(typed, List.of(new File("."))), lines);
    }

    /**
     * Writes the bundled config.yml with one setting changed, before the plug-in starts.
     */
    static void configure(String setting, String value) throws Exception {
        // Reads config.yml from inside the built jar through a jar: URL, so the tests edit the
        // same defaults the plugin ships.
        try (InputStream in = new URL("jar:" + new File("UltraStaffChat-BungeeCord.jar").toURI() + "!/config.yml").openStream()) {
            String bundled = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Files.createDirectories(CONFIG.getParent());
            // (?m) makes ^ and $ match at each line, so only the "setting:" line is replaced; for
            // example "staffchat-afk-enabled" with "false" gives "staffchat-afk-enabled: false".
            Files.writeString(CONFIG, bundled.replaceAll("(?m)^" + setting + ":.*$", setting + ": " + value));
        }
    }

    static String staffLine(String server, String player, String message) {
        // Expected staff chat line. The caller passes the message with the colour already placed
        // after each space, as in "hello §ball".
        return "§f§c[StaffChat] §7[" + server + "] §f" + player + "§7: §b" + message;
    }

    @BeforeEach
    void removeSavedConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Tests that need an update answer set TypedLines.latest after this call.
        TypedLines.offline();
    }

    @Test
    void startWritesConfigAndChecksForUpdates() throws Exception {
        // The plugin runs 1.0, so an answer of "1.1" makes the check report it outdated.
        TypedLines.latest = "1.1";
        String out = run("wait 1000");
        assertTrue(Files.readString(CONFIG).contains("discord-link-username:"));
        assertTrue(out.contains("INFO [UltraStaffChat] Plugin Started!"), out);
        assertTrue(out.contains("Please update UltraStaffChat!"), out);
    }

    @Test
    void versionCommandAnswersPlayerAndConsole() throws Exception {
        String out = run("join pat lobby", "chat pat /usc", "usc");
        assertTrue(out.contains("[pat] §f§c§lUltraStaffChat §cVersion 1.0 §cBy §c§lSam Rivera.\n§cCopyright 2019 §c§lSam Rivera§c. (click https://www.spigotmc.org/resources/ultrastaffchat-100-customizable-bungeecord.68956/)"), out);
        assertTrue(out.contains("\nUltraStaffChat Version 1.0 By Sam Rivera"), out);
    }

    @Test
    void afkIsToldToAfkPermissionHolders() throws Exception {
        // pat joins without permissions and must not see the AFK notice; the second /scafk
        // switches alex back.
        String out = run("join alex lobby" + STAFF, "join sam survival" + STAFF, "join pat lobby", "chat alex /scafk", "chat alex /scafk");
        assertTrue(out.contains("[sam] §f§ealex §7is now AFK."), out);
        assertTrue(out.contains("[alex] §f§ealex §7is back."), out);
        assertFalse(out.contains("[pat] §f§ealex"), out);
    }

    @Test
    void mutedStaffGetNoStaffChatUntilUnmuted() throws Exception {
        String out = run("join alex lobby" + STAFF, "join sam survival" + STAFF, "chat sam /scmute", "chat alex #first", "chat sam /scmute", "chat alex #second");
        assertTrue(out.contains("[sam] §f§cStaff chat muted."), out);
        assertFalse(out.contains("[sam] " + staffLine("lobby", "alex", "first")), out);
        assertTrue(out.contains("[alex] " + staffLine("lobby", "alex", "first")), out);
        assertTrue(out.contains("[sam] §f§aStaff chat unmuted."), out);
        assertTrue(out.contains("[sam] " + staffLine("lobby", "alex", "second")), out);
    }

    @Test
    void toggledChatGoesToStaffChatWithTheServerName() throws Exception {
        String out = run("join alex lobby" + STAFF, "join pat lobby", "chat alex /sctoggle", "chat alex secret", "chat alex #once",
                "chat alex /usc", "chat alex /sctoggle", "chat alex public");
        assertTrue(out.contains("[alex] " + staffLine("lobby", "alex", "secret")), out);
        assertFalse(out.contains("<alex> secret"), out);
        // The split count minus one gives the number of occurrences, so "#once" sent while toggled
        // must reach staff chat exactly once.
        assertEquals(1, out.split("\\[StaffChat\\] alex: once").length - 1, out);
        assertTrue(out.contains("[alex] §f§c§lUltraStaffChat"), out);
        assertTrue(out.contains("[pat] <alex> public"), out);
    }

    @Test
    void commandsAnswerWhenDisabledOrWithoutPermission() throws Exception {
        String out = run("join pat lobby", "chat pat /scafk", "chat pat /scmute", "chat pat /sctoggle");
        // Three refusals split the output into four pieces.
        assertEquals(4, out.split("\\[pat\\] §f§cYou do not have permission to do that.").length, out);
        for (String setting : List.of("staffchat-afk-enabled", "staffchat-mute-enabled", "staffchat-toggle-enabled")) {
            // configure starts again from the bundled copy on each pass, so only one switch is off
            // at a time.
            configure(setting, "false");
            out = run("join alex lobby" + STAFF, "chat alex /scafk", "chat alex /scmute", "chat alex /sctoggle");
            // Two pieces means exactly one "Command Disabled." answer: only the switched-off
            // command refuses.
            assertEquals(2, out.split("\\[alex\\] §f§cCommand Disabled.").length, out);
        }
    }

    @Test
    void prefixedChatReachesStaffOnOtherServers() throws Exception {
        String out = run("join alex lobby" + STAFF, "join sam survival" + STAFF, "join pat survival", "chat sam #hello all");
        // The colour code reapplied after the space shows the message body went through
        // SendToAllStaffOnline; pat, who has no permissions, receives nothing.
        assertTrue(out.contains("[alex] " + staffLine("survival", "sam", "hello §ball")), out);
        assertTrue(out.contains("[StaffChat] sam: hello all"), out);
        assertFalse(out.contains("[pat]"), out);
    }

    @Test
    void joinAndUpdateNoticesComeLateAndLeaveAtOnce() throws Exception {
        // The console's version line marks the time: about 4 s, then 7 s after the joins.
        TypedLines.latest = "1.1";
        String out = run("wait 1000", "join alex lobby" + STAFF, "join sam survival" + STAFF, "join pat lobby", "quit sam",
                "wait 3000", "usc", "wait 3000", "usc", "wait 5000");
        int at = 0;
        for (String line : List.of("[alex] §f§esam §7left the network.", "UltraStaffChat Version", "[alex] §f§ealex §7joined the network.",
                "UltraStaffChat Version", "[alex] §f§cUltraStaffChat 1.0 is outdated, 1.1 is out. (click ")) {
            // The search continues from the last match, so each expected line must appear after
            // the previous one.
            at = out.indexOf(line, at);
            assertTrue(at >= 0, line + " not in order in " + out);
        }
        assertFalse(out.contains("[pat] §f§cUltraStaffChat"), out);
    }

    @Test
    void staffChatIsPostedToDiscord() throws Exception {
        List<String> posted = new ArrayList<>();
        // Port 0 takes a free port. The handler answers 204 to the first two posts and 500 after
        // that, so the third post fails.
        HttpServer discord = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        discord.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(posted.size() < 3 ? 204 : 500, -1);
            exchange.close();
        });
        discord.start();
        try {
            // The single quotes make YAML read the URL as a plain string.
            String url = "'http://127.0.0.1:" + discord.getAddress().getPort() + "/hook'";
            configure("discord-link-url", url);
            // This edits the file configure just wrote, so both the URL and the switch are kept.
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("discord-link-enabled: false", "discord-link-enabled: true"));
            run("join alex lobby" + STAFF, "chat alex #plain");
            assertEquals("{\"content\":\"[StaffChat] [lobby] alex: plain\",\"username\":\"UltraStaffChat\"}", posted.get(0));
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("discord-link-embed: false", "discord-link-embed: true"));
            // "#refused" is the third post, so it gets the 500 answer and the plugin reports a
            // webhook error in the output.
            String out = run("join alex lobby" + STAFF, "chat alex #embedded", "chat alex #refused");
            assertEquals("{\"username\":\"UltraStaffChat\",\"embeds\":[{\"description\":\"[StaffChat] [lobby] alex: embedded\",\"footer\":{\"text\":\"UltraStaffChat - Version 1.0\"}}]}", posted.get(1));
            assertTrue(out.contains("§f§c§lERROR: §cThere was a error while executing the WebHook.\n§f§c§lERROR: §cThis may be cause"), out);
        } finally {
            discord.stop(0);
        }
    }
}
