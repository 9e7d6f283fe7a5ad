/*
 * Checks the mod's Forge event handlers by posting events straight to the bus: end-of-tick damage
 * rollback on worn armor, the damage cut for hurt players, and the tier line in tooltips. Each
 * test puts crafted armor into a player's armor slots. It then reads back what the handler changed
 * on the event or in the stack's custom data.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class ForgeEventHandlerTest extends ModTest {

    /**
     * Returns the damage after every hurt handler has run, since the handlers change the event's
     * amount in place.
     */
    private static float hurt(LivingEntity entity, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(entity, amount);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getAmount();
    }

    private static void tick(Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    @Test
    void tickRollsBackPartOfNewDamage() {
        String[] eight = {"iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block", "iron_block"};
        // Two crafts of eight iron blocks each give a chestplate at the capped tier 15.
        ItemStack armor = craft(craft(stack("iron_chestplate"), eight), eight);
        Player player = new Player(SERVER.overworld());
        player.getInventory().armor.set(2, armor);
        // The first tick only records 20 as the last damage seen; nothing is rolled back.
        armor.setDamageValue(20);
        tick(player);
        assertEquals(20, data(armor).getInt("ArmorPlusLastDamage"));

        // A rise from 20 to 140 is partly undone: the damage ends at 20 or more and below 140, and
        // the new value becomes the recorded one.
        armor.setDamageValue(140);
        tick(player);
        int after = armor.getDamageValue();
        assertTrue(after >= 20 && after < 140, "damage after the tick: " + after);
        assertEquals(after, data(armor).getInt("ArmorPlusLastDamage"));

        // A drop in damage, as from repair, is kept as it is and recorded.
        armor.setDamageValue(5);
        tick(player);
        assertEquals(5, armor.getDamageValue());
        assertEquals(5, data(armor).getInt("ArmorPlusLastDamage"));
    }

    @Test
    void protectionCutsDamageOfPlayersOnly() {
        Player player = new Player(SERVER.overworld());
        // Index 2 is the chest slot and index 0 the feet slot.
        player.getInventory().armor.set(2, craft(stack("iron_chestplate"), "iron_block", "iron_block"));
        ItemStack boots = stack("iron_boots");
        boots.enchant(Enchantments.PROTECTION, 3);
        player.getInventory().armor.set(0, boots);
        // The expected 8.4 is a 16% cut from 10, with protection 3 on the boots and the hidden
        // protection 1 of the tier-2 chestplate.
        assertEquals(8.4f, hurt(player, 10f), 1e-4);

        // A much higher level still leaves 2 of 10, so the cut stops at 80%.
        boots.enchant(Enchantments.PROTECTION, 30);
        assertEquals(2f, hurt(player, 10f), 1e-4);
        // A living entity that is not a player keeps the full damage.
        assertEquals(10f, hurt(new LivingEntity(SERVER.overworld()), 10f));
    }

    @Test
    void tooltipShowsTheTierOfEnhancedArmorOnly() {
        List<Component> lines = new ArrayList<>();
        // Exactly one line is added for tier-2 armor, and unenhanced armor adds none.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(craft(stack("iron_chestplate"), "iron_block", "iron_block"), lines));
        assertEquals(List.of("* Armor+ Tier: Novice (Tier 2)"), lines.stream().map(Component::getString).toList());

        lines.clear();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack("iron_chestplate"), lines));
        assertTrue(lines.isEmpty());
    }
}
