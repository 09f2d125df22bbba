// Stand-in for NeoForge's common packet listener extension.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.Connection;

public interface ICommonPacketListener {
    Connection getConnection();
}
