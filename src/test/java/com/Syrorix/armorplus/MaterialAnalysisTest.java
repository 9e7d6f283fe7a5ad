/*
 * Checks how the mod works out an armor piece's material and that material's block. It covers the
 * dynamic material registry, the recipe analyzer reading another mod's recipes, the analyzer's
 * fallback to vanilla names when no server runs, and the name stripping it relies on. The ruby
 * items and recipes added here give an outside material with both an ingot and a block made of
 * nine ingots.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.Syrorix.armorplus.util.DynamicMaterialRegistry;
import com.Syrorix.armorplus.util.SmartRecipeAnalyzer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;

class MaterialAnalysisTest extends ModTest {

    static {
        // Another mod's material with a storage block.
        register("testmod:ruby_ingot", new Item(0));
        register("testmod:ruby_block", new Item(0));
        register("testmod:ruby_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 400));
        addRecipe("testmod:ruby_block", "testmod:ruby_ingot", 9);
        // The chestplate recipe links the armor to its ingot, and the block recipe above links the
        // ingot to its block.
        addRecipe("testmod:ruby_chestplate", "testmod:ruby_ingot", 8);
    }

    @Test
    void registryRecordsOnlyTheMaterialsOwnBlock() {
        // There is no leather block, so the capability points to the leather item itself.
        DynamicMaterialRegistry.registerMaterialFromArmor(stack("leather_chestplate"));
        DynamicMaterialRegistry.MaterialCapability leather = DynamicMaterialRegistry.getMaterialCapability("leather");
        assertFalse(leather.hasBlock);
        assertEquals("minecraft:leather", leather.getPreferredEnhancementItem().toString());

        DynamicMaterialRegistry.registerMaterialFromArmor(stack("iron_chestplate"));
        // Iron's capability holds iron_block, the block of its own material.
        assertEquals("minecraft:iron_block", DynamicMaterialRegistry.getMaterialCapability("iron").blockItem.toString());
    }

    @Test
    void analyzerFindsAnotherModsMaterialAndBlock() {
        // The analyzer takes ruby from the chestplate's ingredient and the block from the recipe
        // that uses nine rubies; two such blocks then give tier 2.
        SmartRecipeAnalyzer.ArmorMaterialInfo ruby = SmartRecipeAnalyzer.analyzeArmorForTier(stack("testmod:ruby_chestplate"));
        assertEquals("ruby", ruby.materialName);
        assertEquals("testmod:ruby_ingot", ruby.primaryMaterial.toString());
        assertEquals("testmod:ruby_block", ruby.tierBlock.toString());
        assertEquals(2, data(craft(stack("testmod:ruby_chestplate"), "testmod:ruby_block", "testmod:ruby_block")).getInt("armorplus_tier"));
    }

    @Test
    void analyzerFallsBackToVanillaNamesWithoutAServer() {
        // Stopping the server and clearing the cache force a fresh analysis with no recipes to
        // read, so the name fallback must supply iron and iron_block.
        ServerLifecycleHooks.handleServerStopped(SERVER);
        SmartRecipeAnalyzer.clearCache();
        try {
            SmartRecipeAnalyzer.ArmorMaterialInfo iron = SmartRecipeAnalyzer.analyzeArmorForTier(stack("iron_chestplate"));
            assertEquals("iron", iron.materialName);
            assertEquals("minecraft:iron_block", iron.tierBlock.toString());
        } finally {
            // Restarts the server and clears the cache again, so later tests analyze from recipes
            // rather than from this fallback.
            ServerLifecycleHooks.handleServerAboutToStart(SERVER);
            SmartRecipeAnalyzer.clearCache();
        }
    }

    @Test
    void extractMaterialNameStripsSuffixesAndPrefixes() {
        // Strips a raw_ prefix and suffixes such as _nugget, _block, _armor and _planks; "_ingot"
        // leaves no name, which gives null.
        assertEquals("iron", SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "raw_iron")));
        assertEquals("gold", SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "gold_nugget")));
        assertEquals("diamond", SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "diamond_block")));
        assertEquals("copper", SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "copper_armor")));
        assertEquals("oak", SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "oak_planks")));
        assertNull(SmartRecipeAnalyzer.extractMaterialName(new ResourceLocation("minecraft", "_ingot")));
    }
}
