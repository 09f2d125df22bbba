// Stand-in for Minecraft's client player; it keeps the messages shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /**
     * The actionBar flag is ignored and the message is only recorded, unlike Minecraft, which
     * shows it on the action bar when the flag is true.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }
}
