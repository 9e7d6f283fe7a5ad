/*
 * Scans the running server's item registry and crafting recipes into a map of candidate materials
 * and a map of armor items, then writes four plain-text reports into a new timestamped folder.
 * scanEverything fixes the order: materials are collected first, because the armor pass and the
 * block pass only update entries already in that map. The armor pass marks a material as used in
 * crafting, and the block pass attaches a block recipe to it. MaterialInfo and ArmorInfo hold that
 * per-entry state, and the save methods read it back. Material names come from
 * SmartRecipeAnalyzer, and items that yield the same name merge into one entry.
 */
package com.Syrorix.armorplus.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Enhanced armor scanner that writes plain-text reports
 * Includes material analysis for Armor+ compatibility
 */
public class EnhancedArmorScanner {

    /**
     * Folder under the working directory that holds one subfolder per scan.
     */
    private static final String OUTPUT_FOLDER = "found";
    /**
     * Gives each scan folder a year-month-day_hour-minute-second suffix with no colons. Two scans
     * started in the same second therefore resolve to the same folder, and the second scan writes
     * its files over the first.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Runs the scan steps and then the report writers in a fixed order. The compatibility report
     * depends on flags that only steps 2 and 3 set, so those steps must finish before any report
     * is written.
     */
    public static void scanEverything() {
        try {
            // The folder is made before the server check. A null result means folder creation
            // threw, and the scan stops without writing anything.
            File outputDir = createOutputFolder();
            if (outputDir == null) {
                return;
            }

            // With no current server the method returns, leaving the just-created timestamped
            // folder empty.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                return;
            }

            // Both come from the live server; registryAccess is needed later to resolve each
            // recipe's result item.
            RecipeManager recipeManager = server.getRecipeManager();
            RegistryAccess registryAccess = server.registryAccess();

            // STEP 1: Scan ALL materials from ALL mods
            Map<String, MaterialInfo> allMaterials = scanAllMaterials(recipeManager);
            
            // STEP 2: Scan ALL armor items with their recipes
            Map<String, ArmorInfo> allArmors = scanAllArmorItems(recipeManager, registryAccess, allMaterials);
            
            // STEP 3: Scan ALL blocks and their source materials
            scanBlockRecipes(recipeManager, registryAccess, allMaterials);

            // STEP 4: Save comprehensive analysis
            saveCompleteMaterialAnalysis(outputDir, allMaterials);
            saveEnhancedArmorInfo(outputDir, allArmors, allMaterials);
            saveBlockRecipeAnalysis(outputDir, allMaterials);
            saveCompatibilityReport(outputDir, allMaterials, allArmors);

        } catch (Exception e) {
            // Any exception, including an IOException from one report, skips all later reports;
            // files already written stay on disk.
            e.printStackTrace();
        }
    }

    /**
     * Scans ALL items to find potential armor materials
     * Excludes tools, weapons, and functional items - focuses ONLY on materials
     */
    private static Map<String, MaterialInfo> scanAllMaterials(RecipeManager recipeManager) {
        // Keyed by material name, so several items that yield the same name share one entry. That
        // entry keeps the mod id of whichever item the registry iteration reached first.
        Map<String, MaterialInfo> materials = new HashMap<>();
        
        // Scan every item in the game
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(item);
            String modId = itemKey.getNamespace();
            
            // Only accept simple materials
            if (!isLikelyMaterial(itemKey, item)) continue;
            
            String materialName = extractMaterialName(itemKey, item);
            // Items whose name comes back null or empty are dropped and never reach the map.
            if (materialName == null || materialName.isEmpty()) continue;
            
            MaterialInfo materialInfo = materials.get(materialName);
            if (materialInfo == null) {
                materialInfo = new MaterialInfo(materialName, modId);
                materials.put(materialName, materialInfo);
            }
            
            // Every accepted item key is recorded under its name; the set ignores repeats.
            materialInfo.addItemVariant(itemKey, item);
        }
        
        return materials;
    }

    /**
     * Determines if an item is likely a PURE ARMOR MATERIAL (not tools, weapons, or functional items)
     */
    private static boolean isLikelyMaterial(ResourceLocation itemKey, Item item) {
        // Only the path is lowercased; the namespace is compared as is. For "minecraft:iron_sword"
        // the path checked is "iron_sword".
        String itemName = itemKey.getPath().toLowerCase();
        String modId = itemKey.getNamespace();
        
        // Exclusion list: remove all functional and complex items
        if (modId.equals("minecraft")) {
            // Remove ALL potions and magical items
            if (itemName.startsWith("potion") || 
                itemName.startsWith("splash_potion") || 
                itemName.startsWith("lingering_potion") ||
                itemName.startsWith("tipped_arrow") ||
                itemName.equals("experience_bottle") ||
                itemName.startsWith("enchanted_") ||
                itemName.contains("spawn_egg") ||
                // Remove vehicles and functional items
                itemName.contains("boat") ||
                itemName.contains("minecart") ||
                itemName.contains("horse") ||
                // Remove doors and gates (functional)
                itemName.contains("door") ||
                itemName.contains("gate") ||
                itemName.contains("bed") ||
                itemName.contains("sign") ||
                itemName.contains("banner") ||
                // Remove storage items
                itemName.contains("chest") ||
                itemName.contains("shulker_box") ||
                // Remove utility items
                itemName.contains("noteblock") ||
                itemName.contains("jukebox") ||
                itemName.contains("record") ||
                itemName.contains("clock") ||
                itemName.contains("compass") ||
                itemName.contains("map") ||
                itemName.contains("filled_map") ||
                // Remove tools & weapons
                itemName.contains("crossbow") ||
                itemName.contains("bow") ||
                itemName.contains("sword") ||
                itemName.contains("axe") ||
                itemName.contains("pickaxe") ||
                itemName.contains("shovel") ||
                itemName.contains("hoe") ||
                itemName.contains("fishing_rod") ||
                itemName.contains("shears") ||
                itemName.contains("flint_and_steel") ||
                // Remove other functional items
                itemName.contains("shield") ||
                itemName.contains("trident") ||
                // Remove books and documents
                itemName.startsWith("written_") ||
                itemName.startsWith("knowledge_book")) {
                // These are substring and prefix tests, so one entry covers many items. For
                // example, "axe" also matches "pickaxe", and "bow" also matches "crossbow". They
                // apply only to the minecraft namespace.
                return false;
            }
        }
        
        // Armor, tool and weapon rejection (from any mod)
        if (itemName.endsWith("_helmet") ||
            itemName.endsWith("_chestplate") ||
            itemName.endsWith("_leggings") ||
            itemName.endsWith("_boots") ||
            itemName.endsWith("_sword") ||
            itemName.endsWith("_pickaxe") ||
            itemName.endsWith("_axe") ||
            itemName.endsWith("_shovel") ||
            itemName.endsWith("_hoe")) {
            // These suffix checks apply to every namespace. A modded "ruby_helmet" is rejected
            // here, while a plain "ruby" item passes.
            return false;
        }
        
        // Everything else counts as a material
        return true;
    }

    /**
     * Extracts material name via SmartRecipeAnalyzer
     */
    private static String extractMaterialName(ResourceLocation itemKey, Item item) {
        // The result depends only on the registry key passed on to SmartRecipeAnalyzer.
        return SmartRecipeAnalyzer.extractMaterialName(itemKey);
    }

    /**
     * Scans ALL armor items and their recipes
     */
    private static Map<String, ArmorInfo> scanAllArmorItems(RecipeManager recipeManager, RegistryAccess registryAccess, Map<String, MaterialInfo> materials) {
        // Keyed by the full "namespace:path" id, so each armor item gets exactly one entry.
        Map<String, ArmorInfo> armorMap = new HashMap<>();
        
        for (Item item : BuiltInRegistries.ITEM) {
            // Selection is by type, not by name, so armor without the usual suffixes is still
            // included.
            if (!(item instanceof ArmorItem)) continue;
            
            ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(item);
            ItemStack armorStack = new ItemStack(item);
            
            ArmorInfo armorInfo = new ArmorInfo(itemKey.toString(), item, armorStack);
            
            // Find all crafting recipes for this armor
            for (RecipeHolder<CraftingRecipe> recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
                CraftingRecipe recipe = recipeHolder.value();
                ItemStack result = recipe.getResultItem(registryAccess);
                
                // Matching compares Item identity only; the count and other stack data of the
                // result are not checked.
                if (!result.isEmpty() && result.getItem() == item) {
                    armorInfo.addRecipe(recipe);
                    
                    // Analyze materials used in this recipe
                    analyzeRecipeMaterials(recipe, materials);
                }
            }
            
            // Armor with no matching recipe is still stored, with an empty recipe list.
            armorMap.put(itemKey.toString(), armorInfo);
        }
        
        return armorMap;
    }

    /**
     * Analyzes what materials are used in a recipe
     */
    private static void analyzeRecipeMaterials(CraftingRecipe recipe, Map<String, MaterialInfo> materials) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        
        for (Ingredient ingredient : ingredients) {
            // Blank ingredients carry no items, so they are skipped before the alternatives are
            // read.
            if (ingredient.isEmpty()) continue;
            
            // Every alternative item of an ingredient is checked, so one slot accepting several
            // items can mark several materials.
            for (ItemStack stack : ingredient.getItems()) {
                ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
                String materialName = extractMaterialName(itemKey, stack.getItem());
                
                // Only names already in the map are marked; unknown names are ignored and never
                // added here.
                if (materialName != null && materials.containsKey(materialName)) {
                    MaterialInfo material = materials.get(materialName);
                    material.markUsedInCrafting();
                }
            }
        }
    }

    /**
     * Finds blocks created from materials
     */
    private static void scanBlockRecipes(RecipeManager recipeManager, RegistryAccess registryAccess, Map<String, MaterialInfo> materials) {
        // A second pass over all crafting recipes, independent of the armor pass; it only attaches
        // data to existing material entries.
        for (RecipeHolder<CraftingRecipe> recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            ItemStack result = recipe.getResultItem(registryAccess);
            
            if (result.isEmpty()) continue;
            
            // Check by name whether the result is likely a block
            ResourceLocation resultKey = BuiltInRegistries.ITEM.getKey(result.getItem());
            String resultName = resultKey.getPath().toLowerCase();
            String resultId = resultKey.toString();
            
            // Result ids are classified by name: any path containing "block" counts, plus three
            // fixed ids. So "minecraft:iron_block" qualifies by name and "minecraft:obsidian" by
            // exact id.
            boolean likelyBlock = resultName.contains("block") || 
                                  resultId.equals("minecraft:glowstone") ||
                                  resultId.equals("minecraft:obsidian") ||
                                  resultId.equals("minecraft:clay");
            
            if (!likelyBlock) continue;
            
            // Count materials used for this block
            Map<String, Integer> materialCounts = new HashMap<>();
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            
            for (Ingredient ingredient : ingredients) {
                if (ingredient.isEmpty()) continue;
                
                for (ItemStack stack : ingredient.getItems()) {
                    String materialName = extractMaterialName(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getItem());
                    if (materialName != null && materials.containsKey(materialName)) {
                        materialCounts.merge(materialName, 1, Integer::sum);
                    }
                }
            }
            
            if (!materialCounts.isEmpty()) {
                // The map is non-empty here, so get() always has a value. On a tie, the winner
                // depends on HashMap iteration order.
                String primaryMaterial = materialCounts.entrySet().stream()
                        .max(Map.Entry.comparingByValue())
                        .get().getKey();
                
                MaterialInfo materialInfo = materials.get(primaryMaterial);
                if (materialInfo != null) {
                    // Each call replaces the earlier block id and count, so a material ends up
                    // with the last qualifying recipe reached in iteration order.
                    materialInfo.addBlockRecipe(resultKey, recipe, materialCounts.get(primaryMaterial));
                }
            }
        }
    }

    // ==================== OUTPUT METHODS ====================

    /**
     * Saves comprehensive material analysis
     */
    private static void saveCompleteMaterialAnalysis(File outputDir, Map<String, MaterialInfo> materials) throws IOException {
        // File names are fixed; uniqueness comes from the timestamped folder.
        File file = new File(outputDir, "complete_material_analysis.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Complete Material Analysis ===\n");
            
            // Group by mod
            Map<String, List<MaterialInfo>> byMod = new HashMap<>();
            for (MaterialInfo material : materials.values()) {
                byMod.computeIfAbsent(material.getModId(), k -> new ArrayList<>()).add(material);
            }
            
            for (Map.Entry<String, List<MaterialInfo>> entry : byMod.entrySet()) {
                writer.write("=== Mod: " + entry.getKey() + " ===\n");
                
                for (MaterialInfo material : entry.getValue()) {
                    writer.write("Material: " + material.getName() + "\n");
                    
                    // Block lines appear only for materials that step 3 attached a block recipe
                    // to.
                    if (material.hasBlockRecipe()) {
                        writer.write("  Block recipe uses " + material.getMaterialsForBlock() + " materials\n");
                        writer.write("  Creates block: " + material.getBlockItemId() + "\n");
                    }
                    
                    writer.write("\n");
                }
                
                writer.write("\n");
            }
        }
    }

    /**
     * Saves block recipe analysis
     */
    private static void saveBlockRecipeAnalysis(File outputDir, Map<String, MaterialInfo> materials) throws IOException {
        File file = new File(outputDir, "block_recipe_analysis.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Block Recipe Analysis ===\n");
            
            // Unlike the complete analysis, this list is sorted by material name.
            List<MaterialInfo> materialsWithBlocks = materials.values().stream()
                    .filter(MaterialInfo::hasBlockRecipe)
                    .sorted(Comparator.comparing(MaterialInfo::getName))
                    .toList();
            
            for (MaterialInfo material : materialsWithBlocks) {
                writer.write("=== Material: " + material.getName() + " ===\n");
                writer.write("Block Item ID: " + material.getBlockItemId() + "\n");
                writer.write("Materials needed for block: " + material.getMaterialsForBlock() + "\n");
                
                writer.write("\n");
            }
        }
    }

    /**
     * Saves compatibility report
     */
    private static void saveCompatibilityReport(File outputDir, Map<String, MaterialInfo> materials, Map<String, ArmorInfo> armors) throws IOException {
        File file = new File(outputDir, "compatibility_report.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Armor+ Compatibility Report ===\n");
            
            // Find ultra-compatible materials
            List<MaterialInfo> compatibleMaterials = materials.values().stream()
                    .filter(m -> m.hasBlockRecipe() && m.isUsedInCrafting())
                    .sorted(Comparator.comparing(MaterialInfo::getName))
                    .toList();
            writer.write("HIGH PRIORITY (Used in armor + has blocks):\n");
            
            for (MaterialInfo material : compatibleMaterials) {
                // %-15s pads names shorter than 15 characters with trailing spaces; longer names
                // are printed in full.
                writer.write(String.format("  %-15s - %s (%d mats for block)\n",
                    material.getName(),
                    material.getModId(),
                    material.getMaterialsForBlock()));
            }
        }
    }

    // ==================== HELPER METHODS ====================

    private static File createOutputFolder() {
        // Falls back to the current relative directory when no working directory is found.
        try {
            File gameDir = getGameDirectory();
            if (gameDir == null) {
                gameDir = new File(".");
            }
            
            File foundDir = new File(gameDir, OUTPUT_FOLDER);
            if (!foundDir.exists()) {
                // A failed mkdirs is not reported here; it only surfaces when a report file cannot
                // be opened, which scanEverything's catch handles.
                foundDir.mkdirs();
            }
            
            String timestamp = DATE_FORMAT.format(new Date());
            // One subfolder per scan, named "enhanced_scan_" plus the timestamp suffix.
            File timestampDir = new File(foundDir, "enhanced_scan_" + timestamp);
            timestampDir.mkdirs();
            return timestampDir;
            
        } catch (Exception e) {
            return null;
        }
    }

    private static File getGameDirectory() {
        try {
            // user.dir is the JVM's working directory. Null or empty makes the caller use "."
            // instead.
            String userDir = System.getProperty("user.dir");
            if (userDir == null || userDir.isEmpty()) {
                return null;
            }
            return new File(userDir);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveEnhancedArmorInfo(File outputDir, Map<String, ArmorInfo> armors, Map<String, MaterialInfo> materials) throws IOException {
        File file = new File(outputDir, "enhanced_armor_info.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Enhanced Armor Information ===\n\n");
            
            // Armor entries come out in HashMap order, not sorted.
            for (ArmorInfo armor : armors.values()) {
                writer.write("=== Armor: " + armor.getItemKey() + " ===\n");
                
                // The material text is derived from the item's registry path, not from any recipe.
                writer.write("Material: " + armor.getMaterialType() + "\n");
                
                writer.write("\n");
            }
        }
    }

    // ==================== HELPER CLASSES ====================

    private static class MaterialInfo {
        private final String name;
        private final String modId;
        /**
         * Registry keys of every item that produced this material name; the set collapses
         * duplicates.
         */
        private final Set<ResourceLocation> itemVariants = new HashSet<>();
        
        /**
         * Set once by analyzeRecipeMaterials and never cleared.
         */
        private boolean usedInCrafting = false;
        /**
         * Becomes true on the first addBlockRecipe call and stays true.
         */
        private boolean hasBlockRecipe = false;
        
        private ResourceLocation blockItemId;
        private CraftingRecipe blockRecipe;
        
        /**
         * Number of matching ingredient alternatives in the chosen block recipe; stays 0 until a
         * block recipe is attached.
         */
        private int materialsForBlock = 0;

        public MaterialInfo(String name, String modId) {
            this.name = name;
            this.modId = modId;
        }

        /**
         * Only the key is kept; the item argument is not stored.
         */
        public void addItemVariant(ResourceLocation itemId, Item item) {
            itemVariants.add(itemId);
        }

        public void markUsedInCrafting() {
            usedInCrafting = true;
        }

        /**
         * Overwrites any earlier block data rather than accumulating it.
         */
        public void addBlockRecipe(ResourceLocation blockItemId, CraftingRecipe recipe, int materialsNeeded) {
            hasBlockRecipe = true;
            this.blockItemId = blockItemId;
            this.blockRecipe = recipe;
            this.materialsForBlock = materialsNeeded;
        }

        // Getters
        public String getName() { return name; }
        public String getModId() { return modId; }
        public Set<ResourceLocation> getItemVariants() { return itemVariants; }
        public boolean isUsedInCrafting() { return usedInCrafting; }
        public boolean hasBlockRecipe() { return hasBlockRecipe; }
        public ResourceLocation getBlockItemId() { return blockItemId; }
        public int getMaterialsForBlock() { return materialsForBlock; }
    }

    private static class ArmorInfo {
        /**
         * Full "namespace:path" id, used as the heading in the armor report.
         */
        private final String itemKey;
        private final Item item;
        private final ItemStack armorStack;
        
        /**
         * Every crafting recipe whose result is this item; it may stay empty.
         */
        private final List<CraftingRecipe> recipes = new ArrayList<>();

        public ArmorInfo(String itemKey, Item item, ItemStack armorStack) {
            this.itemKey = itemKey;
            this.item = item;
            this.armorStack = armorStack;
        }

        public void addRecipe(CraftingRecipe recipe) {
            recipes.add(recipe);
        }

        // Getters
        public String getItemKey() { return itemKey; }
        public Item getItem() { return item; }
        public ItemStack getArmorStack() { return armorStack; }
        public List<CraftingRecipe> getRecipes() { return recipes; }

        /**
         * Strips each piece suffix wherever it occurs in the path, then drops a trailing "_armor".
         * For example, "iron_helmet" becomes "iron", and "ruby_armor_boots" becomes "ruby_armor"
         * and then "ruby". The namespace is not included.
         */
        public String getMaterialType() {
            String itemName = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase();
            String cleanName = itemName.replace("_helmet", "")
                                    .replace("_chestplate", "")
                                    .replace("_leggings", "")
                                    .replace("_boots", "");
            
            if (cleanName.endsWith("_armor")) {
                // 6 is the length of "_armor".
                cleanName = cleanName.substring(0, cleanName.length() - 6);
            }
            
            return cleanName;
        }
    }
}
