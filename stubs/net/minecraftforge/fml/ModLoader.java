// Stand-in for Forge's mod loader (FML) and the dedicated server it runs in: loads one mod as Forge
// does, loads its common config and starts a plain server with the vanilla content of Bootstrap.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static String modId;
    /**
     * The classes folder, or the root of the jar, that the mod was loaded from.
     */
    private static Path modRoot;

    /**
     * Constructs the @Mod class, registers its @Mod.EventBusSubscriber classes, fires the
     * registration stage on its bus and loads its configs.
     */
    public static void loadMod(Class<?> modClass) throws Exception {
        Bootstrap.bootStrap();
        modId = modClass.getAnnotation(Mod.class).value();
        modRoot = rootOf(modClass);
        ModLoadingContext.get().activeModId = modId;
        modClass.getConstructor().newInstance();

        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = modRoot.relativize(file).toString().replace('/', '.').replace('\\', '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, modClass.getClassLoader());
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    subscriber.bus().bus().get().register(type);
                }
            }
        }

        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent(ForgeRegistries.RECIPE_SERIALIZERS));
        loadConfigs();
    }

    /**
     * Reads each registered config from config/ under the working folder, writing the defaults
     * when its file is missing and putting back a value that is missing or out of its range.
     */
    public static void loadConfigs() throws IOException {
        Path folder = Files.createDirectories(Path.of("config"));
        for (ModConfig config : ModLoadingContext.get().configs) {
            try (CommentedFileConfig file = CommentedFileConfig.builder(folder.resolve(config.getFileName()), TomlFormat.instance())
                    .preserveInsertionOrder().build()) {
                file.load();
                if (config.getSpec().acceptConfig(file)) {
                    file.save();
                }
            }
        }
    }

    /**
     * Starts a server with the vanilla recipes and the mod's data/<modid>/recipes/*.json, each
     * decoded by the serializer its "type" names, then announces the start on the Forge bus.
     */
    public static MinecraftServer startServer() throws IOException {
        MinecraftServer server = new MinecraftServer();
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>(Bootstrap.vanillaRecipes());
        Path folder = modRoot.resolve("data/" + modId + "/recipes");
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    String name = file.getFileName().toString();
                    ResourceLocation id = new ResourceLocation(modId, name.substring(0, name.length() - 5));
                    JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                    RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.get(ResourceLocation.tryParse(json.get("type").getAsString()));
                    if (serializer != null && serializer.codec().decode(json) instanceof CraftingRecipe recipe) {
                        recipes.add(new RecipeHolder<>(id, recipe));
                    } else {
                        LOGGER.error("Skipping recipe {}: unknown type {}", id, json.get("type"));
                    }
                }
            }
        }
        server.getRecipeManager().replaceRecipes(recipes);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ServerLifecycleHooks.handleServerStarting(server);
        return server;
    }

    private static Path rootOf(Class<?> modClass) throws Exception {
        Path location = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isDirectory(location)) {
            return location;
        }
        return FileSystems.newFileSystem(URI.create("jar:" + location.toUri()), Map.of()).getPath("/");
    }
}
