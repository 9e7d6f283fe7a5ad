// Stand-in for Minecraft 1.20.6: an enchantment of the protection family.
package net.minecraft.world.item.enchantment;

public class ProtectionEnchantment extends Enchantment {
}
