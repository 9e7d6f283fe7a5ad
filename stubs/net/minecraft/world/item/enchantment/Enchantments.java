// Stand-in for Minecraft 1.20.6: the vanilla enchantments the mod and its host use, registered in vanilla order.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment PROTECTION = register("protection", new ProtectionEnchantment());
    public static final Enchantment FIRE_PROTECTION = register("fire_protection", new ProtectionEnchantment());
    public static final Enchantment FEATHER_FALLING = register("feather_falling", new ProtectionEnchantment());
    public static final Enchantment BLAST_PROTECTION = register("blast_protection", new ProtectionEnchantment());
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection", new ProtectionEnchantment());
    /**
     * Sixth here; in the game respiration and others come before unbreaking, so its registry
     * position differs.
     */
    public static final Enchantment UNBREAKING = register("unbreaking", new Enchantment());

    private static Enchantment register(String name, Enchantment enchantment) {
        return Registry.register(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("minecraft", name), enchantment);
    }
}
