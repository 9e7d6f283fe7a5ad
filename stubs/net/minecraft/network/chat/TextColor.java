// Stand-in for Minecraft 1.20.6: a text colour.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;

public class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    /**
     * Reads "#RRGGBB".
     */
    public static DataResult<TextColor> parseColor(String color) {
        // Rejects names like "red", which the game accepts.
        if (!color.matches("#[0-9A-Fa-f]{6}")) {
            return DataResult.error(() -> "Invalid color: " + color);
        }
        return DataResult.success(new TextColor(Integer.parseInt(color.substring(1), 16)));
    }
}
