/*
 * Gives each test a server of its own. start builds a StandInServer in the test's temporary
 * folder, wraps it in a Console and enables SyreLin. run and move then drive it with console
 * lines, block reads the world, and edit rewrites a data file under plugins/SyreLin. stop shuts
 * the server down after every test.
 */
package com.syrelin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInServer;

/**
 * Starts SyreLin in the stand-in server, in a fresh server folder, and drives it with console lines.
 */
abstract class StandInTest {
    /**
     * JUnit gives each test a new empty folder, so the plug-in's data files start afresh every
     * time.
     */
    @TempDir
    File folder;
    StandInServer server;
    Console console;
    SyreLin plugin;

    /** Starts the server with the named optional plug-ins, past the brush reload 20 ticks after enable. */
    void start(String... installed) throws Exception {
        server = new StandInServer(folder, installed);
        console = new Console(server);
        plugin = (SyreLin) server.start();
        server.tick(20);
    }

    /** Runs the console lines and returns what they printed, each printed line ending in a newline. */
    String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) {
            // Each printed line gets its own newline, so assertions can match whole lines ending
            // in "\n".
            console.run(line).forEach(output -> printed.append(output).append('\n'));
        }
        return printed.toString();
    }

    /** Moves wait out BrushListener's 50 ms throttle of preview updates. */
    String move(String line) throws InterruptedException {
        // The sleep comes before the line, so consecutive moves are at least 60 ms apart.
        Thread.sleep(60);
        return run(line);
    }

    /** Steve joins as an op, stands at 0.5 66 0.5 and holds the brush in slot 0. */
    Player steveHolds(String brush) {
        run("join Steve", "op Steve", "tp Steve 0.5 66 0.5", "eb give Steve " + brush);
        return server.getPlayer("Steve");
    }

    File dataFile(String name) {
        return new File(folder, "plugins/SyreLin/" + name);
    }

    void edit(String name, String from, String to) throws IOException {
        String text = Files.readString(dataFile(name).toPath());
        // Failing here stops an edit whose text no longer matches from silently changing nothing.
        assertTrue(text.contains(from), name + " lacks " + from);
        Files.writeString(dataFile(name).toPath(), text.replace(from, to));
    }

    Material block(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z).getType();
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
