/*
 * Starts without optional plug-ins and checks that eb list, run from the console, prints each
 * built-in brush on its own "- name" line. It also checks that stop disables the plug-in.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends StandInTest {
    @Test
    void loadsFromPluginYmlAndListsBrushesAsTheConsole() throws Exception {
        start();
        String listed = run("eb list");
        assertTrue(listed.contains("Available brushes:"), listed);
        for (String brush : new String[] {"fine", "box", "ellipse", "line", "curve", "paint", "console", "nexo"}) {
            assertTrue(listed.contains("- " + brush + "\n"), listed);
        }
        assertTrue(run("stop").contains("SyreLin has been disabled!"));
    }
}
