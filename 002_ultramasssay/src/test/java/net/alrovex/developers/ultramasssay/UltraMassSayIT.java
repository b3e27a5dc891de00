package net.alrovex.developers.ultramasssay;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.StandIn;
import org.junit.jupiter.api.Test;

/**
 * Runs the packaged plug-in in the Spigot stand-in on typed lines and reads what it prints.
 */
class UltraMassSayIT {

    static String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandIn.run(new BufferedReader(new StringReader(String.join("\n", lines))), List.of(new File("UltraMassSay.jar")));
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startsAndChecksForUpdatesAtOnce() throws Exception {
        String out = run();
        assertTrue(out.contains("Plugin Started! Using version 1.0"), out);
        // Offline, the fetched version stays "" and differs from the running one.
        assertTrue(out.contains("Please update UltraMassSay!"), out);
    }

    @Test
    void massSayMakesEveryPlayerSayTheMessage() throws Exception {
        String out = run("join alex ultramasssay.masssay", "join sam", "chat alex /masssay hello all");
        for (String line : List.of("[alex] <alex> hello all", "[alex] <sam> hello all", "[sam] <alex> hello all", "[sam] <sam> hello all")) {
            assertTrue(out.contains(line), out);
        }
    }

    @Test
    void massSayWithoutMessageSendsUsage() throws Exception {
        String out = run("join alex ultramasssay.masssay", "chat alex /masssay");
        assertTrue(out.contains("[alex] /masssay <message>"), out);
        assertFalse(out.contains("<alex>"), out);
    }

    @Test
    void massSayWithoutPermissionIsRefused() throws Exception {
        String out = run("join alex ultramasssay.masssay", "join sam", "chat sam /masssay hi");
        assertTrue(out.contains("[sam] You do not have permission to use /masssay."), out);
        assertFalse(out.contains("<sam> hi"), out);
    }

    @Test
    void versionCommandAnswersPlayerAndConsole() throws Exception {
        String out = run("join alex", "chat alex /ultramasssay", "ultramasssay");
        assertTrue(out.contains("[alex] sound ENTITY_ARROW_HIT_PLAYER\n[alex] §c§lUltraMassSay §cVersion 1.0 §cby"), out);
        assertTrue(out.contains("[alex] /ultramasssay"), out);
        assertTrue(out.contains("\nUltraMassSay Version 1.0 By Alex Doe"), out);
    }
}
