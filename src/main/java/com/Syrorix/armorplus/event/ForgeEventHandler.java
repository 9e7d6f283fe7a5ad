/*
 * Gives enhanced armor the effect of its hidden enchantments and adds tier info to it. On each
 * server-side player tick, every worn enhanced piece records its damage in custom data under
 * ArmorPlusLastDamage, and any rise since the last tick is partly refunded by rolling against the
 * combined hidden and regular Unbreaking level. When a player is hurt, hidden protection levels
 * and regular Protection-type levels add four percent each and reduce the damage, capped at eighty
 * percent. Tooltips gain a tier line built from ArmorTierHelper.
 */
package com.Syrorix.armorplus.event;

import com.Syrorix.armorplus.ArmorPlus;
import com.Syrorix.armorplus.tier.ArmorTierHelper;

import java.util.Random;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ArmorPlus.MODID)
public class ForgeEventHandler {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so the check happens once per tick and
        // custom data changes where it is saved.
        if (event.phase == TickEvent.Phase.END && !event.player.level().isClientSide) {
            Player player = event.player;

            // Обрабатываем броню
            for (ItemStack stack : player.getInventory().armor) {
                if (!stack.isEmpty() && ArmorTierHelper.isArmorPlusEnhanced(stack)) {
                    int currentDamage = stack.getDamageValue();

                    // Получаем NBT для отслеживания предыдущего урона
                    CustomData data = stack.get(DataComponents.CUSTOM_DATA);
                    // copyTag gives a detached tag, so edits below only reach the item through the
                    // stack.set call at the end.
                    CompoundTag tag = data != null ? data.copyTag() : new CompoundTag();

                    boolean changed = false;

                    // Проверяем, получил ли предмет урон
                    if (tag.contains("ArmorPlusLastDamage")) {
                        int lastDamage = tag.getInt("ArmorPlusLastDamage");

                        // Equal or lower damage, as after a repair, skips the refund and just
                        // moves the baseline.
                        if (currentDamage > lastDamage) {
                            // Предмет получил урон
                            int damageTaken = currentDamage - lastDamage;

                            // Проверяем все возможные уровни Unbreaking
                            int unbreakingLevel = getEffectiveEnchantmentLevel(stack, Enchantments.UNBREAKING);
                            if (unbreakingLevel > 0) {
                                // Каждая единица урона с шансом (level / (level + 1)) * 50%
                                // предотвращается
                                int prevented = 0;
                                Random rand = new Random();
                                // For example, level 1 gives 1/2 × 0.5 = 0.25 and level 3 gives
                                // 3/4 × 0.5 = 0.375; the chance stays below 0.5 for any level.
                                double ignoreChance = (double) unbreakingLevel / (unbreakingLevel + 1) * 0.5;

                                // One roll per point taken since the last tick; 4 points at 0.375
                                // refund 1.5 on average.
                                for (int i = 0; i < damageTaken; i++) {
                                    if (rand.nextDouble() < ignoreChance) {
                                        prevented++;
                                    }
                                }

                                if (prevented > 0) {
                                    // Refunded damage is put back after the fact and never takes
                                    // the damage value below zero.
                                    int newDamage = Math.max(0, currentDamage - prevented);
                                    stack.setDamageValue(newDamage);
                                    // Keeps the baseline stored below equal to the damage the
                                    // stack now has.
                                    currentDamage = newDamage;
                                }
                            }
                        }
                    }

                    // Сохраняем текущий урон
                    if (!tag.contains("ArmorPlusLastDamage") || tag.getInt("ArmorPlusLastDamage") != currentDamage) {
                        tag.putInt("ArmorPlusLastDamage", currentDamage);
                        changed = true;
                    }

                    if (changed) {
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // Применяем эффект защиты (Protection) для всех уровней
        float totalProtection = 0;

        for (ItemStack armor : player.getArmorSlots()) {
            if (ArmorTierHelper.isArmorPlusEnhanced(armor)) {
                CustomData data = armor.get(DataComponents.CUSTOM_DATA);
                // Hidden protection counts only on enhanced pieces; the regular enchantments below
                // count on any non-empty piece.
                if (data != null && data.contains("HiddenEnchantments")) {
                    CompoundTag tag = data.copyTag();
                    CompoundTag hiddenEnchantments = tag.getCompound("HiddenEnchantments");

                    for (String key : hiddenEnchantments.getAllKeys()) {
                        // Any hidden key containing the substring counts, with or without a
                        // namespace, each level adding 0.04.
                        if (key.contains("protection")) {
                            int level = hiddenEnchantments.getInt(key);
                            totalProtection += level * 0.04f; // 4% за уровень
                        }
                    }
                }
            }

            if (!armor.isEmpty()) {
                // Проверяем все зачарования защиты
                for (Enchantment enchantment : BuiltInRegistries.ENCHANTMENT) {
                    // Every registry entry that is a ProtectionEnchantment is checked, so several
                    // protection types on one piece all add up.
                    if (enchantment instanceof ProtectionEnchantment) {
                        int level = armor.getEnchantmentLevel(enchantment);
                        if (level > 0) {
                            totalProtection += level * 0.04f; // 4% за уровень
                        }
                    }
                }
            }
        }

        // Ограничиваем максимальный эффект защиты (80%)
        totalProtection = Math.min(totalProtection, 0.80f);

        // With no protection the event amount is left exactly as it was.
        if (totalProtection > 0) {
            float newDamage = event.getAmount() * (1.0f - totalProtection);
            event.setAmount(newDamage);
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();

        if (ArmorTierHelper.isArmorPlusEnhanced(stack)) {
            // Tier and material come from the stack's stored data, and the line is added only when
            // the tier is positive.
            int tier = ArmorTierHelper.getTierLevel(stack);
            String materialType = ArmorTierHelper.getTierArmorType(stack);
            String tierName = ArmorTierHelper.getTierNameForMaterial(materialType, tier);

            // The line has four styled segments: marker, label, bold tier name and the tier number
            // in parentheses; getOrThrow would throw if a colour string failed to parse.
            if (tier > 0) {
                // Создаем компонент для тултипа
                Component tierComponent = Component.literal("")
                        .append(Component.literal("* ").withStyle(
                                Style.EMPTY.withColor(TextColor.parseColor("#FFD700").getOrThrow())))
                        .append(Component.literal("Armor+ Tier: ").withStyle(
                                Style.EMPTY.withColor(TextColor.parseColor("#A0A0A0").getOrThrow())))
                        .append(Component.literal(tierName + " ").withStyle(
                                Style.EMPTY.withColor(TextColor.parseColor("#FF6B35").getOrThrow()).withBold(true)))
                        .append(Component.literal("(Tier " + tier + ")").withStyle(
                                Style.EMPTY.withColor(TextColor.parseColor("#808080").getOrThrow())));

                event.getToolTip().add(tierComponent);
            }
        }
    }

    /**
     * Sums the level stored in HiddenEnchantments under the enchantment's full registry id with
     * the stack's regular level, e.g. hidden 2 plus regular Unbreaking III gives 5. Either part is
     * 0 when absent, and hidden levels are read only for enhanced stacks.
     */
    private static int getEffectiveEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        int hiddenLevel = 0;
        int normalLevel = 0;

        if (ArmorTierHelper.isArmorPlusEnhanced(stack)) {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data != null && data.contains("HiddenEnchantments")) {
                CompoundTag tag = data.copyTag();
                CompoundTag hiddenEnchantments = tag.getCompound("HiddenEnchantments");
                // The lookup key is the namespaced id string, so a hidden entry stored under a
                // bare path is not found here.
                String enchantmentId = BuiltInRegistries.ENCHANTMENT.getKey(enchantment).toString();

                if (hiddenEnchantments.contains(enchantmentId)) {
                    hiddenLevel = hiddenEnchantments.getInt(enchantmentId);
                }
            }
        }

        normalLevel = stack.getEnchantmentLevel(enchantment);

        return hiddenLevel + normalLevel;
    }
}
