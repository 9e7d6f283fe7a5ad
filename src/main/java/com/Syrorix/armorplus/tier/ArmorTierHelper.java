/*
 * Turns a tier level into enchantment levels and tier names, and reads and writes tier data in an
 * item stack's custom data component. applyTierEnchantments copies the stack's tag and caps the
 * unbreaking and protection levels with the configured maxTierLevel. It stores those levels under
 * HiddenEnchantments, adds the tier number and name, and then writes the tag back. The getters
 * read those same keys. getTierBlockCount and getTierArmorType answer only for stacks whose
 * armorplus_enhanced flag is true, and nothing in this class sets that flag.
 */
package com.Syrorix.armorplus.tier;

import com.Syrorix.armorplus.config.ArmorPlusConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;

public class ArmorTierHelper {
    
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
    }
    
    /**
     * Any tier from 1 upward gives unbreaking, capped by config: tier 5 with a maximum of 3 gives
     * 3, and tier 0 or a negative tier gives 0.
     */
    public static int calculateUnbreakingLevel(int tierLevel) {
        if (tierLevel <= 0) return 0;
        
        int maxLevel = ArmorPlusConfig.COMMON.maxTierLevel.get();
        return Math.min(maxLevel, tierLevel);
    }
    
    /**
     * Protection grows at half the tier rate, using integer division, and the config cap is
     * applied after halving. Tier 5 gives 2, tier 1 gives 0, and tier 9 with a maximum of 3 gives
     * min(3, 4) = 3.
     */
    public static int calculateProtectionLevel(int tierLevel) {
        if (tierLevel < 2) return 0;
        
        int maxLevel = ArmorPlusConfig.COMMON.maxTierLevel.get();
        return Math.min(maxLevel, tierLevel / 2);
    }
    
    /**
     * Проверяет, был ли предмет улучшен с помощью ArmorPlus (имеет тег armorplus_enhanced)
     */
    public static boolean isArmorPlusEnhanced(ItemStack stack) {
        if (stack.isEmpty()) return false;
        
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return false;
        
        // The contains check lets a stack without the key return false without copying the whole
        // tag.
        return customData.contains("armorplus_enhanced") && 
               customData.copyTag().getBoolean("armorplus_enhanced");
    }
    
    /**
     * Получает количество блоков, которое было использовано для улучшения
     */
    public static int getTierBlockCount(ItemStack stack) {
        // Returns 0 both for stacks that are not flagged and for flagged stacks that lack the
        // count key, because getInt defaults to 0.
        if (!isArmorPlusEnhanced(stack)) return 0;
        
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return 0;
        
        return customData.copyTag().getInt("armorplus_block_count");
    }
    
    /**
     * Получает тип брони для улучшения
     */
    public static String getTierArmorType(ItemStack stack) {
        // A stack that is not flagged gives null, but a flagged stack without the type key gives
        // an empty string, so callers have to handle both cases.
        if (!isArmorPlusEnhanced(stack)) return null;
        
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return null;
        
        return customData.copyTag().getString("armorplus_armor_type");
    }
    
    public static void applyTierEnchantments(ItemStack itemStack, String materialType, int finalLevel) {
        if (materialType == null || finalLevel <= 0) return;

        // copyTag works on a copy, so nothing on the stack changes until the set call at the end.
        CustomData customData = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        CompoundTag hiddenEnchantments;
        // Both branches leave hiddenEnchantments pointing at the compound that is stored inside
        // tag, so the puts below end up in tag. The new compound is attached before it is filled.
        if (tag.contains("HiddenEnchantments")) {
            hiddenEnchantments = tag.getCompound("HiddenEnchantments");
        } else {
            hiddenEnchantments = new CompoundTag();
            tag.put("HiddenEnchantments", hiddenEnchantments);
        }

        int unbreakingLevel = calculateUnbreakingLevel(finalLevel);
        if (unbreakingLevel > 0) {
            // An existing unbreaking entry is overwritten, not added to.
            hiddenEnchantments.putInt("minecraft:unbreaking", unbreakingLevel);
        }

        int protectionLevel = calculateProtectionLevel(finalLevel);
        if (protectionLevel > 0) {
            // Takes the first registry entry, in iteration order, whose class is
            // ProtectionEnchantment. Which enchantment that is depends on the registry's order.
            Enchantment protectionEnchantment = BuiltInRegistries.ENCHANTMENT.stream()
                    .filter(e -> e instanceof ProtectionEnchantment)
                    .findFirst()
                    .orElse(null);
            
            // If no matching enchantment exists, the protection level is skipped without any
            // signal.
            if (protectionEnchantment != null) {
                String protectionId = BuiltInRegistries.ENCHANTMENT.getKey(protectionEnchantment).toString();
                hiddenEnchantments.putInt(protectionId, protectionLevel);
            }
        }

        // The stored tier is finalLevel itself, not the capped enchantment levels.
        tag.putInt("armorplus_tier", finalLevel);
        tag.putString("armorplus_tier_name", getTierNameForMaterial(materialType, finalLevel));

        itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
    
    /**
     * Tiers 1–2 give Novice, 3–4 Apprentice, 5–6 Adept, 7–8 Master and 9 or higher Legendary; for
     * example, 5 gives "Adept".
     */
    public static String getTierName(int level) {
        if (level <= 0) return "None";
        if (level <= 2) return "Novice";
        if (level <= 4) return "Apprentice";
        if (level <= 6) return "Adept";
        if (level <= 8) return "Master";
        return "Legendary";
    }
    
    /**
     * Uses the same thresholds as getTierName(int). This is the name that applyTierEnchantments
     * stores on the stack.
     */
    public static String getTierNameForMaterial(String materialType, int level) {
        if (level <= 0) return "None";
        if (level <= 2) return "Novice";
        if (level <= 4) return "Apprentice";
        if (level <= 6) return "Adept";
        if (level <= 8) return "Master";
        return "Legendary";
    }
    
    /**
     * Reads the tier whether or not the enhanced flag is set, and gives 0 when the key is absent.
     */
    public static int getTierLevel(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return 0;
        
        return customData.copyTag().getInt("armorplus_tier");
    }
    
    /**
     * Gives "None" when the stack has no custom data at all, and "Unknown" when it has custom data
     * but no stored name.
     */
    public static String getTierName(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return "None";

        String tierName = customData.copyTag().getString("armorplus_tier_name");
        return tierName.isEmpty() ? "Unknown" : tierName;
    }
}
