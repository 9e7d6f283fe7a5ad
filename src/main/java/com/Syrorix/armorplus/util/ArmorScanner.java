/*
 * Collects every registered ArmorItem, attaches the crafting recipes that produce each one, and
 * writes three plain-text reports into a new timestamped subfolder of "found" under the working
 * directory. scanAndSaveAllArmor is the single entry point: it creates the folder, builds the map
 * of armor entries keyed by full registry id, then passes that same map to the list,
 * detailed-recipe and mod-summary writers, each of which regroups it on its own. A running server
 * from ServerLifecycleHooks is needed; without one the map stays empty and the reports show zero
 * armors. Every exception is caught and printed, so callers never see a failure. The maps are
 * HashMaps, so mods and armors appear in hash order rather than sorted order.
 */
package com.Syrorix.armorplus.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Armor scanner for finding all armor recipes in the game
 * This will look through ALL armor recipes and categorize them by mod
 */
public class ArmorScanner {
    
    private static final String OUTPUT_FOLDER = "found";
    /**
     * The pattern uses only dashes and an underscore as separators, so the formatted time can be
     * used directly as part of a folder name.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    
    /**
     * Main method to scan and save all armor recipes
     */
    public static void scanAndSaveAllArmor() {
        // This catches IOException from the writers as well, so a failure in one report stops the
        // later reports while files already written stay on disk.
        try {
            // Create output folder
            File outputDir = createOutputFolder();
            // createOutputFolder returns null only when it caught an exception; in that case
            // nothing is scanned or written.
            if (outputDir == null) {
                System.err.println("Armor+ Scanner: Failed to create output folder");
                return;
            }
            
            System.out.println("Armor+ Scanner: Starting armor scan...");
            
            // Scan all armor items
            Map<String, ArmorInfo> foundArmors = scanAllArmorItems();
            
            // Save results
            saveArmorList(outputDir, foundArmors);
            // Each writer reads the same map independently, so the order of these three calls does
            // not change their content; only a thrown exception keeps the later ones from running.
            saveDetailedRecipes(outputDir, foundArmors);
            saveModSummary(outputDir, foundArmors);
            
            // The count covers every ArmorItem found, including those that ended up with no
            // crafting recipe.
            System.out.println("Armor+ Scanner: Scan complete! Found " + foundArmors.size() + " armor items.");
            System.out.println("Armor+ Scanner: Results saved to: " + outputDir.getAbsolutePath());
            
        } catch (Exception e) {
            System.err.println("Armor+ Scanner: Error during scan: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Create output folder for scan results
     */
    private static File createOutputFolder() {
        try {
            // Get game directory
            File gameDir = getGameDirectory();
            if (gameDir == null) {
                // "." also resolves against the process working directory, so both branches place
                // the output in the same location.
                gameDir = new File(".");
            }
            
            System.out.println("Armor+ Scanner: Using game directory: " + gameDir.getAbsolutePath());
            
            // Create found folder
            File foundDir = new File(gameDir, OUTPUT_FOLDER);
            if (!foundDir.exists()) {
                // mkdirs also creates any missing parent directories; its result is only logged,
                // not acted on.
                boolean created = foundDir.mkdirs();
                System.out.println("Armor+ Scanner: Created base folder: " + foundDir.getAbsolutePath() + " (Success: " + created + ")");
            } else {
                System.out.println("Armor+ Scanner: Using existing folder: " + foundDir.getAbsolutePath());
            }
            
            // Create timestamped subfolder
            String timestamp = DATE_FORMAT.format(new Date());
            // The folder name is "armor_scan_" followed by the second-resolution timestamp, so two
            // scans within the same second share one folder and the second overwrites the first's
            // files.
            File timestampDir = new File(foundDir, "armor_scan_" + timestamp);
            // mkdirs returns false when the folder already exists, for example on a second scan in
            // the same second, and the logged Success value then reads false even though the
            // folder is usable.
            boolean created = timestampDir.mkdirs();
            System.out.println("Armor+ Scanner: Created timestamp folder: " + timestampDir.getAbsolutePath() + " (Success: " + created + ")");
            
            return timestampDir;
            
        } catch (Exception e) {
            System.err.println("Armor+ Scanner: Error creating output folder: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Get game directory
     */
    private static File getGameDirectory() {
        try {
            // Use the working directory as the game directory
            String userDir = System.getProperty("user.dir");
            // An empty user.dir is treated the same as a missing one, which leads
            // createOutputFolder to fall back to ".".
            if (userDir != null && !userDir.isEmpty()) {
                return new File(userDir);
            }
            
        } catch (Exception e) {
            // Ignore and return null
        }
        
        return null;
    }
    
    /**
     * Scan all armor items in the game
     */
    private static Map<String, ArmorInfo> scanAllArmorItems() {
        Map<String, ArmorInfo> armorMap = new HashMap<>();
        
        // Get server instance
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // getCurrentServer yields null when no server is running. The empty map is returned before
        // the item registry is read, so no armor is listed at all.
        if (server == null) {
            System.err.println("Armor+ Scanner: Could not get server instance");
            return armorMap;
        }
        
        RecipeManager recipeManager = server.getRecipeManager();
        RegistryAccess registryAccess = server.registryAccess();
        
        // Scan all items to find armor items
        for (Item item : BuiltInRegistries.ITEM) {
            // The instanceof test also accepts subclasses of ArmorItem. Wearable items that do not
            // extend ArmorItem are not included.
            if (item instanceof ArmorItem) {
                ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(item);
                ItemStack armorStack = new ItemStack(item);
                
                ArmorInfo armorInfo = new ArmorInfo(itemKey.toString(), item, armorStack);
                // Keys are full "namespace:path" registry ids, which differ per item, so each put
                // adds a new entry instead of replacing one.
                armorMap.put(itemKey.toString(), armorInfo);
            }
        }
        
        // Find recipes for each armor item
        for (RecipeHolder<CraftingRecipe> recipeHolder : recipeManager.getAllRecipesFor(RecipeType.CRAFTING)) {
            CraftingRecipe recipe = recipeHolder.value();
            // The result stack is resolved through the server's registry access, which the recipe
            // needs to build its output.
            ItemStack result = recipe.getResultItem(registryAccess);
            
            // Only recipes whose output is an ArmorItem are considered, so each lookup below is
            // for an item already placed in the map by the registry loop.
            if (!result.isEmpty() && result.getItem() instanceof ArmorItem) {
                ResourceLocation armorKey = BuiltInRegistries.ITEM.getKey(result.getItem());
                ArmorInfo armorInfo = armorMap.get(armorKey.toString());
                
                if (armorInfo != null) {
                    // An armor can collect several recipes, one per matching crafting recipe; an
                    // armor that no recipe produces keeps an empty list.
                    armorInfo.addRecipe(recipe);
                }
            }
        }
        
        return armorMap;
    }
    
    /**
     * Save simple armor list
     */
    private static void saveArmorList(File outputDir, Map<String, ArmorInfo> armors) throws IOException {
        File file = new File(outputDir, "armor_list.txt");
        
        // try-with-resources closes the writer even when a write throws. FileWriter truncates an
        // existing file of the same name.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Armor+ Scanner Results - All Found Armors ===\n");
            writer.write("Scan Date: " + new Date() + "\n");
            writer.write("Total Armors Found: " + armors.size() + "\n\n");
            
            // Group by mod
            Map<String, List<ArmorInfo>> byMod = new HashMap<>();
            for (ArmorInfo armor : armors.values()) {
                // Grouping uses the registry namespace, so "minecraft:iron_helmet" is listed under
                // "minecraft".
                String modId = armor.getModId();
                byMod.computeIfAbsent(modId, k -> new ArrayList<>()).add(armor);
            }
            
            // Write by mod
            for (Map.Entry<String, List<ArmorInfo>> entry : byMod.entrySet()) {
                writer.write("=== Mod: " + entry.getKey() + " ===\n");
                
                for (ArmorInfo armor : entry.getValue()) {
                    // Each line is indented two spaces and shows the registry id, a dash, then the
                    // stack's display name.
                    writer.write(String.format("  %s - %s\n", armor.getItemKey(), armor.getDisplayName()));
                }
                
                writer.write("\n");
            }
        }
    }
    
    /**
     * Save detailed recipe information
     */
    private static void saveDetailedRecipes(File outputDir, Map<String, ArmorInfo> armors) throws IOException {
        File file = new File(outputDir, "detailed_recipes.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Armor+ Scanner Results - Detailed Recipes ===\n");
            writer.write("Scan Date: " + new Date() + "\n\n");
            
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // RegistryAccess.EMPTY stands in when no server is running, so result items below are
            // still resolved without a null registry access.
            RegistryAccess registryAccess = server != null ? server.registryAccess() : RegistryAccess.EMPTY;
            
            for (ArmorInfo armor : armors.values()) {
                writer.write("=== Armor: " + armor.getItemKey() + " ===\n");
                writer.write("Display Name: " + armor.getDisplayName() + "\n");
                writer.write("Mod: " + armor.getModId() + "\n");
                writer.write("Armor Type: " + armor.getArmorType() + "\n");
                writer.write("Material: " + armor.getMaterialType() + "\n");
                
                if (armor.hasRecipes()) {
                    writer.write("Recipes Found: " + armor.getRecipes().size() + "\n");
                    
                    // getRecipes returns the list held by ArmorInfo itself, in the order the
                    // recipes were added during the scan.
                    for (int i = 0; i < armor.getRecipes().size(); i++) {
                        CraftingRecipe recipe = armor.getRecipes().get(i);
                        writer.write(String.format("\n--- Recipe %d ---\n", i + 1));
                        writer.write("Recipe Type: " + recipe.getClass().getSimpleName() + "\n");
                        
                        // Get ingredients
                        NonNullList<Ingredient> ingredients = recipe.getIngredients();
                        writer.write("Ingredients (" + ingredients.size() + "):\n");
                        
                        // Empty ingredients are skipped while j still advances, so printed slot
                        // numbers keep their index in the ingredient list; a list with an empty
                        // second entry prints Slot 0 and then Slot 2.
                        for (int j = 0; j < ingredients.size(); j++) {
                            Ingredient ingredient = ingredients.get(j);
                            if (!ingredient.isEmpty()) {
                                writer.write(String.format("  Slot %d: ", j));
                                
                                // Get all possible items for this ingredient
                                ItemStack[] stacks = ingredient.getItems();
                                // A non-empty ingredient that reports no matching stacks is
                                // written as "EMPTY".
                                if (stacks.length > 0) {
                                    for (int k = 0; k < stacks.length; k++) {
                                        ItemStack stack = stacks[k];
                                        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                                        writer.write(itemId.toString());
                                        
                                        // The separator goes between alternatives only; three
                                        // stacks a, b and c print as "a OR b OR c" with nothing
                                        // after c.
                                        if (k < stacks.length - 1) {
                                            writer.write(" OR ");
                                        }
                                    }
                                } else {
                                    writer.write("EMPTY");
                                }
                                
                                writer.write("\n");
                            }
                        }
                        
                        // Get result
                        writer.write("Result: " + BuiltInRegistries.ITEM.getKey(recipe.getResultItem(registryAccess).getItem()) + 
                                   " x" + recipe.getResultItem(registryAccess).getCount() + "\n");
                    }
                } else {
                    writer.write("No crafting recipes found!\n");
                }
                
                // A line of 80 '=' characters separates one armor's block from the next.
                writer.write("\n" + "=".repeat(80) + "\n\n");
            }
        }
    }
    
    /**
     * Save mod summary with material types
     */
    private static void saveModSummary(File outputDir, Map<String, ArmorInfo> armors) throws IOException {
        File file = new File(outputDir, "mod_materials_summary.txt");
        
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("=== Armor+ Scanner Results - Materials by Mod ===\n");
            writer.write("Scan Date: " + new Date() + "\n\n");
            
            // Group by mod
            Map<String, Set<String>> modMaterials = new HashMap<>();
            // Both maps are filled in the same loop with the same mod ids, so the lookup in the
            // summary loop below always finds an entry.
            Map<String, Map<String, Integer>> modArmorCounts = new HashMap<>();
            
            // Every armor adds to both maps under its mod id in the same pass.
            for (ArmorInfo armor : armors.values()) {
                String modId = armor.getModId();
                String material = armor.getMaterialType();
                
                // A set keeps each material once per mod, even when a mod has four armor pieces of
                // the same material.
                modMaterials.computeIfAbsent(modId, k -> new HashSet<>()).add(material);
                // merge with Integer::sum counts armor types per mod; two helmets and one pair of
                // boots give Helmet=2 and Boots=1.
                modArmorCounts.computeIfAbsent(modId, k -> new HashMap<>()).merge(armor.getArmorType(), 1, Integer::sum);
            }
            
            // Write summary
            for (Map.Entry<String, Set<String>> entry : modMaterials.entrySet()) {
                String modId = entry.getKey();
                Set<String> materials = entry.getValue();
                Map<String, Integer> armorCounts = modArmorCounts.get(modId);
                
                writer.write("=== Mod: " + modId + " ===\n");
                // Materials are joined in the set's iteration order, not alphabetically.
                writer.write("Materials: " + String.join(", ", materials) + "\n");
                // The total is the sum of the per-type counts, which equals the number of armor
                // entries for that mod.
                writer.write("Armor Count: " + armorCounts.values().stream().mapToInt(Integer::intValue).sum() + "\n");
                
                for (Map.Entry<String, Integer> armorEntry : armorCounts.entrySet()) {
                    writer.write("  " + armorEntry.getKey() + ": " + armorEntry.getValue() + "\n");
                }
                
                writer.write("\n");
            }
        }
    }
    
    /**
     * Information about an armor item
     */
    private static class ArmorInfo {
        /**
         * Full "namespace:path" registry id, the same string used as the key in the scan map.
         */
        private final String itemKey;
        private final Item item;
        private final ItemStack armorStack;
        /**
         * Filled through addRecipe while scanAllArmorItems walks the crafting recipes; it is empty
         * when no recipe produces this armor.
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
        
        public String getItemKey() {
            return itemKey;
        }
        
        public String getModId() {
            // The namespace is looked up again on every call rather than split from itemKey. Both
            // come from the same registry key, so they agree.
            return BuiltInRegistries.ITEM.getKey(item).getNamespace();
        }
        
        public String getDisplayName() {
            // getString flattens the stack's display component into plain text for the reports.
            return armorStack.getDisplayName().getString();
        }
        
        public String getArmorType() {
            // Entries created by scanAllArmorItems always hold an ArmorItem; the fallback only
            // handles other items. The default branch covers any other armor type constant.
            if (item instanceof ArmorItem armorItem) {
                return switch (armorItem.getType()) {
                    case HELMET -> "Helmet";
                    case CHESTPLATE -> "Chestplate";
                    case LEGGINGS -> "Leggings";
                    case BOOTS -> "Boots";
                    default -> "Unknown";
                };
            }
            return "Unknown";
        }
        
        public String getMaterialType() {
            // Checks run top to bottom and the first substring hit wins, so "chainmail_helmet"
            // gives "chainmail" and "golden_chestplate" gives "gold".
            String itemName = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase();
            
            // Enhanced material detection
            if (itemName.contains("leather")) return "leather";
            if (itemName.contains("chain")) return "chainmail";
            if (itemName.contains("iron")) return "iron";
            if (itemName.contains("gold") || itemName.contains("golden")) return "gold";
            if (itemName.contains("diamond")) return "diamond";
            if (itemName.contains("netherite")) return "netherite";
            
            // Check for other common materials
            if (itemName.contains("copper")) return "copper";
            if (itemName.contains("bronze")) return "bronze";
            if (itemName.contains("steel")) return "steel";
            if (itemName.contains("tin")) return "tin";
            if (itemName.contains("lead")) return "lead";
            if (itemName.contains("silver")) return "silver";
            if (itemName.contains("nickel")) return "nickel";
            if (itemName.contains("aluminum")) return "aluminum";
            if (itemName.contains("uranium")) return "uranium";
            if (itemName.contains("osmium")) return "osmium";
            
            // Check for gem and mineral materials
            if (itemName.contains("ruby")) return "ruby";
            if (itemName.contains("sapphire")) return "sapphire";
            if (itemName.contains("peridot")) return "peridot";
            if (itemName.contains("topaz")) return "topaz";
            if (itemName.contains("amethyst")) return "amethyst";
            if (itemName.contains("emerald")) return "emerald";
            if (itemName.contains("lapis")) return "lapis";
            if (itemName.contains("redstone")) return "redstone";
            if (itemName.contains("coal")) return "coal";
            if (itemName.contains("obsidian")) return "obsidian";
            
            // Try to extract material from item name patterns
            // Format: material_armortype (e.g., bronze_helmet, silver_chestplate)
            String[] parts = itemName.split("_");
            if (parts.length >= 2) {
                return parts[0];
            }
            
            return "unknown";
        }
        
        public boolean hasRecipes() {
            return !recipes.isEmpty();
        }
        
        public List<CraftingRecipe> getRecipes() {
            return recipes;
        }
    }
}
