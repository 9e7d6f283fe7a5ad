/*
 * Works out which crafting ingredient an armor item is mainly made of, and which block that
 * ingredient crafts into, by reading the running server's crafting recipes. analyzeArmorForTier is
 * the entry point. It builds a block-recipe index on first use, tallies the ingredients of every
 * recipe that outputs the armor, and takes the most common one. It then scores the indexed block
 * recipes to pick a block and caches the result by item id. Armor in the minecraft namespace with
 * no usable recipe falls back to fixed name matching. isTierMaterial and getBlockForTierMaterial
 * only read the two static maps, so they see just what earlier analysis filled in; clearCache
 * empties both.
 */
package com.Syrorix.armorplus.util;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class SmartRecipeAnalyzer {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Results keyed by the armor's item id string. Only non-null results are stored, so a failed
     * analysis runs again on the next call.
     */
    private static final Map<String, ArmorMaterialInfo> CACHED_MATERIALS = new ConcurrentHashMap<>();
    /**
     * Index from a crafted result's item id to its block recipe, filled only by
     * initializeBlockRecipes. A later recipe with the same result id overwrites the earlier entry.
     */
    private static final Map<ResourceLocation, BlockRecipe> BLOCK_RECIPES = new ConcurrentHashMap<>();
    
    /**
     * A crafting recipe read as compressing one material into a result. materialCount is the
     * number of ingredient slots that accept the material, not the total item count.
     * isPureMaterialBlock is true when only one valid item id appears across all the recipe's
     * ingredient alternatives.
     */
    public static class BlockRecipe {
        public final ResourceLocation blockId;
        public final ResourceLocation materialId;
        public final int materialCount;
        public final CraftingRecipe recipe;
        public final boolean isPureMaterialBlock;
        
        public BlockRecipe(ResourceLocation blockId, ResourceLocation materialId, int materialCount, CraftingRecipe recipe, boolean isPureMaterialBlock) {
            this.blockId = blockId;
            this.materialId = materialId;
            this.materialCount = materialCount;
            this.recipe = recipe;
            this.isPureMaterialBlock = isPureMaterialBlock;
        }
    }
    
    /**
     * tierBlock is null and materialsForBlock is 0 when no block recipe matched; the vanilla
     * fallback always sets 9.
     */
    public static class ArmorMaterialInfo {
        public final String materialName;
        public final ResourceLocation primaryMaterial;
        public final ResourceLocation tierBlock;
        public final int materialsForBlock;
        public final boolean isVanillaCompatible;
        
        public ArmorMaterialInfo(String materialName, ResourceLocation primaryMaterial, ResourceLocation tierBlock, int materialsForBlock, boolean isVanillaCompatible) {
            this.materialName = materialName;
            this.primaryMaterial = primaryMaterial;
            this.tierBlock = tierBlock;
            this.materialsForBlock = materialsForBlock;
            this.isVanillaCompatible = isVanillaCompatible;
        }
    }
    
    /**
     * Returns null for an empty or non-armor stack, or when neither the recipe scan nor the
     * vanilla fallback finds a material.
     */
    public static ArmorMaterialInfo analyzeArmorForTier(ItemStack armorStack) {
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] analyzeArmorForTier() called for: {}", 
            BuiltInRegistries.ITEM.getKey(armorStack.getItem()));
        
        if (armorStack.isEmpty() || !(armorStack.getItem() instanceof ArmorItem)) {
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Not an armor item or empty");
            return null;
        }
        
        ResourceLocation armorId = BuiltInRegistries.ITEM.getKey(armorStack.getItem());
        String cacheKey = armorId.toString();
        
        // A cache hit skips the server entirely, so a stored result survives recipe reloads until
        // clearCache runs.
        if (CACHED_MATERIALS.containsKey(cacheKey)) {
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Found in cache: {}", cacheKey);
            return CACHED_MATERIALS.get(cacheKey);
        }
        
        // With no server, initializeBlockRecipes returns without filling the index, so this check
        // fires again on the next call.
        if (BLOCK_RECIPES.isEmpty()) {
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Block recipes empty, initializing...");
            initializeBlockRecipes();
        }
        
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Finding primary material in armor recipe...");
        ResourceLocation primaryMaterial = findPrimaryMaterialInArmorRecipe(armorId);
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Primary material: {}", primaryMaterial);
        
        // A null material means there was no server, no crafting recipe produces this armor, or
        // every ingredient was filtered out as armor or a tool.
        if (primaryMaterial == null) {
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Primary material null, trying vanilla detection...");
            ArmorMaterialInfo vanillaInfo = tryVanillaMaterialDetection(armorId);
            if (vanillaInfo != null) {
                LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Vanilla info found: {}", vanillaInfo.materialName);
                CACHED_MATERIALS.put(cacheKey, vanillaInfo);
                return vanillaInfo;
            }
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Vanilla detection failed");
            return null;
        }
        
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Finding block recipe for material...");
        BlockRecipe blockRecipe = findBlockRecipeForMaterial(primaryMaterial);
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Block recipe: {}", blockRecipe != null ? blockRecipe.blockId : "null");
        
        // A missing block still yields a cached result, with a null block and a count of 0.
        ResourceLocation blockId = blockRecipe != null ? blockRecipe.blockId : null;
        int matCount = blockRecipe != null ? blockRecipe.materialCount : 0;
        String materialName = extractMaterialName(primaryMaterial);
        
        ArmorMaterialInfo info = new ArmorMaterialInfo(
            materialName,
            primaryMaterial,
            blockId,
            matCount,
            isVanillaMaterial(materialName)
        );
        CACHED_MATERIALS.put(cacheKey, info);
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Returning info: material={}, block={}, count={}", 
            materialName, blockId, matCount);
        return info;
    }
    
    /**
     * Sums ingredient counts over every crafting recipe whose result is this armor, then returns
     * the item with the highest sum. Example: a helmet made from five iron ingot slots gives
     * iron_ingot=5.
     */
    private static ResourceLocation findPrimaryMaterialInArmorRecipe(ResourceLocation armorId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Server instance: {}", server == null ? "NULL" : "AVAILABLE");
        
        if (server == null) {
            LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Server is null, cannot analyze armor recipe");
            return null;
        }
        
        RecipeManager recipeManager = server.getRecipeManager();
        RegistryAccess registryAccess = server.registryAccess();
        
        Map<ResourceLocation, Integer> materialCounts = new HashMap<>();
        
        for (var recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            ItemStack result = recipe.getResultItem(registryAccess);
            
            if (!result.isEmpty() && BuiltInRegistries.ITEM.getKey(result.getItem()).equals(armorId)) {
                analyzeRecipeMaterials(recipe, materialCounts);
            }
        }
        
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Material counts: {}", materialCounts);
        
        ResourceLocation primaryMaterial = null;
        int maxCount = 0;
        
        // The strict comparison keeps the first entry reached on a tie, and HashMap iteration
        // order is unspecified.
        for (Map.Entry<ResourceLocation, Integer> entry : materialCounts.entrySet()) {
            if (isValidIngredient(entry.getKey()) && entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                primaryMaterial = entry.getKey();
            }
        }
        
        LOGGER.info("[ArmorPlus SmartRecipeAnalyzer] Primary material: {} (count: {})", primaryMaterial, maxCount);
        return primaryMaterial;
    }
    
    /**
     * Each alternative of an ingredient is credited with its stack count. A slot that accepts any
     * of three plank types therefore adds 1 to each of those three ids.
     */
    private static void analyzeRecipeMaterials(CraftingRecipe recipe, Map<ResourceLocation, Integer> materialCounts) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        
        for (Ingredient ingredient : ingredients) {
            if (ingredient.isEmpty()) continue;
            
            for (ItemStack stack : ingredient.getItems()) {
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (isValidIngredient(itemId)) {
                    materialCounts.merge(itemId, stack.getCount(), Integer::sum);
                }
            }
        }
    }
    
    /**
     * Rejects ids whose lower-cased path ends in an armor or tool suffix, so an armor piece or
     * tool used as a recipe input is never counted as a material.
     */
    private static boolean isValidIngredient(ResourceLocation itemId) {
        String path = itemId.getPath().toLowerCase();
        
        if (path.endsWith("_helmet") || path.endsWith("_chestplate") || 
            path.endsWith("_leggings") || path.endsWith("_boots")) {
            return false;
        }
        
        if (path.endsWith("_pickaxe") || path.endsWith("_axe") || 
            path.endsWith("_shovel") || path.endsWith("_hoe")) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Candidates must share the material's exact id or its extracted name; the highest score wins.
     * Scoring: +200 for an id match, +100 if the block path is name_block (+50 if it only contains
     * the name), +20 for 9 slots (+10 for 4), and -1000 for lucky, structure or village paths.
     * Example for iron_ingot: the iron_block recipe scores 200+100+20=320, while a raw_iron_block
     * recipe (name "iron") scores 50+20=70.
     */
    public static BlockRecipe findBlockRecipeForMaterial(ResourceLocation materialId) {
        BlockRecipe bestMatch = null;
        int bestScore = -1;
        
        for (BlockRecipe blockRecipe : BLOCK_RECIPES.values()) {
            boolean idMatch = blockRecipe.materialId.equals(materialId);
            String materialName = extractMaterialName(materialId);
            String blockMaterialName = extractMaterialName(blockRecipe.materialId);
            boolean nameMatch = materialName != null && materialName.equals(blockMaterialName);
            
            // Recipes that match neither by id nor by name are never scored.
            if (!idMatch && !nameMatch) continue;
            
            int score = 0;
            String blockPath = blockRecipe.blockId.getPath().toLowerCase();
            
            if (idMatch) score += 200;
            
            if (materialName != null) {
                if (blockPath.equals(materialName + "_block")) {
                    score += 100;
                } else if (blockPath.contains(materialName)) {
                    score += 50;
                }
            }
            
            if (blockRecipe.materialCount == 9) score += 20;
            else if (blockRecipe.materialCount == 4) score += 10;
            
            // The best a penalized recipe can reach is 320-1000=-680. That is below the starting
            // bestScore of -1, so such a recipe is never returned, even as the only candidate.
            if (blockPath.contains("lucky") || blockPath.contains("structure") ||
                blockPath.contains("village")) {
                score -= 1000;
            }
            
            // Ties keep the first recipe met in the concurrent map's iteration order.
            if (score > bestScore) {
                bestScore = score;
                bestMatch = blockRecipe;
            }
        }
        
        return bestMatch;
    }
    
    /**
     * Rebuilds the index from scratch. It clears the map only once a server is available, so with
     * no server the old contents stay.
     */
    private static void initializeBlockRecipes() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        
        RecipeManager recipeManager = server.getRecipeManager();
        RegistryAccess registryAccess = server.registryAccess();
        
        BLOCK_RECIPES.clear();
        
        for (var recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            ItemStack result = recipe.getResultItem(registryAccess);
            
            if (result.isEmpty()) continue;
            
            ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
            String resultPath = resultId.getPath().toLowerCase();
            
            // Covers block-like results whose ids lack a _block suffix.
            boolean isBlock = resultPath.endsWith("_block") ||
                             resultPath.equals("glowstone") ||
                             resultPath.equals("obsidian") ||
                             resultPath.equals("clay") ||
                             resultPath.equals("magma_block") ||
                             resultPath.equals("tnt");
            
            // Every result in the minecraft namespace except armor passes this test, so for vanilla
            // items the four-slot threshold below does the real filtering.
            if ((isBlock || resultId.getNamespace().equals("minecraft") || 
                resultPath.contains("block")) && !(result.getItem() instanceof ArmorItem)) {
                Map<ResourceLocation, Integer> materialCounts = new HashMap<>();
                NonNullList<Ingredient> ingredients = recipe.getIngredients();
                
                for (Ingredient ingredient : ingredients) {
                    if (ingredient.isEmpty()) continue;
                    
                    for (ItemStack stack : ingredient.getItems()) {
                        ResourceLocation materialId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                        if (isValidIngredient(materialId)) {
                            materialCounts.merge(materialId, stack.getCount(), Integer::sum);
                        }
                    }
                }
                
                // The item with the highest summed count is taken as the recipe's main material;
                // ties resolve arbitrarily.
                if (!materialCounts.isEmpty()) {
                    ResourceLocation primaryMaterial = materialCounts.entrySet().stream()
                        .max(Map.Entry.comparingByValue())
                        .get()
                        .getKey();
                    
                    // Count the recipe slots that accept the primary material
                    int materialCount = 0;
                    // The break counts each slot once, even if it lists the material more than
                    // once. Example: a 3x3 grid of iron ingots gives 9, a 2x2 grid gives 4.
                    for (Ingredient ing : ingredients) {
                        for (ItemStack s : ing.getItems()) {
                            if (BuiltInRegistries.ITEM.getKey(s.getItem()).equals(primaryMaterial)) {
                                materialCount++;
                                break;
                            }
                        }
                    }
                    
                    // Counts distinct valid ids across all alternatives, so a tag-based ingredient
                    // makes this false.
                    boolean isPureMaterialBlock = materialCounts.size() == 1;
                    
                    // Only recipes with at least four slots of the material are indexed, which
                    // excludes, for example, single-item conversions.
                    if (materialCount >= 4) {
                        BlockRecipe blockRecipe = new BlockRecipe(resultId, primaryMaterial, materialCount, recipe, isPureMaterialBlock);
                        BLOCK_RECIPES.put(resultId, blockRecipe);
                    }
                }
            }
        }
    }
    
    /**
     * Reduces an item path to a bare material name. Each token is removed wherever it occurs, in
     * the listed order, before the suffix checks run. Example: raw_gold_block becomes gold_block
     * and then gold; iron_ingot becomes iron. Returns null if nothing is left.
     */
    public static String extractMaterialName(ResourceLocation itemId) {
        String path = itemId.getPath().toLowerCase();
        
        String materialName = path
            .replace("_ingot", "")
            .replace("_gem", "")
            .replace("_nugget", "")
            .replace("_dust", "")
            .replace("_plate", "")
            .replace("_rod", "")
            .replace("_crystal", "")
            .replace("_shard", "")
            .replace("_chunk", "")
            .replace("_ore", "")
            .replace("_ball", "")
            .replace("_cream", "")
            .replace("_scale", "")
            .replace("_scute", "")
            .replace("_clump", "")
            .replace("_paste", "")
            .replace("_planks", "")
            .replace("raw_", "");
        
        // 6 is the length of "_block".
        if (materialName.endsWith("_block")) {
            materialName = materialName.substring(0, materialName.length() - 6);
        }
        
        if (materialName.startsWith("deepslate_") && materialName.endsWith("_ore")) {
            // 10 and 4 are the lengths of "deepslate_" and "_ore".
            materialName = materialName.substring(10, materialName.length() - 4);
        } else if (materialName.endsWith("_ore")) {
            materialName = materialName.substring(0, materialName.length() - 4);
        }
        
        // 6 is the length of "_armor".
        if (materialName.endsWith("_armor")) {
            materialName = materialName.substring(0, materialName.length() - 6);
        }
        
        return materialName.isEmpty() ? null : materialName;
    }
    
    /**
     * Matches vanilla armor by substring, and the first branch that matches wins: golden_helmet
     * matches "gold", and chainmail is mapped to iron ingots and the iron block because "chain" is
     * tested before "iron". Turtle and leather use the same item as both material and block.
     */
    private static ArmorMaterialInfo tryVanillaMaterialDetection(ResourceLocation armorId) {
        String path = armorId.getPath().toLowerCase();
        String namespace = armorId.getNamespace();
        
        if (!namespace.equals("minecraft")) return null;
        
        String materialName = null;
        String blockId = null;
        String materialId = null;
        
        if (path.contains("leather")) {
            materialName = "leather";
            blockId = "minecraft:leather";
            materialId = "minecraft:leather";
        } else if (path.contains("chain")) {
            materialName = "chainmail";
            blockId = "minecraft:iron_block";
            materialId = "minecraft:iron_ingot";
        } else if (path.contains("iron")) {
            materialName = "iron";
            blockId = "minecraft:iron_block";
            materialId = "minecraft:iron_ingot";
        } else if (path.contains("gold")) {
            materialName = "gold";
            blockId = "minecraft:gold_block";
            materialId = "minecraft:gold_ingot";
        } else if (path.contains("diamond")) {
            materialName = "diamond";
            blockId = "minecraft:diamond_block";
            materialId = "minecraft:diamond";
        } else if (path.contains("netherite")) {
            materialName = "netherite";
            blockId = "minecraft:netherite_block";
            materialId = "minecraft:netherite_ingot";
        } else if (path.contains("turtle")) {
            materialName = "turtle";
            blockId = "minecraft:scute";
            materialId = "minecraft:scute";
        }
        
        if (materialName != null && blockId != null) {
            // materialId is set in every branch that sets blockId, so it is the value parsed here.
            ResourceLocation materialIdLoc = ResourceLocation.tryParse(materialId != null ? materialId : blockId);
            ResourceLocation blockIdLoc = ResourceLocation.tryParse(blockId);
            // The count is fixed at 9 for every vanilla material, whatever its real recipe.
            return new ArmorMaterialInfo(materialName, materialIdLoc, blockIdLoc, 9, true);
        }
        
        return null;
    }
    
    /**
     * Fixed names that mark a result as vanilla-compatible.
     */
    private static boolean isVanillaMaterial(String materialName) {
        return "leather".equals(materialName) ||
               "chainmail".equals(materialName) ||
               "iron".equals(materialName) ||
               "gold".equals(materialName) ||
               "diamond".equals(materialName) ||
               "netherite".equals(materialName) ||
               "turtle".equals(materialName);
    }
    
    /**
     * Three checks in turn: an exact id in the block index, an exact primary material among cached
     * results, then a name match against indexed materials. Example: raw_iron matches a recipe
     * whose material is iron_ingot, since both reduce to "iron". This never builds the index, so
     * it returns false until analysis has run.
     */
    public static boolean isTierMaterial(ItemStack stack) {
        if (stack.isEmpty()) return false;
        
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        
        for (BlockRecipe blockRecipe : BLOCK_RECIPES.values()) {
            if (blockRecipe.materialId.equals(itemId)) return true;
        }
        
        for (ArmorMaterialInfo info : CACHED_MATERIALS.values()) {
            if (info.primaryMaterial != null && info.primaryMaterial.equals(itemId)) {
                return true;
            }
        }
        
        String materialName = extractMaterialName(itemId);
        if (materialName != null) {
            for (BlockRecipe blockRecipe : BLOCK_RECIPES.values()) {
                String blockMaterialName = extractMaterialName(blockRecipe.materialId);
                if (materialName.equals(blockMaterialName)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * Uses the same scoring as analysis, so it returns null while the index is empty.
     */
    public static ResourceLocation getBlockForTierMaterial(ItemStack stack) {
        if (stack.isEmpty()) return null;
        
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        
        BlockRecipe blockRecipe = findBlockRecipeForMaterial(itemId);
        return blockRecipe != null ? blockRecipe.blockId : null;
    }
    
    /**
     * Drops both maps, so the next analyzeArmorForTier call rebuilds the index and recomputes
     * every armor result.
     */
    public static void clearCache() {
        CACHED_MATERIALS.clear();
        BLOCK_RECIPES.clear();
    }
}
