package com.Syrorix.armorplus.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ArmorEnhancementSerializer implements RecipeSerializer<ArmorEnhancementRecipe> {

    /**
     * Only "category" is read, defaulting to MISC. The id is null and the group stays empty.
     */
    private static final Codec<ArmorEnhancementRecipe> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    CraftingBookCategory.f_244644_.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(CustomRecipe::m_245232_)
            ).apply(instance, category ->
                    new ArmorEnhancementRecipe(null, category)
            )
    );

    @Override
    public Codec<ArmorEnhancementRecipe> m_292673_() {
        return CODEC;
    }

    @Override
    public ArmorEnhancementRecipe m_8005_(FriendlyByteBuf buffer) {
        // This must mirror the write below, which sends the category. The group is always empty
        // on a recipe made by the codec, so it is not sent.
        CraftingBookCategory category = buffer.m_130066_(CraftingBookCategory.class);
        return new ArmorEnhancementRecipe(null, category);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, ArmorEnhancementRecipe recipe) {
        // Network sync for the recipe
        buffer.m_130068_(recipe.m_245232_());
    }
}
