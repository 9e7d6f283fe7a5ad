/*
 * Custom crafting recipe that raises an armor piece's tier: a single armor item sits in a grid of
 * at least nine cells, and every other filled cell must hold an item accepted for that armor's
 * material, each adding one level. findArmorAndBlocks does all validation and counting and is run
 * by both matches and assemble. assemble then applies tier enchantments through ArmorTierHelper
 * and writes the armorplus_ custom data that marks the stack as enhanced. Limits on total level,
 * raw materials and durability come from ArmorPlusConfig, and material detection comes from
 * SmartRecipeAnalyzer with ArmorMaterialDetector as fallback.
 */
package com.Syrorix.armorplus.recipe;

import com.Syrorix.armorplus.config.ArmorPlusConfig;
import com.Syrorix.armorplus.tier.ArmorTierHelper;
import com.Syrorix.armorplus.util.ArmorMaterialDetector;
import com.Syrorix.armorplus.util.SmartRecipeAnalyzer;
import com.mojang.logging.LogUtils;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public class ArmorTierRecipe extends CustomRecipe {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Recipe-book group returned by getGroup; empty when the single-argument constructor is used.
     */
    private final String group;

    public ArmorTierRecipe(CraftingBookCategory category) {
        super(category);
        this.group = "";
    }

    public ArmorTierRecipe(String group, CraftingBookCategory category) {
        super(category);
        this.group = group;
    }

    @Override
    public boolean matches(CraftingContainer input, Level level) {
        LOGGER.info("[ArmorPlus Recipe] matches() called - checking recipe");
        RecipeResult result = findArmorAndBlocks(input);
        LOGGER.info("[ArmorPlus Recipe] matches() result: {}", result != null ? "MATCH" : "NO MATCH");
        // A match exists exactly when findArmorAndBlocks returns a result, so every rejection rule
        // there also decides matching.
        return result != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer input, HolderLookup.Provider registries) {
        RecipeResult result = findArmorAndBlocks(input);
        // Rechecks the grid, so a grid that no longer matches yields an empty stack.
        if (result == null) return ItemStack.EMPTY;

        // Works on a copy so the enchantments and tier data land on the output rather than on the
        // stack in the grid.
        ItemStack armorStack = result.armorStack.copy();

        String materialType = null;
        int currentLevel = 0;

        // Enhanced armor continues from its stored level and type; plain armor starts at level 0
        // with the detected material, or "unknown" when none is found.
        if (ArmorTierHelper.isArmorPlusEnhanced(armorStack)) {
            currentLevel = ArmorTierHelper.getTierBlockCount(armorStack);
            materialType = ArmorTierHelper.getTierArmorType(armorStack);
        } else {
            // Используем ArmorMaterialDetector для определения типа
            materialType = ArmorMaterialDetector.detectArmorMaterial(armorStack);
            if (materialType == null) materialType = "unknown";
        }

        // Если материал определён и есть добавляемые уровни
        if (materialType != null && result.tierValue > 0) {
            int newTotalLevel = currentLevel + result.tierValue;
            // For example, stored level 12 plus 5 items is 17, cut to 15 with the default maximum.
            int finalLevel = Math.min(newTotalLevel, ArmorPlusConfig.COMMON.maxTierLevel.get());

            if (result.usesRawMaterial && ArmorPlusConfig.COMMON.enableRawMaterialLimit.get()) {
                int rawLimit = ArmorPlusConfig.COMMON.rawMaterialTierLimit.get();
                // Clamps only armor that starts below the limit, e.g. level 0 with a raw item in
                // the first filled slot followed by 7 blocks gives 8, cut to 6 with the default
                // limit.
                if (finalLevel > rawLimit && currentLevel < rawLimit) {
                    finalLevel = rawLimit;
                }
            }

            // Применяем зачарования для итогового уровня
            ArmorTierHelper.applyTierEnchantments(armorStack, materialType, finalLevel);

            // Добавляем данные об уровнях в NBT
            CustomData customData = armorStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = customData.copyTag();
            tag.putBoolean("armorplus_enhanced", true);
            tag.putInt("armorplus_block_count", finalLevel);  // Сохраняем как block_count, но это уровень
            tag.putString("armorplus_armor_type", materialType);
            // Records the real gain after clamping: 12 raised by 5 items against a cap of 15
            // stores 3.
            tag.putInt("armorplus_levels_added", finalLevel - currentLevel);
            armorStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }

        return armorStack;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Needs nine or more cells, so the 2x2 inventory grid (4) never fits while a 3x3 table
        // does.
        return width * height >= 9;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.ARMOR_TIER_SERIALIZER.get();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer input) {
        // Every slot is consumed; only items that declare a crafting remainder leave that
        // remainder in their slot.
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack item = input.getItem(i);
            if (item.hasCraftingRemainingItem()) {
                remaining.set(i, item.getCraftingRemainingItem());
            }
        }
        return remaining;
    }

    /**
     * Validates the grid and counts tier items, returning null on any rejection. Steps in order:
     * find exactly one armor item, check its maximum durability, work out its material and current
     * level, check each other filled slot and apply the raw-material rules, then require at least
     * one tier item and a level below the maximum.
     */
    private RecipeResult findArmorAndBlocks(CraftingContainer input) {
        LOGGER.info("[ArmorPlus Recipe] findArmorAndBlocks() called");

        ItemStack armorStack = ItemStack.EMPTY;
        int armorSlot = -1;

        // Ищем броню в крафтовой сетке
        for (int i = 0; i < input.getContainerSize(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof ArmorItem) {
                // A second armor item rejects the grid outright.
                if (!armorStack.isEmpty()) {
                    LOGGER.info("[ArmorPlus Recipe] Found multiple armor pieces, rejecting");
                    return null;
                }
                // This is the grid's own stack; assemble copies it before changing anything.
                armorStack = stack;
                armorSlot = i;
                LOGGER.info("[ArmorPlus Recipe] Found armor: {} at slot {}",
                        BuiltInRegistries.ITEM.getKey(armorStack.getItem()), i);
            }
        }

        if (armorStack.isEmpty()) {
            LOGGER.info("[ArmorPlus Recipe] No armor found in crafting grid");
            return null;
        }

        // Проверка прочности в зависимости от конфигурации
        if (ArmorPlusConfig.COMMON.enableDurabilityCheck.get()) {
            int maxDurability = armorStack.getMaxDamage();
            int requiredMaxDurability = ArmorPlusConfig.COMMON.minimumDurabilityAmount.get();
            LOGGER.info("[ArmorPlus Recipe] Durability check: max={}, required={}",
                    maxDurability, requiredMaxDurability);

            // Максимальная прочность должна быть не меньше требуемой
            if (maxDurability < requiredMaxDurability) {
                LOGGER.info("[ArmorPlus Recipe] Durability check failed");
                return null;
            }
        }

        // Используем SmartRecipeAnalyzer для определения материала
        LOGGER.info("[ArmorPlus Recipe] Calling SmartRecipeAnalyzer.analyzeArmorForTier()");
        SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo = SmartRecipeAnalyzer.analyzeArmorForTier(armorStack);
        LOGGER.info("[ArmorPlus Recipe] SmartRecipeAnalyzer result: {}",
                smartInfo != null ? smartInfo.materialName : "null");

        // Если SmartRecipeAnalyzer вернул null, пробуем еще раз
        if (smartInfo == null && !ArmorTierHelper.isArmorPlusEnhanced(armorStack)) {
            LOGGER.info("[ArmorPlus Recipe] SmartInfo null, retrying...");
            // Пробуем еще раз анализировать
            smartInfo = SmartRecipeAnalyzer.analyzeArmorForTier(armorStack);
        }

        // Получаем тип материала (из SmartRecipeAnalyzer или из существующих данных)
        String armorMaterial = null;
        int currentLevel = 0;

        // For enhanced armor, smartInfo, if present, is still used below to accept tier items by
        // exact id.
        if (ArmorTierHelper.isArmorPlusEnhanced(armorStack)) {
            // Для уже улучшенной брони
            armorMaterial = ArmorTierHelper.getTierArmorType(armorStack);
            currentLevel = ArmorTierHelper.getTierBlockCount(armorStack);
            LOGGER.info("[ArmorPlus Recipe] Enhanced armor: material={}, level={}", armorMaterial, currentLevel);
        } else {
            // Для обычной брони
            armorMaterial = smartInfo != null ? smartInfo.materialName :
                    ArmorMaterialDetector.detectArmorMaterial(armorStack);
            LOGGER.info("[ArmorPlus Recipe] Detected material: {} (smartInfo={}, detector={})",
                    armorMaterial, smartInfo != null ? smartInfo.materialName : "null",
                    ArmorMaterialDetector.detectArmorMaterial(armorStack));
            currentLevel = 0;
        }

        // Проверяем уровни вокруг
        int totalTierValue = 0;
        boolean usesRawMaterial = false;

        for (int i = 0; i < input.getContainerSize(); i++) {
            // The armor's own slot is skipped and empty slots are ignored, but one invalid filled
            // slot rejects the whole grid.
            if (i == armorSlot) continue;

            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;

            // Проверяем, принадлежит ли уровень к материалу брони
            if (!isValidTierForArmor(stack, armorMaterial, smartInfo)) {
                LOGGER.info("[ArmorPlus Recipe] Invalid tier item: {} for material {}",
                        BuiltInRegistries.ITEM.getKey(stack.getItem()), armorMaterial);
                return null;
            }
            LOGGER.info("[ArmorPlus Recipe] Valid tier item: {}",
                    BuiltInRegistries.ITEM.getKey(stack.getItem()));

            boolean isBlock = isBlockMaterial(stack, smartInfo);
            String stackId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            String existingBlock = ArmorMaterialDetector.getBlockForArmor(armorStack);
            LOGGER.info("[ArmorPlus Recipe] isBlock={}, stackId={}, existingBlock={}",
                    isBlock, stackId, existingBlock != null ? existingBlock : "null");

            if (!isBlock) {
                // Используем сырой материал
                boolean blockFormExists = false;
                boolean isPureBlockForm = false;

                // Raw items are refused when the analyzer finds a block recipe for the primary
                // material flagged isPureMaterialBlock, so that block form has to be used instead.
                if (smartInfo != null && smartInfo.tierBlock != null) {
                    // Проверяем паттерн рецепта
                    SmartRecipeAnalyzer.BlockRecipe blockRecipe = SmartRecipeAnalyzer.findBlockRecipeForMaterial(
                            smartInfo.primaryMaterial);
                    if (blockRecipe != null) {
                        isPureBlockForm = blockRecipe.isPureMaterialBlock;
                        blockFormExists = true;
                    }
                }

                if (blockFormExists && isPureBlockForm) {
                    LOGGER.info("[ArmorPlus Recipe] Raw material used but pure block form exists, rejecting");
                    return null;
                }

                if (!ArmorPlusConfig.COMMON.allowRawMaterialTier.get()) {
                    LOGGER.info("[ArmorPlus Recipe] Raw materials not allowed, rejecting");
                    return null;
                }

                if (ArmorPlusConfig.COMMON.enableRawMaterialLimit.get()) {
                    int limit = ArmorPlusConfig.COMMON.rawMaterialTierLimit.get();
                    // Counts only the items before this one: with the default limit 6 and stored
                    // level 4, raw items pass at 4+0 and 4+1, and a third item, if raw, rejects at
                    // 4+2.
                    if (currentLevel + totalTierValue >= limit) {
                        LOGGER.info("[ArmorPlus Recipe] Raw material limit reached, rejecting");
                        return null;
                    }
                }

                usesRawMaterial = true;
            }

            // Each accepted slot adds one level whatever its stack size, so 64 blocks in one slot
            // still count as 1.
            totalTierValue++;
        }

        // Armor alone in the grid does not match.
        if (totalTierValue == 0) {
            LOGGER.info("[ArmorPlus Recipe] No tier items found");
            return null;
        }

        // Armor already at the maximum level would give up its tier items for nothing.
        if (currentLevel >= ArmorPlusConfig.COMMON.maxTierLevel.get()) {
            return null;
        }

        LOGGER.info("[ArmorPlus Recipe] Recipe valid! Total tier value: {}", totalTierValue);
        // usesRawMaterial is true if any slot held a raw item; assemble uses it to apply the
        // raw-material limit.
        return new RecipeResult(armorStack, totalTierValue, usesRawMaterial);
    }

    /**
     * Проверяет, является ли предмет действительно блоком (а не сырым материалом)
     */
    private boolean isBlockMaterial(ItemStack stack, SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo) {
        // Простое эвристическое правило через название
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        // Если заканчивается на "_block" - это блок
        if (itemId.getPath().endsWith("_block")) {
            // The path suffix decides first: minecraft:iron_block and any _planks item count as
            // blocks whatever the analyzer data says.
            return true;
        }

        // Если заканчивается на "_planks" - это блок (особый случай)
        if (itemId.getPath().endsWith("_planks")) {
            return true;
        }

        // Если это tierBlock из паттерна рецепта - это блок
        if (smartInfo != null && smartInfo.tierBlock != null) {
            // The analyzer's tier block counts as a block even without the _block suffix.
            if (itemId.equals(smartInfo.tierBlock)) {
                return true;
            }
        }

        // Если это основной материал - не блок
        if (smartInfo != null && smartInfo.primaryMaterial != null) {
            if (itemId.equals(smartInfo.primaryMaterial)) {
                // The primary material, and anything that matches none of the checks, counts as
                // raw, e.g. an ingot.
                return false;
            }
        }

        // По умолчанию считаем сырым материалом
        return false;
    }

    /**
     * Проверяет, подходит ли уровень для материала брони
     */
    private boolean isValidTierForArmor(ItemStack stack, String armorMaterial, SmartRecipeAnalyzer.ArmorMaterialInfo smartInfo) {
        // Accepts on the first check that passes, going from exact analyzer ids to looser and
        // looser name matches.
        ResourceLocation stackId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        // Если есть smartInfo, проверяем напрямую
        if (smartInfo != null) {
            // Проверяем, является ли это блоком уровня
            if (smartInfo.tierBlock != null && stackId.equals(smartInfo.tierBlock)) {
                return true;
            }
            // Проверяем, является ли это основным материалом
            if (smartInfo.primaryMaterial != null && stackId.equals(smartInfo.primaryMaterial)) {
                return true;
            }
        }

        // Проверка по названию материала брони
        if (armorMaterial != null) {
            // Проверяем tier blocks из ArmorMaterialDetector
            if (ArmorMaterialDetector.isTierBlock(stack)) {
                // Only stacks the detector treats as tier blocks reach these two checks: same
                // detected material, or the material name inside the item path.
                String blockMaterial = ArmorMaterialDetector.getBlockMaterial(stack);
                if (blockMaterial != null && blockMaterial.equals(armorMaterial)) {
                    return true;
                }
                // Также проверяем по имени
                String stackName = stackId.getPath().toLowerCase();
                if (stackName.contains(armorMaterial)) {
                    return true;
                }
            }

            // Проверяем через SmartRecipeAnalyzer.extractMaterialName
            String stackName = SmartRecipeAnalyzer.extractMaterialName(stackId);
            // Compares the material name the analyzer derives from the item id.
            if (stackName != null && stackName.equals(armorMaterial)) {
                return true;
            }

            // Проверяем по пути ресурса
            if (stackId.getPath().contains(armorMaterial)) {
                // Loosest check: material "iron" accepts any item whose path contains iron, such
                // as iron_nugget.
                return true;
            }
        }

        // With a null material and no exact analyzer match, every item is refused.
        return false;
    }

    /**
     * Result of findArmorAndBlocks: the grid's armor stack, the number of accepted tier slots and
     * whether any of them held a raw item.
     */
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

    /**
     * Empty unless the two-argument constructor supplied a group.
     */
    public String getGroup() {
        return group;
    }

    /**
     * Delegates to CustomRecipe to expose the category passed at construction.
     */
    public CraftingBookCategory category() {
        return super.category();
    }
}
