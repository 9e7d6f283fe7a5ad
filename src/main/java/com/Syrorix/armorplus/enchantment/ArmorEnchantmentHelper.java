/*
 * Computes Unbreaking and Protection levels from an enhancement tier and reads and writes the
 * ArmorPlus values kept in an item stack's tag. applyCustomEnchantments stores both levels in a
 * "HiddenEnchantments" compound and records the tier and its name, but it does not set the
 * "armorplus_enhanced" flag. The block-count and armor-type getters return values only when that
 * flag is set. Both level formulas are capped by the configured maxTierLevel.
 */
package com.Syrorix.armorplus.enchantment;

import com.Syrorix.armorplus.config.ArmorPlusConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;

public class ArmorEnchantmentHelper {

    public enum ArmorType {
        IRON("iron"),
        DIAMOND("diamond"),
        NETHERITE("netherite");

        private final String name;

        ArmorType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getBlockType() {
            return switch (this) {
                case IRON -> "minecraft:iron_block";
                case DIAMOND -> "minecraft:diamond_block";
                case NETHERITE -> "minecraft:netherite_block";
            };
        }
    }

    /**
     * With a configured maximum of 5, tier 3 gives Unbreaking 3 and tier 7 gives 5.
     */
    public static int calculateUnbreakingLevel(int tierLevel) {
        if (tierLevel <= 0) return 0;

        // Unbreaking level follows the tier, capped at the configured maximum
        int maxLevel = ArmorPlusConfig.COMMON.maxTierLevel.get();
        return Math.min(maxLevel, tierLevel);
    }

    public static int calculateProtectionLevel(int tierLevel) {
        if (tierLevel < 2) return 0;

        // Level 2-3: Protection I
        // Level 4-5: Protection II
        // Level 6-7: Protection III
        // Level 8-9: Protection IV
        int maxLevel = ArmorPlusConfig.COMMON.maxTierLevel.get();
        // Integer division halves the tier, so tier 5 gives 2 and tier 9 gives 4, still capped by
        // the same maxTierLevel used for Unbreaking.
        return Math.min(maxLevel, tierLevel / 2);
    }

    public static boolean isArmorPlusEnhanced(ItemStack stack) {
        // These checks run before the tag is read below, so a stack that fails them reports false
        // instead of reaching that read.
        if (stack.m_41619_() || !stack.m_41782_()) return false;

        CompoundTag tag = stack.m_41783_();
        return tag.m_128471_("armorplus_enhanced");
    }

    public static int getEnhancementBlockCount(ItemStack stack) {
        if (!isArmorPlusEnhanced(stack)) return 0;

        // Unenhanced stacks report 0, the same value assemble uses as the starting level.
        return stack.m_41783_().m_128451_("armorplus_block_count");
    }

    public static String getEnhancementArmorType(ItemStack stack) {
        // Null tells callers the stack has not been enhanced, so they fall back to detecting its
        // material.
        if (!isArmorPlusEnhanced(stack)) return null;

        return stack.m_41783_().m_128461_("armorplus_armor_type");
    }

    public static void applyCustomEnchantments(ItemStack itemStack, String materialType, int finalLevel) {
        // Returns with nothing written when the material is null or the level is zero or below.
        if (materialType == null || finalLevel <= 0) return;

        CompoundTag tag = itemStack.m_41784_();

        // Create a custom enchantments tag for ArmorPlus
        CompoundTag hiddenEnchantments;

        // An existing compound is reused, so a repeat call overwrites the stored levels instead of
        // adding a second set.
        if (tag.m_128441_("HiddenEnchantments")) {
            hiddenEnchantments = tag.m_128469_("HiddenEnchantments");
        } else {
            hiddenEnchantments = new CompoundTag();
            tag.m_128365_("HiddenEnchantments", hiddenEnchantments);
        }

        // Add Unbreaking enchantment
        int unbreakingLevel = calculateUnbreakingLevel(finalLevel);
        if (unbreakingLevel > 0) {
            hiddenEnchantments.m_128405_("minecraft:unbreaking", unbreakingLevel);
        }

        // Add Protection enchantment
        int protectionLevel = calculateProtectionLevel(finalLevel);
        if (protectionLevel > 0) {
            // Takes the first ProtectionEnchantment in registry iteration order; if none is
            // registered, only Unbreaking is stored.
            Enchantment protectionEnchantment = BuiltInRegistries.f_256876_.m_123024_()
                    .filter(e -> e instanceof ProtectionEnchantment)
                    .findFirst()
                    .orElse(null);

            if (protectionEnchantment != null) {
                String protectionId = BuiltInRegistries.f_256876_.m_7981_(protectionEnchantment).toString();
                hiddenEnchantments.m_128405_(protectionId, protectionLevel);
            }
        }

        // Store ArmorPlus enhancement data
        tag.m_128405_("armorplus_tier", finalLevel);
        tag.m_128359_("armorplus_tier_name", getTierName(finalLevel));
    }

    public static String getTierName(int level) {
        // Level 5 falls through to "Adept", and anything above 8 is "Legendary".
        if (level <= 0) return "None";
        if (level <= 2) return "Novice";
        if (level <= 4) return "Apprentice";
        if (level <= 6) return "Adept";
        if (level <= 8) return "Master";
        return "Legendary";
    }

    public static int getEnhancementTier(ItemStack stack) {
        // Unlike the block-count getter, this does not check the enhanced flag; it only needs a
        // tag.
        if (!stack.m_41782_()) return 0;
        return stack.m_41783_().m_128451_("armorplus_tier");
    }

    public static String getEnhancementTierName(ItemStack stack) {
        if (!stack.m_41782_()) return "None";
        String name = stack.m_41783_().m_128461_("armorplus_tier_name");
        // "Unknown" separates a stack that has a tag but no stored name from an untagged stack,
        // which gets "None".
        return name.isEmpty() ? "Unknown" : name;
    }
}
