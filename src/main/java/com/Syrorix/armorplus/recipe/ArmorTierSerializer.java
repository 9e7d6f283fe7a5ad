/*
 * Reads and writes the armor tier recipe in two forms: a map codec for recipe JSON with an
 * optional "group" string and an optional "category" field, and a stream codec that sends the same
 * two values over the network. On encode, both forms take their values from the recipe's getters.
 * On decode, both build the recipe through its two-argument constructor. In JSON, a missing group
 * becomes an empty string and a missing category becomes MISC.
 */
package com.Syrorix.armorplus.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ArmorTierSerializer implements RecipeSerializer<ArmorTierRecipe> {
    
    // Помощник для кодека CraftingBookCategory
    private static final Codec<CraftingBookCategory> CRAFTING_BOOK_CATEGORY_CODEC = Codec.STRING
        .xmap(
            name -> {
                // The name is upper-cased first, so "building" and "BUILDING" both decode; any
                // other string becomes MISC instead of failing the recipe.
                try {
                    return CraftingBookCategory.valueOf(name.toUpperCase());
                } catch (IllegalArgumentException e) {
                    return CraftingBookCategory.MISC;
                }
            },
            Enum::name
        );
    
    /**
     * The fields in group() must stay in the same order as the ArmorTierRecipe constructor
     * parameters (group, then category), because apply passes the decoded values to the
     * constructor by position.
     */
    private static final MapCodec<ArmorTierRecipe> CODEC = RecordCodecBuilder.mapCodec(instance ->
        instance.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ArmorTierRecipe::getGroup),
            CRAFTING_BOOK_CATEGORY_CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ArmorTierRecipe::category)
        ).apply(instance, ArmorTierRecipe::new)
    );
    
    // Помощник для записи/чтения строк
    private static void writeString(RegistryFriendlyByteBuf buf, String str) {
        buf.writeUtf(str);
    }
    
    private static String readString(RegistryFriendlyByteBuf buf) {
        return buf.readUtf();
    }
    
    /**
     * Wraps the buffer's UTF read and write so the group string can be used as one element of the
     * composite codec below.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_STREAM_CODEC = 
        StreamCodec.of(
            (buf, str) -> writeString(buf, str),
            buf -> readString(buf)
        );
    
    /**
     * The group is written first and the category second, and decoding reads them in that same
     * order, so both sides must agree on it. Unlike the JSON codec, category here uses the vanilla
     * stream codec, without the uppercase conversion or the MISC fallback.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ArmorTierRecipe> STREAM_CODEC = StreamCodec.composite(
        STRING_STREAM_CODEC,
        ArmorTierRecipe::getGroup,
        CraftingBookCategory.STREAM_CODEC,
        ArmorTierRecipe::category,
        ArmorTierRecipe::new
    );
    
    @Override
    public MapCodec<ArmorTierRecipe> codec() {
        return CODEC;
    }
    
    @Override
    public StreamCodec<RegistryFriendlyByteBuf, ArmorTierRecipe> streamCodec() {
        return STREAM_CODEC;
    }
}
