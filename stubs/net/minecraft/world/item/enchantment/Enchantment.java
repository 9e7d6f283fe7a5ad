// Stand-in for Minecraft 1.20.6: an enchantment; its id is its key in BuiltInRegistries.ENCHANTMENT.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
