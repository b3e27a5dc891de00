/*
 * Integration tests for the mass-say plugin. Each test runs StandIn.run on UltraMassSay.jar alone
 * and feeds it typed join, chat, wait and console lines through TypedLines.run. The tests then
 * check the order and presence of lines in the output, where "[name]" marks what that player
 * received.
 */
package net.alrovex.developers.ultramasssay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.alrovex.developers.TypedLines;

import org.bukkit.StandIn;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the packaged plug-in in the Spigot stand-in on typed lines and reads what it prints.
 */
class UltraMassSayIT {

    static String run(String... lines) throws Exception {
        return TypedLines.run(typed -> StandIn.run(typed, List.of(new File("UltraMassSay.jar"))), lines);
    }

    @BeforeEach
    void offline() {
        TypedLines.offline();
    }

    @Test
    void startsAndChecksForUpdatesAtOnceOffTheServerThread() throws Exception {
        TypedLines.latest = "1.1";
        // Delays the update answer by 500 ms, so the test can see whether the console is answered
        // before the check completes.
        TypedLines.answerDelay = 500;
        String out = run("ultramasssay", "wait 1500");
        assertTrue(out.contains("Plugin Started! Using version 1.0"), out);
        // The console is answered while the check still waits for SpigotMC.
        int answered = out.indexOf("UltraMassSay Version 1.0 By Alex Doe");
        // answered >= 0 rules out indexOf's -1 before the two positions are compared.
        assertTrue(answered >= 0 && answered < out.indexOf("Please update UltraMassSay!"), out);
    }

    @Test
    void massSayMakesEveryPlayerSayTheMessage() throws Exception {
        String out = run("join alex ultramasssay.masssay", "join sam", "chat alex /masssay hello all");
        // Each player's view must show both players saying the message: two players give four
        // lines.
        for (String line : List.of("[alex] <alex> hello all", "[alex] <sam> hello all", "[sam] <alex> hello all", "[sam] <sam> hello all")) {
            assertTrue(out.contains(line), out);
        }
    }

    @Test
    void massSayWithoutMessageSendsUsage() throws Exception {
        String out = run("join alex ultramasssay.masssay", "chat alex /masssay");
        // The usage line comes from the command returning false, and nothing was said in chat.
        assertTrue(out.contains("[alex] /masssay <message>"), out);
        assertFalse(out.contains("<alex>"), out);
    }

    @Test
    void massSayWithoutPermissionIsRefused() throws Exception {
        String out = run("join alex ultramasssay.masssay", "join sam", "chat sam /masssay hi");
        // sam joined without ultramasssay.masssay, so the command is refused before it runs.
        assertTrue(out.contains("[sam] You do not have permission to use /masssay."), out);
        assertFalse(out.contains("<sam> hi"), out);
    }

    @Test
    void versionCommandAnswersPlayerAndConsole() throws Exception {
        String out = run("join alex", "chat alex /ultramasssay", "ultramasssay");
        // The player first gets a sound, then the coloured version line.
        assertTrue(out.contains("[alex] sound ENTITY_ARROW_HIT_PLAYER\n[alex] §c§lUltraMassSay §cVersion 1.0 §cby"), out);
        assertFalse(out.contains("[alex] /ultramasssay"), out);
        assertTrue(out.contains("\nUltraMassSay Version 1.0 By Alex Doe"), out);
    }
}
