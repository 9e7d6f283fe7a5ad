// Stand-in for Minecraft 1.20.6: the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public static final StreamCodec<FriendlyByteBuf, CraftingBookCategory> STREAM_CODEC =
            StreamCodec.of((buffer, category) -> buffer.writeUtf(category.name()), buffer -> valueOf(buffer.readUtf()));
}
