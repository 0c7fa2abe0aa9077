/*
 * Checks the plug-in's start-up and its language setting from end to end. Each test starts the
 * plug-in through PluginStart into a JUnit temporary folder and sends events through the returned
 * server's plugin manager. It then reads the outcome from the event, the player's messages, the
 * config file on disk and the plug-in's static fields. Those static fields hold whatever the
 * latest start loaded, so an assertion on them must follow the start it checks.
 */
package net.alritor.johannes.horn.anvilcontrol;

import static net.alritor.johannes.horn.anvilcontrol.PluginStart.PREFIX;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnvilControlPluginTest {
    private static final ChatColor RED = ChatColor.RED;
    private static final ChatColor GOLD = ChatColor.GOLD;

    @TempDir
    Path plugins;

    @Test
    void firstStartWritesAndLoadsTheDefaultConfigAndALaterStartReadsAChangedOne() throws Exception {
        Server server = PluginStart.enable(plugins);
        Path config = plugins.resolve("AnvilControl/config.yml");
        // A first start into an empty folder writes a default config, and its Sharpness cap of 5
        // is the value the later edit replaces.
        assertTrue(Files.readString(config).contains("DAMAGE_ALL: 5"));
        // The first start already answers a refused action in the default language.
        Player player = new Player("Steve");
        InventoryOpenEvent open = new InventoryOpenEvent(player, new Inventory(InventoryType.ANVIL, 3));
        server.getPluginManager().callEvent(open);
        assertTrue(open.isCancelled());
        // The list must hold exactly this one line; a second message or a different wording fails.
        assertEquals(List.of(PREFIX + "You haven't to permission to access an anvil."), player.getMessages());
        assertEquals(5, AnvilControlPlugin.MaxLevelEnchantments.get(Enchantment.DAMAGE_ALL));

        // Each pair is a find-and-replace on the config just written, followed by a fresh start
        // that must read it: German, a Sharpness cap of 3 and Fire Aspect switched on.
        PluginStart.enable(plugins, "language: en", "language: de", "DAMAGE_ALL: 5", "DAMAGE_ALL: 3",
                "FIRE_ASPECT: false", "FIRE_ASPECT: true");
        assertEquals("de", AnvilControlPlugin.sellang);
        assertEquals(3, AnvilControlPlugin.MaxLevelEnchantments.get(Enchantment.DAMAGE_ALL));
        // Protection was not edited, so its default cap of 4 shows that the untouched entries
        // still load.
        assertEquals(4, AnvilControlPlugin.MaxLevelEnchantments.get(Enchantment.PROTECTION_ENVIRONMENTAL));
        // Only Fire Aspect was switched to true, so the forbidden array must hold it and nothing
        // else.
        assertArrayEquals(new Enchantment[]{Enchantment.FIRE_ASPECT}, AnvilControlPlugin.ForbiddenEnchantments);
        // The second start must keep the edited values in the file rather than write defaults over
        // them; written is printed when the check fails.
        String written = Files.readString(config);
        assertTrue(written.contains("language: de") && written.contains("DAMAGE_ALL: 3")
                && written.contains("FIRE_ASPECT: true"), written);
    }

    @Test
    void theLanguageChoosesTextsNamesAndTheOrderOfTheMaxLevelMessage() throws Exception {
        // Sharpness VI against the default cap of 5 gives the same refusal in each language with
        // the cap shown as V. German names the enchantment before the level, Korean opens with the
        // name, and the fr expectation is the English wording, which puts the level first.
        assertEquals(PREFIX + "Die Verzauberung " + RED + "Schärfe" + GOLD + " wurde für den Amboss auf die Maximalstufe "
                + RED + "V" + GOLD + " gesetzt.", overMaxLevelMessage("de"));
        assertEquals(PREFIX + RED + "날카로움" + GOLD + " 은(는) " + RED + "V" + GOLD + " 레벨보다  낮아야합니다.",
                overMaxLevelMessage("kr"));
        assertEquals(PREFIX + "Level abrove " + RED + "V" + GOLD + " of the enchant " + RED + "Sharpness" + GOLD
                + " are deaktivated.", overMaxLevelMessage("fr"));
    }

    /**
     * Starts the plug-in in the given language and clicks a sword with Sharpness VI into the anvil.
     */
    private String overMaxLevelMessage(String language) throws Exception {
        // A folder per language gives each call its own config, so the three starts in one test
        // never edit the same file.
        Server server = PluginStart.enable(plugins.resolve(language), "language: en", "language: " + language);
        // The player lacks the use permission, yet the one message returned is the level refusal,
        // so the click is judged on its enchantment.
        Player player = new Player("Steve", "anvilcontrol.repair");
        Inventory anvil = new Inventory(InventoryType.ANVIL, 3);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD.getId(), 1);
        // The unsafe call permits level 6, one above the default cap of 5.
        sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 6);
        InventoryClickEvent click = new InventoryClickEvent(player, anvil, anvil, InventoryType.SlotType.CRAFTING, 1, false, false);
        click.setCursor(sword);
        server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        // Exactly one message, so the refusal is reported once.
        assertEquals(1, player.getMessages().size());
        return player.getMessages().get(0);
    }
}
