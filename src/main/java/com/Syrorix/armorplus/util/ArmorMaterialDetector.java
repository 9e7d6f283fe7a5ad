/*
 * Works out which material an armor item is made of and which item is used to upgrade it. Each
 * lookup first asks SmartRecipeAnalyzer. If that returns nothing or throws, it falls back to a
 * static table that maps material names to item ids. getBlockForArmor calls detectArmorMaterial
 * when it falls back, so the analyzer can be asked twice for one stack.
 */
package com.Syrorix.armorplus.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ArmorMaterialDetector {
    
    // Резервный маппинг материала брони на тир-блок
    private static final Map<String, String> MATERIAL_TO_BLOCK = new HashMap<>();
    
    static {
        // Базовые маппинги
        MATERIAL_TO_BLOCK.put("leather", "minecraft:leather");
        // Chainmail and iron share the iron block, so the reverse lookup in getBlockMaterial
        // returns whichever of the two HashMap iteration reaches first.
        MATERIAL_TO_BLOCK.put("chainmail", "minecraft:iron_block");
        MATERIAL_TO_BLOCK.put("iron", "minecraft:iron_block");
        MATERIAL_TO_BLOCK.put("gold", "minecraft:gold_block");
        MATERIAL_TO_BLOCK.put("diamond", "minecraft:diamond_block");
        MATERIAL_TO_BLOCK.put("netherite", "minecraft:netherite_block");
        MATERIAL_TO_BLOCK.put("turtle", "minecraft:scute");
        MATERIAL_TO_BLOCK.put("copper", "minecraft:copper_block");
        MATERIAL_TO_BLOCK.put("emerald", "minecraft:emerald_block");
        MATERIAL_TO_BLOCK.put("lapis", "minecraft:lapis_block");
        MATERIAL_TO_BLOCK.put("redstone", "minecraft:redstone_block");
        MATERIAL_TO_BLOCK.put("coal", "minecraft:coal_block");
        MATERIAL_TO_BLOCK.put("obsidian", "minecraft:obsidian");
        MATERIAL_TO_BLOCK.put("slime", "minecraft:slime_block");
    }
    
    /**
     * УМНОЕ определение материала брони через рецепты
     */
    public static String detectArmorMaterial(ItemStack armorStack) {
        // Empty stacks and non-armor items return null before the analyzer is asked.
        if (armorStack.isEmpty() || !(armorStack.getItem() instanceof ArmorItem)) {
            return null;
        }
        
        // Any exception from the analyzer is swallowed, and the name-based fallback runs instead.
        try {
            // Сначала пробуем умный анализ через рецепты
            var smartInfo = SmartRecipeAnalyzer.analyzeArmorForTier(armorStack);
            if (smartInfo != null) {
                return smartInfo.materialName;
            }
        } catch (Exception e) {
            // Если умный анализ не работает, используем fallback
        }
        
        // Fallback по имени предмета
        Item item = armorStack.getItem();
        // Only the path is used and the namespace is dropped, so an item from another mod named
        // "iron_helmet" also resolves to iron.
        String itemName = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase();
        
        // Strips the slot suffix: "diamond_helmet" becomes "diamond" and "golden_boots" becomes
        // "golden".
        String cleanName = itemName.replace("_helmet", "")
                                   .replace("_chestplate", "")
                                   .replace("_leggings", "")
                                   .replace("_boots", "");
        
        // Removes a trailing "_armor", which is six characters, so "copper_armor" becomes
        // "copper".
        if (cleanName.endsWith("_armor")) {
            cleanName = cleanName.substring(0, cleanName.length() - 6);
        }
        
        if (MATERIAL_TO_BLOCK.containsKey(cleanName)) {
            return cleanName;
        }
        
        // A substring match catches names that are not exact keys, such as "golden" matching
        // "gold". HashMap order is unspecified, so a name that contains two keys may match either
        // one.
        for (String material : MATERIAL_TO_BLOCK.keySet()) {
            if (cleanName.contains(material)) {
                return material;
            }
        }
        
        return null;
    }
    
    /**
     * УМНОЕ получение блока для брони через рецепты
     */
    public static String getBlockForArmor(ItemStack armorStack) {
        try {
            var smartInfo = SmartRecipeAnalyzer.analyzeArmorForTier(armorStack);
            if (smartInfo != null && smartInfo.tierBlock != null) {
                return smartInfo.tierBlock.toString();
            }
        } catch (Exception e) {
            // Fallback к статическому маппингу
        }
        
        // Material names ending in "_planks" can only come from the analyzer, since no key in the
        // table ends that way. Such names are turned into a vanilla item id.
        String material = detectArmorMaterial(armorStack);
        if (material != null) {
            if (material.endsWith("_planks")) {
                return "minecraft:" + material;
            }
            // Gives null when the analyzer names a material that is not in the table.
            return MATERIAL_TO_BLOCK.get(material);
        }
        return null;
    }
    
    /**
     * УМНОЕ определение тир-блока через рецепты
     */
    public static boolean isTierBlock(ItemStack blockStack) {
        if (blockStack.isEmpty()) return false;
        
        try {
            // Умная проверка через SmartRecipeAnalyzer
            if (SmartRecipeAnalyzer.isTierMaterial(blockStack)) {
                return true;
            }
        } catch (Exception e) {
            // Fallback к статическому маппингу
        }
        
        // Проверка по статическому маппингу
        String id = BuiltInRegistries.ITEM.getKey(blockStack.getItem()).toString();
        // Compares the full id with the table's values, so non-block items in the table, such as
        // leather or scute, also count as tier items.
        return MATERIAL_TO_BLOCK.containsValue(id);
    }
    
    /**
     * Определение материала блока по статическому маппингу
     */
    public static String getBlockMaterial(ItemStack blockStack) {
        if (blockStack.isEmpty()) return null;
        
        // A linear reverse search of the table. Ids that are not in the table give null.
        String blockId = BuiltInRegistries.ITEM.getKey(blockStack.getItem()).toString();
        
        for (Map.Entry<String, String> entry : MATERIAL_TO_BLOCK.entrySet()) {
            if (entry.getValue().equals(blockId)) {
                return entry.getKey();
            }
        }
        
        return null;
    }
    
    public static String getMaterialDisplayName(String material) {
        if (material == null) return "Unknown";
        // An empty string stays empty, and a single character is simply uppercased.
        if (material.length() <= 1) return material.toUpperCase();
        // Uppercases only the first character, so "diamond" becomes "Diamond".
        return material.substring(0, 1).toUpperCase() + material.substring(1);
    }
}
