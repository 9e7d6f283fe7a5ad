/*
 * Checks the armor scanner's report files. The scan run at server start writes four reports into a
 * new enhanced_scan_ folder under found. A direct scanAndSaveAllArmor call writes an armor list,
 * detailed recipes and a per-mod summary into an armor_scan_ folder. Every test starts with found
 * emptied, so each scan folder a test looks for is the only one.
 */
package com.Syrorix.armorplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Syrorix.armorplus.util.ArmorScanner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScannerTest extends ModTest {
    private static final Path FOUND = Path.of("found");

    @BeforeEach
    void clearReports() throws Exception {
        if (Files.exists(FOUND)) {
            try (Stream<Path> files = Files.walk(FOUND)) {
                // Reverse order lists a folder's files before the folder itself, so each file is
                // deleted before File.delete is tried on its now empty parent.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Returns the single folder whose name starts with the prefix; reduce throws when a second
     * folder matches, and orElseThrow throws when none does.
     */
    private static Path onlyFolder(String prefix) throws Exception {
        try (Stream<Path> folders = Files.list(FOUND)) {
            return folders.filter(f -> f.getFileName().toString().startsWith(prefix)).reduce((a, b) -> {
                throw new AssertionError("more than one scan folder");
            }).orElseThrow();
        }
    }

    @Test
    void serverStartWritesTheFourReports() throws Exception {
        // Posting the starting event runs the scan as a server start would.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(SERVER));
        Path scan = onlyFolder("enhanced_scan_");
        try (Stream<Path> files = Files.list(scan)) {
            assertEquals(4, files.count());
        }
        String report = Files.readString(scan.resolve("compatibility_report.txt"));
        // (?s) lets . match across lines, so the report must name diamond, gold and iron in that
        // order anywhere in the text.
        assertTrue(report.matches("(?s).*diamond .*gold .*iron .*"), report);
    }

    @Test
    void scanAndSaveAllArmorListsArmorAndRecipes() throws Exception {
        ArmorScanner.scanAndSaveAllArmor();
        Path scan = onlyFolder("armor_scan_");
        assertTrue(Files.readString(scan.resolve("armor_list.txt")).contains("minecraft:iron_chestplate - [Iron Chestplate]"));
        String recipes = Files.readString(scan.resolve("detailed_recipes.txt"));
        assertTrue(recipes.contains("=== Armor: minecraft:iron_chestplate ===\nDisplay Name: [Iron Chestplate]\nMod: minecraft\n"
                + "Armor Type: Chestplate\nMaterial: iron\nRecipes Found: 1\n"), recipes);
        // Recipe slots are listed one per line with their item, followed by the result and its
        // count.
        assertTrue(recipes.contains("Slot 7: minecraft:iron_ingot\nResult: minecraft:iron_chestplate x1"));
        // Chainmail armor has no crafting recipe, but it still gets an entry that says so.
        assertTrue(recipes.contains("=== Armor: minecraft:chainmail_helmet ===\nDisplay Name: [Chainmail Helmet]\nMod: minecraft\n"
                + "Armor Type: Helmet\nMaterial: chainmail\nNo crafting recipes found!"));
        assertTrue(Files.readString(scan.resolve("mod_materials_summary.txt")).contains("Chestplate: 5"));
    }
}
