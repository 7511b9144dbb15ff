/*
 * Clicks with a brush whose right-click action is CONSOLE and checks what its command lines
 * produce. Console commands run, [message] lines reach the player, <delay=N> holds a message back
 * N ticks, and %eb_...% placeholders are filled only when PlaceholderAPI is loaded.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsoleActionTest extends StandInTest {
    @Test
    void rightClickRunsTheConsoleLineAndSendsTheMessage() throws Exception {
        start();
        steveHolds("console");
        String clicked = run("click Steve right");
        assertTrue(clicked.contains("Available brushes:\n"), clicked);
        assertTrue(clicked.contains("- nexo\n"), clicked);
        assertFalse(clicked.contains("Unknown command"), clicked);
        assertTrue(clicked.endsWith("[to Steve] The console brush ran its command.\n"), clicked);
        // Only right click is bound, so left click produces no output.
        assertEquals("", run("click Steve left"));
    }

    private String clickCommands(String... installed) throws Exception {
        dataFile("").mkdirs();
        // Replaces the whole config before start, so console is the only configured brush.
        Files.writeString(dataFile("config.yml").toPath(), """
            brushes:
              console:
                material: STICK
                mechanics:
                  click_actions:
                    right_click: CONSOLE
                  commands:
                    - "[message] Hi<delay=20> there"
                    - "[message] &acolour %eb_color%"
                    - "[console] eb give Steve %eb_handbrush%"
                    - "[message] now<delay=x> too"
            """);
        start(installed);
        steveHolds("console");
        return run("click Steve right");
    }

    @Test
    void delaysTaggedMessagesAndFillsPlaceholders() throws Exception {
        String clicked = clickCommands("PlaceholderAPI");
        assertTrue(clicked.contains("[to Steve] colour #FFFFFF\n"), clicked);
        assertTrue(clicked.contains("Gave the console brush to Steve.\n"), clicked);
        // A delay that is not a number is left in the text, and the line is sent at once.
        assertTrue(clicked.contains("[to Steve] now<delay=x> too\n"), clicked);
        // The delayed message is not printed along with the others.
        assertFalse(clicked.contains("Hi"), clicked);
        int printed = server.getOutput().size();
        server.tick(19);
        // Nothing is printed after 19 ticks; the tagged line appears on the 20th with the tag
        // removed.
        assertEquals(printed, server.getOutput().size());
        server.tick(1);
        assertEquals(List.of("[to Steve] Hi there"), server.getOutput().subList(printed, server.getOutput().size()));
    }

    @Test
    void leavesPlaceholdersWithoutPlaceholderApi() throws Exception {
        String clicked = clickCommands();
        assertTrue(clicked.contains("[to Steve] colour %eb_color%\n"), clicked);
        // The unresolved %eb_handbrush% is passed to give as a brush name and refused.
        assertTrue(clicked.contains("Brush not found.\n"), clicked);
    }
}
