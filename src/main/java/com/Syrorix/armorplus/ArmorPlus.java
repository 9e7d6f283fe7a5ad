/*
 * Mod entry point that Forge constructs at load time: the constructor registers the common config,
 * attaches the recipe serializer register to the mod event bus, subscribes event handlers on the
 * Forge bus, then logs startup.
 */
package com.Syrorix.armorplus;

import com.Syrorix.armorplus.config.ArmorPlusConfig;
import com.Syrorix.armorplus.event.ForgeEventHandler;
import com.Syrorix.armorplus.recipe.ModRecipes;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ArmorPlus.MODID)
public class ArmorPlus {

    public static final String MODID = "armorplus";
    private static final Logger LOGGER = LogUtils.getLogger();

    public ArmorPlus() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ArmorPlusConfig.register();

        // The serializer register only creates its entries once attached to the mod bus here, and
        // ArmorTierRecipe.getSerializer depends on those entries.
        ModRecipes.RECIPE_SERIALIZERS.register(modEventBus);

        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(ForgeEventHandler.class);

        LOGGER.info("Armor Plus initialized");
    }
}
