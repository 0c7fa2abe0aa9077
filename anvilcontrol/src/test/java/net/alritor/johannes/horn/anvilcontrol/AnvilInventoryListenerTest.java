/*
 * Drives the plug-in's anvil checks through click, drag and open events. It reads the outcome from
 * cancellation, inventory contents, the cursor and the messages each player kept. Every test
 * begins with a fresh plug-in start that forbids Fire Aspect and caps Sharpness at III, an empty
 * three-slot anvil and a separate 36-slot inventory. The helpers build swords, enchanted books and
 * named items, fire a click on the current server and return the event for inspection.
 */
package net.alritor.johannes.horn.anvilcontrol;

import static net.alritor.johannes.horn.anvilcontrol.PluginStart.PREFIX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnvilInventoryListenerTest {
    /**
     * Every permission the tests grant, so that checks other than the one under test pass.
     */
    private static final String[] ALL = {"anvilcontrol.use", "anvilcontrol.repair", "anvilcontrol.allowlore",
            "anvilcontrol.allowrename"};
    private static final ChatColor RED = ChatColor.RED;
    private static final ChatColor GOLD = ChatColor.GOLD;

    /**
     * JUnit gives each test method a new folder, so each start writes and edits its own config.
     */
    @TempDir
    Path plugins;
    private Server server;
    private Inventory anvil;
    private Inventory own;

    @BeforeEach
    void enable() throws Exception {
        // Fire Aspect is forbidden and Sharpness capped at 3; all else is the default config.
        server = PluginStart.enable(plugins, "FIRE_ASPECT: false", "FIRE_ASPECT: true", "DAMAGE_ALL: 5", "DAMAGE_ALL: 3");
        // Built anew for each test, so items left in the anvil by one test cannot reach the next.
        anvil = new Inventory(InventoryType.ANVIL, 3);
        // A PLAYER-type inventory that belongs to no player; it serves as the source of shift
        // clicks and as an inventory that is not an anvil.
        own = new Inventory(InventoryType.PLAYER, 36);
    }

    private static ItemStack sword(Enchantment enchantment, int level) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD.getId(), 1);
        if (enchantment != null) {
            // The unsafe call permits levels above a cap, such as Sharpness IV against the cap of
            // III.
            sword.addUnsafeEnchantment(enchantment, level);
        }
        return sword;
    }

    private static ItemStack book(Enchantment enchantment, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK.getId(), 1);
        if (enchantment != null) {
            EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
            // The enchantment is stored in the book's meta rather than applied to the item, so the
            // checks must read stored enchantments too, which the refused forbidden book confirms.
            meta.addStoredEnchant(enchantment, level);
            book.setItemMeta(meta);
        }
        return book;
    }

    private static ItemStack named(ItemStack item, String name, String... lore) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // With no lore given, the lore is null rather than an empty list; the last case of the
        // lore tag test relies on this.
        meta.setLore(lore.length == 0 ? null : List.of(lore));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * A left click with the cursor on an anvil slot (0 and 1 are the inputs, 2 the result).
     */
    private InventoryClickEvent click(Player player, int slot, ItemStack cursor) {
        return click(player, slot, cursor, false);
    }

    private InventoryClickEvent click(Player player, int slot, ItemStack cursor, boolean right) {
        InventoryClickEvent event = new InventoryClickEvent(player, anvil, anvil,
                slot == 2 ? SlotType.RESULT : SlotType.CRAFTING, slot, right, false);
        event.setCursor(cursor);
        return call(event);
    }

    private InventoryClickEvent call(InventoryClickEvent event) {
        // Dispatch uses the current value of the server field, which matters in the older-listener
        // test because it swaps in servers of its own.
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void openingAnAnvilNeedsTheUsePermission() {
        Player player = new Player("Steve");
        InventoryOpenEvent refused = new InventoryOpenEvent(player, anvil);
        InventoryOpenEvent allowed = new InventoryOpenEvent(new Player("Alex", "anvilcontrol.use"), anvil);
        // own is a PLAYER inventory, so the player without permission may open it and gets no
        // message.
        InventoryOpenEvent chest = new InventoryOpenEvent(player, own);
        server.getPluginManager().callEvent(refused);
        server.getPluginManager().callEvent(allowed);
        server.getPluginManager().callEvent(chest);
        assertTrue(refused.isCancelled());
        assertFalse(allowed.isCancelled());
        assertFalse(chest.isCancelled());
        // Only the refused anvil opening sends a message.
        assertEquals(List.of(PREFIX + "You haven't to permission to access an anvil."), player.getMessages());
    }

    @Test
    void everyDragInAnAnvilIsCancelled() {
        // The drag carries no player, so it is cancelled on the inventory alone.
        InventoryDragEvent inAnvil = new InventoryDragEvent(anvil);
        InventoryDragEvent elsewhere = new InventoryDragEvent(own);
        server.getPluginManager().callEvent(inAnvil);
        server.getPluginManager().callEvent(elsewhere);
        assertTrue(inAnvil.isCancelled());
        assertFalse(elsewhere.isCancelled());
    }

    @Test
    void aForbiddenEnchantmentIsRefusedOnItemsBooksShiftClicksAndHotbarSwaps() {
        String message = PREFIX + "The enchantment " + RED + "Fire Aspect" + GOLD + " is deaktivated.";
        Player player = new Player("Steve", ALL);
        // A sword and a book each carry Fire Aspect; on the book it is a stored enchantment.
        assertTrue(click(player, 1, sword(Enchantment.FIRE_ASPECT, 1)).isCancelled());
        assertTrue(click(player, 1, book(Enchantment.FIRE_ASPECT, 1)).isCancelled());

        // A shift click from the player's own inventory, with a sword already in the first slot.
        anvil.setItem(0, sword(null, 0));
        own.setItem(9, book(Enchantment.FIRE_ASPECT, 2));
        // The clicked inventory is own and its slot 9 holds the book, so the item entering the
        // anvil comes from outside it; the last argument marks the shift.
        InventoryClickEvent shift = new InventoryClickEvent(player, anvil, own, SlotType.CONTAINER, 9, false, true);
        server.getPluginManager().callEvent(shift);
        assertTrue(shift.isCancelled());

        // The number key 3 swaps the hotbar's third slot into the second input slot.
        player.getInventory().setItem(2, book(Enchantment.FIRE_ASPECT, 1));
        // The last argument, 2, is the hotbar index, so the item checked is the book in the
        // player's own inventory, not the cursor.
        assertTrue(call(new InventoryClickEvent(player, anvil, anvil, SlotType.CRAFTING, 1, 2)).isCancelled());
        // One message per refusal, four in all.
        assertEquals(List.of(message, message, message, message), player.getMessages());
    }

    @Test
    void shiftClickingAnInputOutOfTheAnvilIsNotChecked() {
        // No repair permission, and the sword is at its Sharpness cap.
        Player player = new Player("Steve", "anvilcontrol.use");
        // Without the repair permission a sword put into the anvil is refused, so any check made
        // here would show as a cancellation or a message.
        anvil.setItem(0, sword(Enchantment.DAMAGE_ALL, 3));
        assertFalse(call(new InventoryClickEvent(player, anvil, anvil, SlotType.CRAFTING, 0, false, true)).isCancelled());
        // Moving the sword by hand repeats the shift click from the second input slot.
        anvil.setItem(1, anvil.getItem(0));
        anvil.setItem(0, null);
        assertFalse(call(new InventoryClickEvent(player, anvil, anvil, SlotType.CRAFTING, 1, false, true)).isCancelled());
        assertEquals(List.of(), player.getMessages());
    }

    @Test
    void theOlderListenersCheckWhatEntersTheAnvilAndLeaveThePlayersOwnItemsAlone() {
        String message = PREFIX + "The enchantment " + RED + "Fire Aspect" + GOLD + " is deaktivated.";
        // Both listeners go through the same steps, and the assertion message names the one that
        // failed.
        for (Listener listener : new Listener[]{new InventoryListener(), new ShiftInventoryListener()}) {
            // The plug-in registers neither: each gets a server of its own.
            server = new Server();
            // Reassigning the server field makes call dispatch only to this listener, so the
            // plug-in's own listeners from the start cannot also cancel events or send messages.
            server.getPluginManager().registerEvents(listener, null);
            // A new player in each round keeps the message count per listener.
            Player player = new Player("Steve", "anvilcontrol.use");
            Inventory inventory = player.getInventory();
            inventory.setItem(9, named(sword(null, 0), "Excalibur"));
            // A plain click inside the player's own inventory must leave the named item untouched.
            call(new InventoryClickEvent(player, anvil, inventory, SlotType.CONTAINER, 9, false, false));
            assertEquals("Excalibur", inventory.getItem(9).getItemMeta().getDisplayName());

            // A shift click from the first hotbar slot, with the first input slot filled.
            anvil.setItem(0, sword(null, 0));
            // The anvil is shared by both rounds, so its input slots are reset before each one.
            anvil.setItem(1, null);
            inventory.setItem(0, book(Enchantment.FIRE_ASPECT, 1));
            // The shift moves the book from hotbar slot 0 towards the empty second input, so it is
            // refused.
            assertTrue(call(new InventoryClickEvent(player, anvil, inventory, SlotType.QUICKBAR, 0, false, true)).isCancelled());
            // Key index 0 swaps the same book from hotbar slot 0 into input slot 1.
            assertTrue(call(new InventoryClickEvent(player, anvil, anvil, SlotType.CRAFTING, 1, 0)).isCancelled());
            // Shift clicking an input out is no move into the anvil.
            anvil.setItem(1, book(Enchantment.FIRE_ASPECT, 1));
            assertFalse(call(new InventoryClickEvent(player, anvil, anvil, SlotType.CRAFTING, 1, false, true)).isCancelled());
            // Two refusals, the shift in and the swap; the shift out adds none.
            assertEquals(List.of(message, message), player.getMessages(), listener.getClass().getSimpleName());
        }
    }

    @Test
    void anItemAboveItsCapIsRefusedAndOneAtTheCapPasses() {
        Player player = new Player("Steve", ALL);
        // Sharpness IV is one above the cap of III, and the message shows the cap as III.
        assertTrue(click(player, 1, sword(Enchantment.DAMAGE_ALL, 4)).isCancelled());
        assertEquals(List.of(PREFIX + "Level abrove " + RED + "III" + GOLD + " of the enchant " + RED + "Sharpness"
                + GOLD + " are deaktivated."), player.getMessages());
        assertFalse(click(player, 1, sword(Enchantment.DAMAGE_ALL, 3)).isCancelled());
        // No new message for a sword exactly at the cap.
        assertEquals(1, player.getMessages().size());
    }

    @Test
    void twoInputsAtTheCapCannotBeCombined() {
        Player player = new Player("Steve", ALL);
        anvil.setItem(0, sword(Enchantment.DAMAGE_ALL, 3));
        // Both inputs already have Sharpness III, the cap, so combining them is refused.
        assertTrue(click(player, 1, book(Enchantment.DAMAGE_ALL, 3)).isCancelled());
        assertEquals(List.of(PREFIX + "The enchantment " + RED + "Sharpness" + GOLD
                + " is already at its max level and can't be combined."), player.getMessages());

        anvil.setItem(0, sword(Enchantment.DAMAGE_ALL, 2));
        // Two level II inputs are both below the cap, so the pair is accepted.
        assertFalse(click(player, 1, book(Enchantment.DAMAGE_ALL, 2)).isCancelled());
        assertEquals(1, player.getMessages().size());
    }

    @Test
    void repairingNeedsThePermissionButBooksAlwaysPass() {
        Player player = new Player("Steve", "anvilcontrol.use");
        // A plain sword needs the repair permission, which this player lacks; a plain book does
        // not.
        assertTrue(click(player, 1, sword(null, 0)).isCancelled());
        assertEquals(List.of(PREFIX + "You haven't the permission to repair items."), player.getMessages());
        assertFalse(click(player, 1, book(null, 0)).isCancelled());

        // The repairer holds only the repair permission and both clicks pass, so clicks do not
        // require use.
        Player repairer = new Player("Alex", "anvilcontrol.repair");
        assertFalse(click(repairer, 1, sword(null, 0)).isCancelled());
        assertFalse(click(repairer, 1, book(null, 0)).isCancelled());
        // The single message in total is the first player's refusal.
        assertEquals(1, player.getMessages().size() + repairer.getMessages().size());
    }

    @Test
    void loreTagsInTheResultsNameAddAndClearLore() {
        Player player = new Player("Steve", ALL);
        anvil.setItem(0, sword(null, 0));
        // Each @loreadd tag is cut from the name and its text is appended as a lore line after the
        // existing lore: Sword@loreadd a@loreadd b becomes Sword with the lore old, a, b.
        anvil.setItem(2, named(sword(null, 0), "Sword@loreadd a@loreadd b", "old"));
        // A click on the result slot with an empty cursor sets off the tag handling.
        click(player, 2, null);
        ItemMeta added = anvil.getItem(2).getItemMeta();
        assertEquals("Sword", added.getDisplayName());
        assertEquals(List.of("old", "a", "b"), added.getLore());

        // @loreclear empties the lore to an empty list, not to null.
        anvil.setItem(2, named(sword(null, 0), "Sword@loreclear", "old"));
        click(player, 2, null);
        assertEquals("Sword", anvil.getItem(2).getItemMeta().getDisplayName());
        assertEquals(List.of(), anvil.getItem(2).getItemMeta().getLore());

        // With no name before the tag and only a space after it, the result ends with neither a
        // display name nor lore.
        anvil.setItem(2, named(sword(null, 0), "@loreadd "));
        click(player, 2, null);
        assertNull(anvil.getItem(2).getItemMeta().getDisplayName());
        assertNull(anvil.getItem(2).getItemMeta().getLore());
    }

    @Test
    void aNewNameNeedsTheRenamePermission() {
        Player player = new Player("Steve", "anvilcontrol.use");
        anvil.setItem(0, sword(null, 0));
        anvil.setItem(1, book(null, 0));
        anvil.setItem(2, named(sword(null, 0), "Excalibur"));
        // Without the rename permission the player receives the sword on the cursor without its
        // new name, both inputs are emptied, and one message explains why.
        InventoryClickEvent taken = click(player, 2, null);
        assertNull(taken.getCursor().getItemMeta().getDisplayName());
        assertEquals(Material.DIAMOND_SWORD, taken.getCursor().getType());
        assertNull(anvil.getItem(0));
        assertNull(anvil.getItem(1));
        assertEquals(List.of(PREFIX + "You haven't the permission to rename items."), player.getMessages());

        // The renamer holds only allowrename, so the click is left alone: the name and the input
        // stay and no message is sent.
        Player renamer = new Player("Alex", "anvilcontrol.allowrename");
        anvil.setItem(0, sword(null, 0));
        anvil.setItem(2, named(sword(null, 0), "Excalibur"));
        click(renamer, 2, null);
        assertEquals("Excalibur", anvil.getItem(2).getItemMeta().getDisplayName());
        assertEquals(Material.DIAMOND_SWORD, anvil.getItem(0).getType());
        assertEquals(List.of(), renamer.getMessages());
    }

    @Test
    void anOversizedStackPutsOneItemIntoTheEmptyFirstSlot() {
        Player player = new Player("Steve", ALL);
        ItemStack swords = sword(null, 0);
        // Five swords against a diamond sword's max stack size of 1.
        swords.setAmount(5);
        // Into the empty first slot the click passes, the slot receives one sword and the cursor
        // keeps the other four.
        InventoryClickEvent event = click(player, 0, swords);
        assertFalse(event.isCancelled());
        assertEquals(1, anvil.getItem(0).getAmount());
        assertEquals(4, event.getCursor().getAmount());

        // Reset to five so that the second click carries an oversized stack whatever the first
        // left on it.
        swords.setAmount(5);
        // The first slot is now occupied, so the oversized stack is refused and the slot keeps its
        // one sword.
        assertTrue(click(player, 0, swords).isCancelled());
        assertEquals(1, anvil.getItem(0).getAmount());
    }

    @Test
    void aRightClickWithAnEmptyCursorCannotTakeAnInput() {
        Player player = new Player("Steve", ALL);
        anvil.setItem(0, sword(null, 0));
        // The right click is refused on the filled input, while a left click with the same empty
        // cursor passes.
        assertTrue(click(player, 0, null, true).isCancelled());
        assertFalse(click(player, 0, null, false).isCancelled());
    }
}
