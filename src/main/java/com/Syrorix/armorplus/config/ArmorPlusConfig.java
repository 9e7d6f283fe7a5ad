/*
 * Declares the common config file through Forge's spec builder. The static block builds
 * CommonConfig and its spec together, and register hands the spec to the loader, which ArmorPlus
 * does in its constructor. The six values limit tier crafting in ArmorTierRecipe and are read with
 * get() when used, so the recipe sees whatever the loaded file holds.
 */
package com.Syrorix.armorplus.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ArmorPlusConfig {

    public static final ForgeConfigSpec COMMON_SPEC;
    public static final CommonConfig COMMON;

    static {
        // configure runs the CommonConfig constructor against the builder, so both halves of the
        // pair exist before register is called.
        final Pair<CommonConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder()
                .configure(CommonConfig::new);
        COMMON = specPair.getLeft();
        COMMON_SPEC = specPair.getRight();
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
    }

    public static class CommonConfig {
        public final ForgeConfigSpec.IntValue maxTierLevel;
        public final ForgeConfigSpec.BooleanValue allowRawMaterialTier;
        public final ForgeConfigSpec.BooleanValue enableRawMaterialLimit;
        public final ForgeConfigSpec.IntValue rawMaterialTierLimit;
        public final ForgeConfigSpec.BooleanValue enableDurabilityCheck;
        public final ForgeConfigSpec.IntValue minimumDurabilityAmount;

        public CommonConfig(ForgeConfigSpec.Builder builder) {
            // Each push must be closed by a pop; the values defined between them land in that
            // named section of the file.
            builder.push("tier_limits");
            this.maxTierLevel = builder
                    .defineInRange("maxTierLevel", 15, 1, 50);
            builder.pop();

            builder.push("raw_materials");
            this.allowRawMaterialTier = builder
                    .define("allowRawMaterialTier", true);

            this.enableRawMaterialLimit = builder
                    .define("enableRawMaterialLimit", true);

            this.rawMaterialTierLimit = builder
                    .defineInRange("rawMaterialTierLimit", 6, 1, 50);
            builder.pop();

            builder.push("requirements");
            this.enableDurabilityCheck = builder
                    .define("enableDurabilityCheck", true);

            this.minimumDurabilityAmount = builder
                    .defineInRange("minimumDurabilityAmount", 80, 0, 10000);
            builder.pop();
        }
    }
}
