// Stand-in for Iris: the shader pack in use, read from disk again on reload.
package net.irisshaders.iris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

public final class Iris {
    private static Path currentPack;
    private static int reloads;

    private Iris() {
    }

    public static boolean isPackInUseQuick() {
        return currentPack != null;
    }

    public static void setCurrentPack(Path pack) {
        currentPack = pack;
    }

    public static void reload() throws IOException {
        if (currentPack != null && !Files.exists(currentPack)) {
            throw new NoSuchFileException(currentPack.toString());
        }
        reloads++;
    }

    public static int reloads() {
        return reloads;
    }
}
