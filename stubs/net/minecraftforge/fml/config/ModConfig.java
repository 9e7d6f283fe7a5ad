// Stand-in for Forge's mod loader (FML): a config spec a mod registered, and the file it lives in.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {

    public enum Type {
        COMMON
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /**
     * For example armorplus-common.toml.
     */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }
}
