/*
 * Builds and caches a capability record for each material name found in armor crafting recipes.
 * registerMaterialFromArmor takes an armor stack and finds the first crafting recipe for it whose
 * ingredients name a material through SmartRecipeAnalyzer.extractMaterialName. It then resolves a
 * "minecraft:" item for that name and scans the crafting recipes for a block named after it,
 * storing the result in static maps keyed by material name. getMaterialCapability only reads that
 * cache, so it returns null until registration for a material has succeeded. Every recipe lookup
 * needs a running server; without one nothing is registered.
 */
package com.Syrorix.armorplus.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Dynamic material registry that tests RawMaterial availability
 */
public class DynamicMaterialRegistry {
    
    // Cache for material capabilities
    private static final Map<String, MaterialCapability> MATERIAL_CAPABILITIES = new ConcurrentHashMap<>();
    /**
     * A name is added only after a capability was stored, so materials whose item lookup failed
     * are tried again on later calls.
     */
    private static final Set<String> TESTED_MATERIALS = new HashSet<>();
    
    // Known material items for RawMaterial creation
    private static final Map<String, ResourceLocation> MATERIAL_ITEMS = new HashMap<>();
    
    /**
     * Represents capabilities of a material
     */
    public static class MaterialCapability {
        public final String materialName;
        public final ResourceLocation materialItem;
        public final boolean hasBlock;
        public final ResourceLocation blockItem;
        public final boolean canEnhanceWithRawMaterial;
        public final int rawMaterialsNeededForBlock;
        
        public MaterialCapability(String materialName, ResourceLocation materialItem, 
                                boolean hasBlock, ResourceLocation blockItem,
                                boolean canEnhanceWithRawMaterial, int rawMaterialsNeededForBlock) {
            this.materialName = materialName;
            this.materialItem = materialItem;
            this.hasBlock = hasBlock;
            this.blockItem = blockItem;
            this.canEnhanceWithRawMaterial = canEnhanceWithRawMaterial;
            this.rawMaterialsNeededForBlock = rawMaterialsNeededForBlock;
        }
        
        /**
         * Get the preferred item for enhancement (raw material or block)
         */
        public ResourceLocation getPreferredEnhancementItem() {
            return hasBlock ? blockItem : materialItem;
        }
    }
    
    /**
     * Register material from armor recipe analysis
     */
    public static void registerMaterialFromArmor(ItemStack armorStack) {
        if (armorStack.isEmpty()) {
            return;
        }
        
        // Get material name from armor recipe
        String materialName = detectMaterialFromArmorRecipe(armorStack);
        // Once a material is registered, later armors of the same material return here before any
        // recipe is scanned again.
        if (materialName == null || TESTED_MATERIALS.contains(materialName)) {
            return; // Already tested or no material found
        }
        
        // Find material item
        ResourceLocation materialItem = findMaterialItem(materialName);
        if (materialItem == null) {
            return; // No material item found
        }
        
        // Test material capabilities
        MaterialCapability capability = testMaterialCapabilities(materialName, materialItem);
        // testMaterialCapabilities returns null only when there is no recipe manager, so all three
        // collections are updated together or not at all.
        if (capability != null) {
            MATERIAL_CAPABILITIES.put(materialName, capability);
            MATERIAL_ITEMS.put(materialName, materialItem);
            TESTED_MATERIALS.add(materialName);
        }
    }
    
