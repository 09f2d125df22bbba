// Stand-in for Sable's entry point: its helper and logger.
package dev.ryanhcode.sable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Sable {
    public static final SableHelper HELPER = new SableHelper();
    public static final Logger LOGGER = LoggerFactory.getLogger("Sable");

    private Sable() {
    }
}
