package com.Syrorix.armorplus.recipe;

import com.Syrorix.armorplus.config.ArmorPlusConfig;
import com.Syrorix.armorplus.enchantment.ArmorEnchantmentHelper;
import com.Syrorix.armorplus.util.ArmorMaterialDetector;
import com.Syrorix.armorplus.util.SmartRecipeAnalyzer;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * The armor must be in slot 4, and every other non-empty slot must hold an enhancement item valid
 * for that armor. Each such slot adds one tier.
 */
public class ArmorEnhancementRecipe extends CustomRecipe {
    private final String group;

    public ArmorEnhancementRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(category);
        this.group = "";
    }

    public ArmorEnhancementRecipe(ResourceLocation id, String group) {
        super(CraftingBookCategory.MISC);
        this.group = group;
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        // matches and assemble both run the same scan, so they agree on the same grid.
        return findArmorAndBlocks(container) != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        RecipeResult result = findArmorAndBlocks(container);
        if (result == null) {
            return ItemStack.f_41583_;
        }

        ItemStack armorStack = result.armorStack.m_41777_();

        // Get current enhancement level and armor type
        String materialType = null;
        int currentLevel = 0;

        if (ArmorEnchantmentHelper.isArmorPlusEnhanced(armorStack)) {
            // Enhanced armor keeps its stored type, and its stored block count is the base that
            // new items add to.
            currentLevel = ArmorEnchantmentHelper.getEnhancementBlockCount(armorStack);
            materialType = ArmorEnchantmentHelper.getEnhancementArmorType(armorStack);
        } else {
            // First time enhancement - detect material using universal system
            materialType = ArmorMaterialDetector.detectArmorMaterial(armorStack);

            // Fallback: if detection fails, mark the material as unknown
            if (materialType == null) {
                // Using "unknown" keeps materialType non-null so the tier is still applied, since
                // applyCustomEnchantments returns early on null.
                materialType = "unknown";
            }
        }

        // Calculate final enhancement level
        if (materialType != null && result.tierValue > 0) {
            // Example: a current level of 3 plus 4 items gives 7 before the cap.
            int newTotalTier = currentLevel + result.tierValue;

            // Cap at the maximum level
            int finalTier = Math.min(newTotalTier, ArmorPlusConfig.COMMON.maxTierLevel.get());

            // Check raw material enhancement limit
            if (result.usesRawMaterial && ArmorPlusConfig.COMMON.enableRawMaterialLimit.get()) {
                int rawLimit = ArmorPlusConfig.COMMON.rawMaterialEnhancementLimit.get();
                // Example: with a limit of 4, a current level of 2 and a new total of 5, the
                // result is 4. Stacks already at or above the limit are left uncapped here.
                if (finalTier > rawLimit && currentLevel < rawLimit) {
                    // This enhancement would exceed raw material limit
                    finalTier = rawLimit;
                }
            }

            // Apply enhancements
            ArmorEnchantmentHelper.applyCustomEnchantments(armorStack, materialType, finalTier);

            // Update metadata
            CompoundTag tag = armorStack.m_41784_();
            tag.m_128379_("armorplus_enhanced", true);
            tag.m_128405_("armorplus_block_count", finalTier);
            tag.m_128359_("armorplus_armor_type", materialType);
            // This is 0 when the stack was already at maxTierLevel.
            tag.m_128405_("armorplus_levels_added", finalTier - currentLevel);
            armorStack.m_41751_(tag);
        }

        return armorStack;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Slot 4 is the centre only in a 3x3 grid.
        return width * height >= 9; // Needs a grid of at least 9 slots
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.ARMOR_ENHANCEMENT_SERIALIZER.get();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer container) {
        // A slot without a crafting remainder keeps the empty stack, so its item is consumed.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);

        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_() && stack.hasCraftingRemainingItem()) {
                remaining.set(i, stack.getCraftingRemainingItem());
            }
            // Note: items are consumed by default if no remaining item is set
        }

        return remaining;
    }

    private RecipeResult findArmorAndBlocks(CraftingContainer container) {
        // The armor is accepted only in this slot.
        int centerSlot = 4;
        ItemStack armorStack = container.m_8020_(centerSlot);

        if (armorStack.m_41619_() || !(armorStack.m_41720_() instanceof ArmorItem)) {
            return null;
        }

        // Check minimum max durability requirement (if enabled in config)
        if (ArmorPlusConfig.COMMON.enableDurabilityCheck.get()) {
            int maxDurability = armorStack.m_41776_();
            int requiredMaxDurability =
                    ArmorPlusConfig.COMMON.minimumDurabilityAmount.get();

            if (maxDurability < requiredMaxDurability) {
                return null; // Not enough max durability
            }
        }

        // Use smart recipe analyzer to get armor material info
        SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo = SmartRecipeAnalyzer.analyzeArmorForEnhancement(armorStack);

        // If smart analysis doesn't work, retry it for armor that isn't enhanced yet
        if (smartInfo == null && !ArmorEnchantmentHelper.isArmorPlusEnhanced(armorStack)) {
            smartInfo = SmartRecipeAnalyzer.analyzeArmorForEnhancement(armorStack);
        }

        String armorMaterial = null;
        int currentLevel = 0;

        // The stored type of enhanced armor takes precedence over the analysis, but smartInfo is
        // still used to match items.
        if (ArmorEnchantmentHelper.isArmorPlusEnhanced(armorStack)) {
            armorMaterial = ArmorEnchantmentHelper.getEnhancementArmorType(armorStack);
            currentLevel = ArmorEnchantmentHelper.getEnhancementBlockCount(armorStack);
        } else {
            armorMaterial = smartInfo != null ? smartInfo.materialName : ArmorMaterialDetector.detectArmorMaterial(armorStack);
            currentLevel = 0;
        }

        int totalTierValue = 0;
        boolean usesRawMaterial = false;

        // Check all other slots
        for (int i = 0; i < container.m_6643_(); i++) {
            if (i == centerSlot) continue;

            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;

            // Check if this is a valid enhancement item for this armor
            if (isValidEnhancementForArmor(stack, armorMaterial, smartInfo)) {
                boolean isBlock = isBlockMaterial(stack, smartInfo);

                if (!isBlock) {
                    // Raw materials are only allowed when no block form exists
                    boolean blockFormExists = false;

                    // A raw item is rejected whenever a block form is known for this armor, even
                    // if other slots hold blocks.
                    if (smartInfo != null && smartInfo.enhancementBlock != null) {
                        blockFormExists = true;
                    } else if (ArmorMaterialDetector.getBlockForArmor(armorStack) != null) {
                        blockFormExists = true;
                    }

                    if (blockFormExists) {
                        return null; // Block form exists but using raw material
                    }

                    // Check raw material configuration
                    if (!ArmorPlusConfig.COMMON.allowRawMaterialEnhancement.get()) {
                        return null; // Raw material not allowed
                    }

                    // Check if we've already reached the limit with previous enhancements
                    if (ArmorPlusConfig.COMMON.enableRawMaterialLimit.get()) {
                        int limit = ArmorPlusConfig.COMMON.rawMaterialEnhancementLimit.get();
                        // This counts tiers from earlier slots only. Example: with a limit of 4
                        // and a current level of 2, one earlier item gives 3 and passes, while two
                        // earlier items give 4 and reject.
                        if ((currentLevel + totalTierValue) >= limit) {
                            return null; // Already at or above raw material limit
                        }
                    }

                    usesRawMaterial = true;
                }

                // Each valid slot adds exactly one tier, whatever its stack size and whether it is
                // a block or a raw item.
                totalTierValue++;
            } else {
                // Invalid item in recipe
                return null;
            }
        }

        // Armor alone in the grid does not match.
        if (totalTierValue == 0) {
            return null; // No enhancement items found
        }

        // Armor already at the maximum level would give up its enhancement items for nothing.
        if (currentLevel >= ArmorPlusConfig.COMMON.maxTierLevel.get()) {
            return null;
        }

        return new RecipeResult(armorStack, totalTierValue, usesRawMaterial);
    }

    /**
     * The checks run in order. An item matching primaryMaterial is never a block, even if its path
     * ends in "_block".
     */
    private boolean isBlockMaterial(ItemStack stack, SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());

        // Priority 1: Check if this is a known enhancement block
        if (smartInfo != null && smartInfo.enhancementBlock != null) {
            if (itemId.equals(smartInfo.enhancementBlock)) {
                return true;
            }
        }

        // Priority 2: Check if this is NOT the primary material (ingot/gem)
        if (smartInfo != null && smartInfo.primaryMaterial != null) {
            if (itemId.equals(smartInfo.primaryMaterial)) {
                return false; // It's an ingot/gem, not a block
            }
        }

        // Priority 3: If it ends with "_block", consider it a block
        if (itemId.m_135815_().endsWith("_block")) {
            return true;
        }

        return false;
    }

    private boolean isValidEnhancementForArmor(ItemStack stack, String armorMaterial, SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo) {
        ResourceLocation stackId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());

        // Check if it matches smart analysis results
        if (smartInfo != null) {
            if (smartInfo.enhancementBlock != null && stackId.equals(smartInfo.enhancementBlock)) {
                return true;
            }
            if (smartInfo.primaryMaterial != null && stackId.equals(smartInfo.primaryMaterial)) {
                return true;
            }
        }

        // Fallback to traditional material detection
        if (armorMaterial != null) {
            // Use the universal detector to check if this is an enhancement block
            if (ArmorMaterialDetector.isEnhancementBlock(stack)) {
                String blockMaterial = ArmorMaterialDetector.getBlockMaterial(stack);
                if (blockMaterial != null && blockMaterial.equals(armorMaterial)) {
                    return true;
                }

                // Fallback: check if item path contains the armor material
                String stackName = stackId.m_135815_().toLowerCase();
                if (stackName.contains(armorMaterial)) {
                    return true;
                }
            }

            // Try to extract material name and compare
            String stackName = SmartRecipeAnalyzer.extractMaterialName(stackId);
            if (stackName != null && stackName.equals(armorMaterial)) {
                return true;
            }

            // Item path equals armor material
            if (stackId.m_135815_().equals(armorMaterial)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String m_6076_() {
        return group;
    }

    // Helper class to store recipe results
    private static class RecipeResult {
        final ItemStack armorStack;
        final int tierValue;
        final boolean usesRawMaterial;

        RecipeResult(ItemStack armorStack, int tierValue, boolean usesRawMaterial) {
            this.armorStack = armorStack;
            this.tierValue = tierValue;
            this.usesRawMaterial = usesRawMaterial;
        }
    }
}
