/*
 * Runs the mod's crafting, tooltip, damage and tick handling once outside a game client, and
 * prints what each step produced. It loads ArmorPlus, starts a server, fills a 3x3 crafting grid
 * from nine item ids and crafts it with the first recipe that matches. The crafted stack then goes
 * through the Forge event bus: a tooltip event, a hurt event for a player wearing it in the chest
 * slot, and two end-of-tick events around 30 points of added damage. The steps must run in this
 * order, because each later one uses the crafted result.
 */
package com.Syrorix.armorplus.example;

import com.Syrorix.armorplus.ArmorPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host's part on the stand-in server: loads the mod, crafts one 3x3 grid, then shows the
 * result's tooltip, a hit on a player wearing it and a tick after it takes damage.
 * Arguments: nine item ids, row by row, "-" for an empty slot.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        ModLoader.loadMod(ArmorPlus.class);
        MinecraftServer server = ModLoader.startServer();

        // With no arguments, the grid's middle row holds an iron chestplate in the centre slot
        // between two iron blocks.
        String[] slots = args.length > 0 ? args
                : new String[] {"-", "-", "-", "iron_block", "iron_chestplate", "iron_block", "-", "-", "-"};
        if (slots.length != 9) {
            throw new IllegalArgumentException("Give nine item ids, or none for the default grid");
        }
        CraftingContainer grid = new CraftingContainer(3, 3);
        // Slot i is row i / 3, column i % 3, so argument 5 lands in the right slot of the middle
        // row; "-" leaves a slot empty.
        for (int i = 0; i < 9; i++) {
            if (!slots[i].equals("-")) {
                ResourceLocation id = ResourceLocation.tryParse(slots[i]);
                // tryParse gives null for a malformed id, and a well-formed id that no item uses
                // is refused too.
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    throw new IllegalArgumentException("Unknown item " + slots[i]);
                }
                grid.setItem(i, new ItemStack(BuiltInRegistries.ITEM.get(id)));
            }
        }

        Optional<RecipeHolder<CraftingRecipe>> recipe = server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, server.overworld());
        // No match ends the run before any event is posted, since every later step needs a result.
        if (recipe.isEmpty()) {
            System.out.println("No recipe matches this grid.");
            return;
        }
        ItemStack result = recipe.get().value().assemble(grid, server.registryAccess());
        // These are the items the recipe leaves behind in the grid; only the non-empty ones are
        // counted below.
        NonNullList<ItemStack> remaining = recipe.get().value().getRemainingItems(grid);
        System.out.println("Recipe: " + recipe.get().id());
        System.out.println("Result: " + BuiltInRegistries.ITEM.getKey(result.getItem()) + " x" + result.getCount());
        System.out.println("Custom data: " + result.get(DataComponents.CUSTOM_DATA));
        System.out.println("Left in the grid: " + remaining.stream().filter(stack -> !stack.isEmpty()).count() + " stacks");

        // The list starts with the display name, so the lines the tooltip handlers add print after
        // it.
        List<Component> tooltip = new ArrayList<>(List.of(result.getDisplayName()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(result, tooltip));
        System.out.println("Tooltip:");
        tooltip.forEach(line -> System.out.println("  " + line.getString()));

        Player player = new Player(server.overworld());
        // Armor index 2 is the chest slot, where the hurt and tick handlers find the crafted
        // piece.
        player.getInventory().armor.set(2, result);
        LivingHurtEvent hurt = new LivingHurtEvent(player, 10.0f);
        MinecraftForge.EVENT_BUS.post(hurt);
        // Rounds to three decimals, so 8.4 prints as 8.4 rather than with float noise.
        System.out.println("Hurt: 10.0 damage becomes " + Math.round(hurt.getAmount() * 1000) / 1000f);

        // This first tick records the current damage, so the next tick treats the 30 points added
        // below as new damage.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        int before = result.getDamageValue() + 30;
        result.setDamageValue(before);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        System.out.println("Tick: damage " + before + " before, " + result.getDamageValue() + " after");
    }
}
