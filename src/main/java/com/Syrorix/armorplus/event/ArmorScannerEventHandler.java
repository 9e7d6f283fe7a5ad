/*
 * Subscribes on the Forge event bus and runs EnhancedArmorScanner.scanEverything once whenever a
 * server is starting.
 */
package com.Syrorix.armorplus.event;

import com.Syrorix.armorplus.ArmorPlus;
import com.Syrorix.armorplus.util.EnhancedArmorScanner;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ArmorPlus.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmorScannerEventHandler {

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        EnhancedArmorScanner.scanEverything();
    }
}
