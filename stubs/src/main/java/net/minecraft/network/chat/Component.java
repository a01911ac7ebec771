// Stand-in for Minecraft's chat Component (the game is not served here): plain text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
