// Stand-in for Minecraft 1.20.6: the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only two registries; the game has many.
 */
public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(new ResourceLocation("minecraft", "air"));
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>(null);
}
