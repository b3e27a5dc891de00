/*
 * Integration tests for the Spigot staff-chat plugin. Each test runs StandIn.run on
 * UltraStaffChat.jar through TypedLines.run and checks the combined output, where "[name]" marks
 * what that player received. Before each test the saved config is deleted, so the plugin writes
 * its bundled defaults unless the test writes its own file first.
 */
package net.alrovex.developers.ultrastaffchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.alrovex.developers.TypedLines;

import org.bukkit.StandIn;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the packaged plug-in in the Spigot stand-in on typed lines and reads what it prints.
 */
class UltraStaffChatIT {

    static final Path CONFIG = Path.of("plugins", "UltraStaffChat", "config.yml");
    /**
     * The leading space lets this string be appended to a join line; it grants every node listed.
     */
    static final String STAFF = " ultrastaffchat.read ultrastaffchat.talk ultrastaffchat.toggle ultrastaffchat.join ultrastaffchat.leave ultrastaffchat.update";

    static String run(String... lines) throws Exception {
        return TypedLines.run(typed -> StandIn.run(typed, List.of(new File("UltraStaffChat.jar"))), lines);
    }

    static String staffLine(String player, String message) {
        // Unlike the proxy plugin's layout, this expected line has no server part.
        return "§c[StaffChat] §f" + player + "§7: §b" + message;
    }

    @BeforeEach
    void removeSavedConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        TypedLines.offline();
    }

    @Test
    void startWritesConfigAndChecksForUpdatesOffTheServerThread() throws Exception {
        TypedLines.latest = "1.1";
        TypedLines.answerDelay = 500;
        String out = run("ultrastaffchat", "wait 1500");
        String written = Files.readString(CONFIG);
        // These keys must be present in the config the plugin writes on first start.
        for (String key : List.of("config-version: 1", "staffchatlayout:", "staffchat-toggle-message-off:", "announce-staff-leave-msg:", "update-announce-msg:")) {
            assertTrue(written.contains(key), written);
        }
        // The console is answered while the check still waits for SpigotMC.
        int answered = out.indexOf("UltraStaffChat Version 1.0 By Sam Rivera");
        // The version answer must come before the update banner, so the console command is
        // answered while the check is still waiting.
        assertTrue(answered >= 0 && answered < out.indexOf("Please update UltraStaffChat!"), out);
        assertFalse(out.contains("CONFIG ERROR"), out);
    }

    @Test
    void staffChatReachesStaffOnly() throws Exception {
        // "staffchat from console" is typed at the console, so the sender name is CONSOLE.
        String out = run("join alex" + STAFF, "join sam" + STAFF, "join pat", "chat alex /staffchat hello staff", "staffchat from console");
        assertTrue(out.contains("[sam] " + staffLine("alex", "hello §bstaff")), out);
        assertTrue(out.contains("[alex] " + staffLine("alex", "hello §bstaff")), out);
        assertTrue(out.contains("[StaffChat] alex: hello staff"), out);
        assertTrue(out.contains("[sam] " + staffLine("CONSOLE", "from §bconsole")), out);
        // pat has no read permission and must get no staff chat line.
        assertFalse(out.contains("[pat] §c[StaffChat]"), out);
    }

    @Test
    void staffChatWithoutMessageOrPermission() throws Exception {
        String out = run("join alex" + STAFF, "join pat", "chat alex /sc", "chat pat /staffchat hi");
        // The usage line repeats the alias typed, "sc".
        assertTrue(out.contains("[alex] §cUsage: /sc <message>"), out);
        assertTrue(out.contains("[pat] §cYou do not have permission to do that."), out);
        assertFalse(out.contains("[StaffChat] pat"), out);
    }

    @Test
    void prefixedChatGoesToStaffChat() throws Exception {
        String out = run("join alex" + STAFF, "join pat", "chat alex #quiet word");
        assertTrue(out.contains("[alex] " + staffLine("alex", "quiet §bword")), out);
        assertFalse(out.contains("<alex>"), out);
    }

    @Test
    void toggledChatGoesToStaffChatAndCommandsAndPrefixPass() throws Exception {
        String out = run("join alex" + STAFF, "join pat", "chat alex /sctoggle", "chat alex secret", "chat alex #once",
                "chat alex /usc", "chat alex /sctoggle", "chat alex public");
        assertTrue(out.contains("[alex] §aYour chat now goes to staff chat."), out);
        assertTrue(out.contains("[alex] " + staffLine("alex", "secret")), out);
        // The split count minus one gives the occurrences: "#once" sent while toggled reaches
        // staff chat exactly once.
        assertEquals(1, out.split("\\[StaffChat\\] alex: once").length - 1, out);
        assertTrue(out.contains("[alex] §c§lUltraStaffChat §cVersion"), out);
        assertFalse(out.contains("<alex> secret"), out);
        assertTrue(out.contains("[alex] §cYour chat now goes to everyone."), out);
        assertTrue(out.contains("[pat] <alex> public"), out);
    }

    @Test
    void toggleDisabledOrWithoutPermission() throws Exception {
        String out = run("join pat", "chat pat /sctoggle");
        assertTrue(out.contains("[pat] §cYou do not have permission to do that."), out);
        Files.createDirectories(CONFIG.getParent());
        // The config holds only this key, and the plugin starts from this file.
        Files.writeString(CONFIG, "staffchat-toggle-enabled: false\n");
        out = run("join alex" + STAFF, "chat alex /sctoggle", "chat alex hi");
        assertTrue(out.contains("[alex] §cCommand Disabled."), out);
        // With toggling switched off, alex's chat stays in public chat.
        assertTrue(out.contains("[alex] <alex> hi"), out);
    }

    @Test
    void staffJoinAndLeaveAreAnnouncedWithTheUpdateNotice() throws Exception {
        TypedLines.latest = "1.1";
        // The first wait gives the update check time to answer before anyone joins; pat has no
        // permissions, so pat's join and quit are not announced.
        String out = run("wait 500", "join alex" + STAFF, "join sam" + STAFF, "join pat", "quit sam", "quit pat");
        assertTrue(out.contains("[alex] §esam §7joined the server."), out);
        assertTrue(out.contains("[alex] §esam §7left the server."), out);
        assertFalse(out.contains("pat §7"), out);
        // sam holds ultrastaffchat.update and gets the outdated notice on joining.
        assertTrue(out.contains("[sam] §cUltraStaffChat 1.0 is outdated, 1.1 is out."), out);
        assertFalse(out.contains("[pat] §cUltraStaffChat"), out);
    }

    @Test
    void versionCommandAnswersPlayerAndConsole() throws Exception {
        String out = run("join pat", "chat pat /usc", "ultrastaffchat");
        assertTrue(out.contains("[pat] §c§lUltraStaffChat §cVersion 1.0 §cBy §c§lSam Rivera.\n§cCopyright 2019"), out);
        assertTrue(out.contains("\nUltraStaffChat Version 1.0 By Sam Rivera"), out);
    }

    @Test
    void wrongConfigIsReported() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // A newer config-version and a layout without {message} cause both the outdated warning
        // and the format error.
        Files.writeString(CONFIG, "config-version: 2\nstaffchatlayout: '{player} said'\n");
        String out = run("join alex" + STAFF, "chat alex /sc hi");
        assertTrue(out.contains("Config is outdated!!"), out);
        assertTrue(out.contains("[UltraStaffChat] [ERROR] Config format is wrong!"), out);
        // With the layout rejected, alex receives an empty staff chat line.
        assertTrue(out.contains("[alex] \n"), out);
    }
}
