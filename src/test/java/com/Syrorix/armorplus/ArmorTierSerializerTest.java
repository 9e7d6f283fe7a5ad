/*
 * Checks the armor-tier recipe serializer's JSON codec and network stream codec on the recipe's
 * two fields, group and category.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.Syrorix.armorplus.recipe.ArmorTierRecipe;
import com.Syrorix.armorplus.recipe.ArmorTierSerializer;
import com.Syrorix.armorplus.recipe.ModRecipes;
import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.crafting.CraftingBookCategory;

import org.junit.jupiter.api.Test;

class ArmorTierSerializerTest extends ModTest {
    private final ArmorTierSerializer serializer = (ArmorTierSerializer) ModRecipes.ARMOR_TIER_SERIALIZER.get();

    private ArmorTierRecipe decode(String json) {
        // Parses the text and decodes the object directly; getAsJsonObject throws if the text is
        // not a JSON object.
        return serializer.codec().decode(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void codecReadsGroupAndCategory() {
        // Missing keys give an empty group and the MISC category.
        assertEquals("", decode("{}").getGroup());
        assertEquals(CraftingBookCategory.MISC, decode("{}").category());
        ArmorTierRecipe recipe = decode("{\"group\": \"armor\", \"category\": \"BUILDING\"}");
        assertEquals("armor", recipe.getGroup());
        assertEquals(CraftingBookCategory.BUILDING, recipe.category());
        // A category that names no constant falls back to MISC instead of failing the decode.
        assertEquals(CraftingBookCategory.MISC, decode("{\"category\": \"stone\"}").category());
    }

    @Test
    void streamCodecWritesAndReadsGroupAndCategory() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Encodes into a fresh buffer and reads back from the same one, so the decoder sees the
        // fields in the order they were written.
        serializer.streamCodec().encode(buffer, new ArmorTierRecipe("armor", CraftingBookCategory.EQUIPMENT));
        ArmorTierRecipe read = serializer.streamCodec().decode(buffer);
        assertEquals("armor", read.getGroup());
        assertEquals(CraftingBookCategory.EQUIPMENT, read.category());
    }
}