    /**
     * Detect material from armor recipe
     */
    private static String detectMaterialFromArmorRecipe(ItemStack armorStack) {
        RecipeManager recipeManager = getRecipeManager();
        if (recipeManager == null) {
            return null;
        }
        
        // Find recipe for this armor
        ResourceLocation armorItemKey = BuiltInRegistries.ITEM.getKey(armorStack.getItem());
        
        for (RecipeHolder<CraftingRecipe> recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            ItemStack result = recipe.getResultItem(null);
            
            // Matching compares registry keys of the recipe output and the armor, so stack count
            // and other stack data do not affect the match.
            if (BuiltInRegistries.ITEM.getKey(result.getItem()).equals(armorItemKey)) {
                // Analyze recipe ingredients to find material
                String material = analyzeRecipeForMaterial(recipe);
                // The first matching recipe whose ingredients give a material wins. Recipes for
                // the same armor with no recognised ingredient are passed over.
                if (material != null) {
                    return material;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Analyze recipe to find material type
     */
    private static String analyzeRecipeForMaterial(CraftingRecipe recipe) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        
        // Count material occurrences
        Map<String, Integer> materialCounts = new HashMap<>();
        
        for (Ingredient ingredient : ingredients) {
            if (ingredient.isEmpty()) continue;
            
            ItemStack[] stacks = ingredient.getItems();
            for (ItemStack stack : stacks) {
                String material = extractMaterialName(stack);
                if (material != null) {
                    // Every alternative stack of every ingredient is counted. A helmet of five
                    // iron ingots scores iron=5, and an ingredient accepting three items adds one
                    // for each of them.
                    materialCounts.put(material, materialCounts.getOrDefault(material, 0) + 1);
                }
            }
        }
        
        // Find most frequent material
        String primaryMaterial = null;
        // The strict comparison keeps the first entry reached in HashMap order when two materials
        // tie.
        int maxCount = 0;
        
        for (Map.Entry<String, Integer> entry : materialCounts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                primaryMaterial = entry.getKey();
            }
        }
        
        // Null when no ingredient produced a material name, which makes
        // detectMaterialFromArmorRecipe try the next recipe.
        return primaryMaterial;
    }
    
    /**
     * Extract material name from item
     */
    private static String extractMaterialName(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Use SmartRecipeAnalyzer for material extraction
        return SmartRecipeAnalyzer.extractMaterialName(itemKey);
    }
    
    /**
     * Find material item for given material name
     */
    private static ResourceLocation findMaterialItem(String materialName) {
        // Try common material item patterns
        String[] patterns = {
            "minecraft:" + materialName + "_ingot",
            "minecraft:" + materialName + "_gem", 
            "minecraft:" + materialName + "_ball",
            "minecraft:" + materialName
        };
        
        // Candidates are tried in order ingot, gem, ball, then the bare name, all in the minecraft
        // namespace; "iron" resolves to "minecraft:iron_ingot". tryParse returns null for text
        // that is not a valid id, and that candidate is skipped.
        for (String pattern : patterns) {
            ResourceLocation location = ResourceLocation.tryParse(pattern);
            if (location != null && BuiltInRegistries.ITEM.containsKey(location)) {
                return location;
            }
        }
        
        return null;
    }
    
    /**
     * Test material capabilities (RawMaterial and Block)
     */
    private static MaterialCapability testMaterialCapabilities(String materialName, ResourceLocation materialItem) {
        RecipeManager recipeManager = getRecipeManager();
        if (recipeManager == null) {
            return null;
        }
        
        boolean hasBlock = false;
        ResourceLocation blockItem = null;
        // This value is never changed below, so every capability records 9.
        int rawMaterialsNeededForBlock = 9; // Default
        
        // Take the first crafting recipe whose result is a block named after this material
        for (RecipeHolder<CraftingRecipe> recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            ItemStack result = recipe.getResultItem(null);
            
            if (result == null || result.isEmpty()) {
                continue;
            }
            
            String resultName = BuiltInRegistries.ITEM.getKey(result.getItem()).getPath().toLowerCase();
            // Substring matching on the path means "iron" matches "iron_block". The first hit in
            // recipe iteration order is kept.
            if (resultName.contains("block") && resultName.contains(materialName)) {
                hasBlock = true;
                blockItem = BuiltInRegistries.ITEM.getKey(result.getItem());
                break;
            }
        }
        
        // Test RawMaterial capability: a block exists or the material item is a real item
        boolean canEnhanceWithRawMaterial = hasBlock || 
            !BuiltInRegistries.ITEM.get(materialItem).equals(Items.AIR);
        
        // blockItem stays null when hasBlock is false.
        return new MaterialCapability(materialName, materialItem, hasBlock, blockItem, 
                                    canEnhanceWithRawMaterial, rawMaterialsNeededForBlock);
    }
    
    /**
     * Get material capability
     */
    public static MaterialCapability getMaterialCapability(String materialName) {
        // Returns null for any material never registered through registerMaterialFromArmor.
        return MATERIAL_CAPABILITIES.get(materialName);
    }
    
    /**
     * Get recipe manager
     */
    private static RecipeManager getRecipeManager() {
        // Both recipe scans depend on this; with no server running they return null and
        // registration stops early.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            return server.getRecipeManager();
        }
        return null;
    }
}
