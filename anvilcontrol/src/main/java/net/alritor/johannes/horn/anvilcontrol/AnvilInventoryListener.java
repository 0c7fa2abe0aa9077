package net.alritor.johannes.horn.anvilcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * EventListener for event that involve an anvil inventory
 */
public class AnvilInventoryListener implements Listener {
    /**
     * Checks if player has permission to open an anvil, if not cancel InventoryOpenEvent
     *
     * @param event The InventoryOpenEvent
     */
    @EventHandler
    public void anvilControl(InventoryOpenEvent event) {
        // Getting inventory type
        InventoryType invType = event.getInventory().getType();

        // If anvil and player doesn't have permission to use anvil, cancel event
        if (invType == InventoryType.ANVIL) {
            if (!event.getPlayer().hasPermission("anvilcontrol.use")) {
                // Anvil access is controlled by the anvilcontrol.use permission. Cancelling the
                // open event keeps the anvil window from appearing at all.
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("use"), event.getPlayer());
                event.setCancelled(true);
            }
        }
    }

    /**
     * This is handling events where the items are dragged in the inventory
     *
     * Inventory drag actions are not allowed
     *
     * @param event The InventoryDragEvent
     */
    @EventHandler
    public void anvilControl(InventoryDragEvent event) {
        // Getting the inventory type
        InventoryType invType = event.getInventory().getType();

        // If anvil inventory, cancel event
        if (invType == InventoryType.ANVIL) {
            // All drags are rejected because a drag can spread items over both input slots without
            // any click checks running.
            event.setCancelled(true);
        }
    }

    /**
     * This method checks the different case that are possible while using the anvil inventory.
     *
     * It checks for: Permission to use certain enchantments,
     *                permission to combine certain enchantments over a certain level, permission to repair/use certain
     *                items
     *
     * @param event The InventoryClickEvent
     */
    @EventHandler
    public void anvilControl(InventoryClickEvent event) {
        // Getting the type of slot, that is clicked
        InventoryType.SlotType slotType = event.getSlotType();
        // Getting the inventory type
        InventoryType invType = event.getInventory().getType();

        // If slot or item placed in an anvil
        if (invType == InventoryType.ANVIL) {

            // Handling shift clicks
            if (event.isShiftClick()) { // If it is a shift click

                // Getting inv for case differentiation
                Inventory inv = event.getInventory();

                // If the first slot of the anvil's inventory is empty (case 1 and 2)
                if (inv.getItem(0) == null) {
                    // Checking if item IN the anvil are already at max level (case 1), unless the
                    // clicked item is that input itself and is being taken out
                    if (inv.getItem(1) != null && slotType != InventoryType.SlotType.CRAFTING &&
                            checkMaxLevelCombineShift(event)) {
                        // Cancelling event if true and "swapping back" cursor if a item was in it
                        swapBack(event);
                    } else {
                        // Correct stack size if it over its max stack size (case 2, part one)
                        // Needed because shift clicking doesn't trigger checking on an empty slot
                        correctStackSizeShift(event, 0);
                    }
                } else if (inv.getItem(0) != null && inv.getItem(1) == null) {
                    // Player clicked something that was in the first slot (again, case 1 and 2)
                    // If he clicks neither the result field nor an input slot, which takes its item out (case 1 and 2)
                    if (slotType != InventoryType.SlotType.RESULT && slotType != InventoryType.SlotType.CRAFTING) {
                        // and some items shouldn't be in the anvil
                        if (checkForbiddenEnchantmentShift(event) || checkOverMaxLevelShift(event) ||
                                checkMaxLevelCombineShift(event) || checkRepairShift(event)) {
                            // The checks are joined with a short-circuit OR, so only the first
                            // failing check sends its error message.
                            swapBack(event);
                        }
                    }
                }

                // Rename & lore (case 3)
                if (slotType == InventoryType.SlotType.RESULT) {
                    // When a player has the "allowlore" permission, he can add lore to an item
                    if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
                        // Setting or clearing lore
                        setLore(event);
                    }

                    // Checking for rename permission
                    handleRename(event);
                }
            } else if (slotType == InventoryType.SlotType.CRAFTING) { // if it is one of the anvil's input slots
                // Catches cases, where items are already in the anvil, for instance after a command like /enchant
                // (not enchantment book) and then right clicking to pick up the item with the cursor
                // Normally, checks only activate, while an item is in the cursor.
                if (event.getCursor().getType() == Material.AIR && event.isRightClick()) {
                    // The four checks run here only for their error messages and their results are
                    // ignored. The click is then cancelled unconditionally, so a right click with
                    // an empty cursor can never pick up an input item.
                    checkForbiddenEnchantment(event);
                    checkOverMaxLevel(event);
                    checkMaxLevelCombine(event);
                    checkRepair(event);
                    swapBack(event);
                }

                // The following checks only activate, while an item is in the cursor.

                // First case, item in cursor and clicked on the second slot
                if (event.getSlot() == 1) {
                    // Checks if item has forbidden Enchantment, is over max level
                    // or over max level after combining. Also if it is not repairable
                    if (checkForbiddenEnchantment(event) || checkOverMaxLevel(event) ||
                            checkMaxLevelCombine(event) || checkRepair(event)) {
                        // Cancel event and "swap back", when item is in cursor
                        swapBack(event);
                    }

                    // Second case, item in cursor and clicked on the first slot
                } else if (event.getSlot() == 0) {
                    // Checking max level (case 5)
                    if (checkMaxLevelCombine(event)) {
                        // Swap back (case 5)
                        swapBack(event);
                    } else {
                        // Correct Stack Size (case 6)
                        correctStackSize(event);
                    }
                }

                // Handling of case, that we clicked on the result field
            } else if (slotType == InventoryType.SlotType.RESULT) {
                // Again, the allowlore permission with its two functions, add lore and clear lore.
                if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
                    // Setting or clearing lore
                    setLore(event);
                }

                // Checking for rename permission
                handleRename(event);
            } else { // Left clicked on something in the crafting inventory (case 4)
                // Check source and target for stack size
                if (event.isLeftClick() && slotType == InventoryType.SlotType.CRAFTING) {
                    // If clicked on a slot of the anvil
                    if (event.getSlot() == 0 || event.getSlot() == 1) {
                        // Correcting Stack Size, when one of both items is stackable
                        correctStackSize(event, event.getCursor(), event.getCurrentItem());
                    }
                }
            }
        }
    }

    /**
     * This method handles the LoreAdd/LoreClear stuff.
     *
     * With the permission allowlore a player can use the following tags:
     * @loreadd <lore 0> <lore 1> to add 'lore 0' and 'lore 1' to the lore of the item
     * @loreclear to clear the lore of the item
     *
     * @param event The InventoryClickEvent
     */
    private void setLore(InventoryClickEvent event) {
        // Checks if the item we are working with is an item
        if (event.getCurrentItem().getItemMeta() != null) {
            // Getting item meta data in order to modify it
            ItemStack item = event.getCurrentItem();
            ItemMeta meta = item.getItemMeta();
            List<String> lore;
            // The existing lore is appended to rather than replaced.
            if (meta.getLore() != null) {
                lore = meta.getLore();
            } else {
                lore = new ArrayList<String>();
            }

            // check if the item has a displayname...
            if (meta.getDisplayName() != null) {
                // ...and if it contains "@loreadd"
                if (meta.getDisplayName().contains("@loreadd ")) {
                    // Handling of a displayname that consists only of the tag
                    if (!meta.getDisplayName().equals("@loreadd ")) {
                        // Each "@loreadd " marker starts a new lore line. For example,
                        // "Sword@loreadd a@loreadd b" splits into ["Sword", "a", "b"], which gives
                        // the name "Sword" and two new lore lines, "a" and "b".
                        String[] temp;

                        // Splitting the displayname in seperate lore lines
                        temp = meta.getDisplayName().split("@loreadd ");
                        // split drops trailing empty strings, so a name made only of markers, such
                        // as "@loreadd @loreadd ", gives an empty array.
                        if (temp.length < 1)
                            return;

                        // Appending to previous lore
                        for (int i = 1; i < temp.length; i++) {
                            lore.add(temp[i]);
                        }
                        // Setting the new lore
                        meta.setLore(lore);
                        // Whatever text comes before the first marker stays as the display name,
                        // which is an empty string when the name starts with the marker.
                        meta.setDisplayName(temp[0]);
                    } else {
                        // A name made only of the tag would otherwise become an empty name, so it
                        // is cleared instead and no lore line is added.
                        meta.setDisplayName(null);
                    }
                    // Changes to the meta are not applied until it is written back to the stack.
                    item.setItemMeta(meta);
                // ...if it contains "@loreclear"
                } else if (meta.getDisplayName().contains("@loreclear")) {
                    // It clears the lore...
                    if (meta.getDisplayName().trim().equals("@loreclear")) {
                        meta.setDisplayName(null);
                    } else {
                        String[] temp;
                        // Splitting the displayname...
                        temp = (meta.getDisplayName() + " ").split("@loreclear");
                        // ..setting the displayname..
                        meta.setDisplayName(temp[0]);
                    }
                    // Any existing lore is dropped whether or not a name prefix remains.
                    lore.clear();
                    // ...and lore
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
            }
        }
    }

    /**
     * Check if the item has the permission to repair
     *
     * How it works:
     * 1. Check if the player as the anvilcontrol.repair permission (if yes, return false)
     *      (if no go to step 2)
     * 2. With the help of the 'shift' parameter, a shift click will be recognized
     * 2.1 If shift and the currentitem of the event (the item that the player has clicked on)
     *     is no enchanted book, returns true
     * 3. If the cursor (the item that the player has currently in his mouse, or on a number key the
     *    item in that hotbar slot) holds an item
     *    that is no enchanted book, returns true
     * 4. Otherwise returns false
     *
     * @param event The InventoryClickEvent
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     * @return The result of the check (explained above), true if he can't, false if he can repair
     */
    private boolean checkRepair(InventoryClickEvent event, boolean shift) {

        // Checking for the general repair permission
        if (!event.getWhoClicked().hasPermission("anvilcontrol.repair")) {
            // Handling of shift click events
            if (shift && !checkEnchantBookShift(event)) {
                // Shift clicks judge the clicked item and normal clicks judge the cursor.
                // Enchanted books always count as allowed because applying a book is not a repair.
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("repair"), event.getWhoClicked());
                return true;
            }
            // Checking the cursor item (or the hotbar item of a number key) for enchanted books
            if (getPlacedItem(event).getType() != Material.AIR && !checkEnchantBook(event)) {
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("repair"), event.getWhoClicked());
                return true;
            }
        }

        return false;
    }

    /**
     * Checks for non-shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkRepair method with shift set to false (look above)
     */
    private boolean checkRepair(InventoryClickEvent event) {
        return checkRepair(event, false);
    }

    /**
     * Checks for shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkRepair method with shift set to true (look above)
     */
    private boolean checkRepairShift(InventoryClickEvent event) {
        return checkRepair(event, true);
    }

    /**
     * Check if two items that are combined carry a capped enchantment at the same level that is already at max level
     *
     * How it works:
     * 1. With the help of the 'shift' parameter, a shift click will be recognized
     * 2. Getting the two items that would be combined
     * 2.1 If shift: item1 is the currentitem (the item that the player clicked on),
     *               item2 is taken from the first or second slot of the inventory (whatever is not null)
     * 2.2 If no shift: item1 is the cursor (the item that the player currently has in his mouse,
     *                  or on a number key the item in that hotbar slot),
     *                  item2 is the item in the other anvil slot (returns false if it is empty)
     * 3. Cycling through the enchantments that are capped
     * 4. Getting the level of the enchantment on both items
     *    (the stored enchant level for enchanted books, otherwise the enchant level)
     * 5. If both levels are equal and at or above max level, return true
     * 6. Otherwise return false
     *
     * @param event The InventoryClickEvent
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     * @return The result of the check (explained above), true if prohibited, false if not prohibited
     */
    private boolean checkMaxLevelCombine(InventoryClickEvent event, boolean shift) {
        // Getting inventory
        Inventory inv = event.getInventory();

        // Creating item1 and item2 to store the two items that want to combine
        ItemStack item2 = null, item1;

        // With a shift click the clicked item heads for whichever anvil slot is filled, so the
        // filled slot is the partner it would combine with.
        if (shift) {
            // Getting the item (item1) the player shift clicked on
            item1 = event.getCurrentItem();
            // Taking the first non-null slot as item2
            if (inv.getItem(0) != null) {
                item2 = inv.getItem(0);
            } else if (inv.getItem(1) != null) {
                item2 = inv.getItem(1);
            }
        } else {
            // Getting item1, the item the player has with his cursor (or on the pressed hotbar key)
            item1 = getPlacedItem(event);
            // Getting the other slot
            int slot = event.getSlot();
            // The partner item sits in the opposite input slot. Any other slot number is left
            // unchanged and compared against itself.
            if (slot == 0) {
                slot = 1;
            } else if (slot == 1) {
                slot = 0;
            }
            // If slot is null, return false (nothing to check)
            if (inv.getItem(slot) == null)
                return false;
            // Getting item in slot
            item2 = inv.getItem(slot);
        }

        // Creating Enchantment list with all enchantments that shouldn't be combined over the max level
        Enchantment[] enchantMaxLevel = AnvilControlPlugin.MaxLevelEnchantments.keySet().
                toArray(new Enchantment[AnvilControlPlugin.MaxLevelEnchantments.keySet().size()]);

        // Checking all enchantments
        for (Enchantment enchant : enchantMaxLevel) {
            int itemLevel1, itemLevel2, maxLevel;

            // Checking if cursor item is an enchantment book, if yes takes StoredEnchantLevel, if no takes EnchantLevel
            if (checkEnchantBook(item1)) {
                // An enchanted book keeps its enchantments as stored enchantments and not as
                // applied ones, so its level has to be read from the storage meta.
                itemLevel1 = ((EnchantmentStorageMeta) item1.getItemMeta()).getStoredEnchantLevel(enchant);
            } else {
                // A level of 0 means the item does not have the enchantment. Two items without it
                // give 0 == 0, which is blocked only if a cap of 0 or less has been configured.
                itemLevel1 = item1.getEnchantmentLevel(enchant);
            }


            // Checking if current item is an enchantment book, if yes takes StoredEnchantLevel, if no takes EnchantLevel
            if (checkEnchantBook(item2)) {
                itemLevel2 = ((EnchantmentStorageMeta) item2.getItemMeta()).getStoredEnchantLevel(enchant);
            } else {
                itemLevel2 = item2.getEnchantmentLevel(enchant);
            }

            // Getting maxlevel of enchantment
            maxLevel = AnvilControlPlugin.MaxLevelEnchantments.get(enchant);

            // A combine is blocked only when both items carry the capped enchantment at the same
            // level and that level has already reached the cap. For example, with a cap of 3, two
            // items at level 3 are blocked, while a level 3 combined with a level 2 is allowed.
            if (itemLevel1 == itemLevel2 && itemLevel1 >= maxLevel) {
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevelcraft1") +
                                AnvilControlPlugin.NameMap.get(enchant.getName()) +
                                AnvilControlPlugin.lang.get("maxlevelcraft2"),
                        event.getWhoClicked());
                return true;
            }
        }
        return false;
    }
    /**
     * Checks for non-shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkMaxLevelCombine method with shift set to false (look above)
     */
    private boolean checkMaxLevelCombine(InventoryClickEvent event) {
        return checkMaxLevelCombine(event, false);
    }

    /**
     * Checks for shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkMaxLevelCombine method with shift set to true (look above)
     */
    private boolean checkMaxLevelCombineShift(InventoryClickEvent event) {
        return checkMaxLevelCombine(event, true);
    }

    /**
     * This method checks for enchantment over max level limit
     *
     * How it works:
     * 1. With the help of the 'shift' parameter, a shift click will be recognized
     * 2. Getting of the item that is placed in the slot
     * 2.1 If shift, the currentitem of the event (the item that the player has clicked on)
     * 2.2 If normal click, the cursor or the item that the player has currently in his mouse
     *     (on a number key, the item in that hotbar slot)
     * 3. Getting enchantments on item, the map contains every enchantment and its level
     * 4. If the item is enchantment book, take stored enchantments
     * 5. Getting 2 lists to check each enchantment with each other
     * 6.      List of enchantments that are capped
     *         List of enchantments on current item
     * 7. Checking loop over max level limit for every enchantment that is checked
     * 8.                  Over max level limit       Enchantment is capped         enchantment is on item
     *         Check is   (getLevel() > maxLevel)  && (e.g. Protection IV)     && (e.g. Protection X) result
     *               0                  true                        true                      true  = true      //failed check
     *               1                  true                        true                      false = false
     *               2                  true                        false                     true  = false
     *               3                  true                        false                     false = false
     *               4                  false                       true                      true  = false
     *               5                  false                       true                      false = false
     *               6                  false                       false                     true  = false
     *               7                  false                       false                     false = false
     * 9. If no check failed (=true), it returns false, otherwise true
     *
     * @param event The InventoryClickEvent
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     * @return The result of the check (explained above), true if yes (over max level), false if no
     */
    private boolean checkOverMaxLevel(InventoryClickEvent event, boolean shift) {
        // Getting item in cursor or on the pressed hotbar key (or the one that was just clicked, when shift)
        ItemStack item = getPlacedItem(event);
        if (shift)
            item = event.getCurrentItem();

        // Enchantments with its level
        Map<Enchantment, Integer> enchantMap = item.getEnchantments();

        // If enchantment book, take stored enchants
        if (checkEnchantBook(event, shift)) {
            // For enchanted books the applied enchantments are replaced with the stored ones,
            // since those are the enchantments the book would transfer.
            enchantMap = ((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants();
        }

        // Creating arrays with enchantments that are capped and the other with the enchantments on the item
        Enchantment[] enchantMaxLevel = AnvilControlPlugin.MaxLevelEnchantments.keySet().
                toArray(new Enchantment[AnvilControlPlugin.MaxLevelEnchantments.keySet().size()]);
        Enchantment[] enchant = enchantMap.keySet().toArray(new Enchantment[enchantMap.keySet().size()]);

        // Comparing every enchantment on the item with every capped enchantment
        for (int i = 0; i < enchant.length; i++) {
            for (int j = 0; j < enchantMaxLevel.length; j++) {
                // Enchantments are matched by name rather than by object identity. An enchantment
                // fails the check only when it is capped and its level on the item is above the
                // cap, so a level equal to the cap is still allowed.
                if (enchant[i].getName().equals(enchantMaxLevel[j].getName()) && enchantMap.get(enchant[i]) > AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j])) {
                    // The levelBeforeName flag only swaps the order of the enchantment name and
                    // the roman level inside the message, so the text reads correctly for
                    // languages that put the level first.
                    if (!AnvilControlPlugin.levelBeforeName) {
                        AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1") +
                                        AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel2") +
                                        AnvilControlPlugin.lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j]) - 1] + AnvilControlPlugin.lang.get("maxlevel3"),
                                event.getWhoClicked());
                    } else {
                        AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1") +
                                        AnvilControlPlugin.lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j]) - 1] + AnvilControlPlugin.lang.get("maxlevel2") +
                                        AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel3"),
                                event.getWhoClicked());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks for non-shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkOverMaxLevel method with shift set to false (look above)
     */
    private boolean checkOverMaxLevel(InventoryClickEvent event) {
        return checkOverMaxLevel(event, false);
    }

    /**
     * Checks for shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkOverMaxLevel method with shift set to true (look above)
     */
    private boolean checkOverMaxLevelShift(InventoryClickEvent event) {
        return checkOverMaxLevel(event, true);
    }

    /**
     * Check of the item has one of the forbidden enchantments
     *
     * How it works:
     * 1. With the help of the 'shift' parameter, a shift click will be recognized
     * 2. Getting the item that "would" be put into the anvil
     * 2.1 If shift, the currentitem of the event (the item that the player has clicked on)
     * 2.2 If normal click, the cursor or the item that the player has currently in his mouse
     *     (on a number key, the item in that hotbar slot)
     * 3. Cycling through enchantments, that shall be prohibited
     * 4. If one of the prohibited enchantments is on the item
     *        OR
     *    If the item is an enchantment book and one of the stored enchantments is the prohibited one
     * 5.    An error message is sent and true is returned
     *    If the enchantment isn't considered as "forbidden" cycling through enchantments is continued
     * 6. Returning false, when the cycling didn't abort
     *
     * @param event The InventoryClickEvent
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     * @return The result of the check (explained above), true if there is a prohibited enchantment
     */
    private boolean checkForbiddenEnchantment(InventoryClickEvent event, boolean shift) {
        // Getting item in cursor or on the pressed hotbar key (or the one that was just clicked, when shift)
        ItemStack item = getPlacedItem(event);
        if (shift)
            item = event.getCurrentItem();

        for (Enchantment enchant : AnvilControlPlugin.ForbiddenEnchantments) {
            // Check if item has one of the forbidden enchantments OR
            // check if item is an enchantment book and has one of the forbidden enchantments in the stored enchantment
            if (item.containsEnchantment(enchant) || (checkEnchantBook(event, shift) && ((EnchantmentStorageMeta) item.getItemMeta()).hasStoredEnchant(enchant))) {
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("deaktivated1") +
                                AnvilControlPlugin.NameMap.get(enchant.getName()) + AnvilControlPlugin.lang.get("deaktivated2"),
                        event.getWhoClicked());
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for non-shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkForbiddenEnchantment method with shift set to false (look above)
     */
    private boolean checkForbiddenEnchantment(InventoryClickEvent event) {
        return checkForbiddenEnchantment(event, false);
    }

    /**
     * Checks for shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkForbiddenEnchantment method with shift set to true (look above)
     */
    private boolean checkForbiddenEnchantmentShift(InventoryClickEvent event) {
        return checkForbiddenEnchantment(event, true);
    }

    /**
     * Checks for non-shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkEnchantBook method with shift set to false (look below)
     */
    private boolean checkEnchantBook(InventoryClickEvent event) {
        return checkEnchantBook(event, false);
    }

    /**
     * Checks for shift clicks
     * @param event The InventoryClickEvent
     * @return The result of the checkEnchantBook method with shift set to true (look below)
     */
    private boolean checkEnchantBookShift(InventoryClickEvent event) {
        return checkEnchantBook(event, true);
    }

    /**
     * Check if an item is an enchantment book
     *
     * How it works:
     * 1. With the help of the 'shift' parameter, a shift click will be recognized
     * 2. Getting the item that "would" be put into the anvil
     * 2.1 If shift, the currentitem of the event (the item that the player has clicked on)
     * 2.2 If normal click, the cursor or the item that the player has currently in his mouse
     *     (on a number key, the item in that hotbar slot)
     * 3. Return result of the item check (look below)
     *
     * @param event The InventoryClickEvent
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     * @return The result of the item check (look below)
     */
    private boolean checkEnchantBook(InventoryClickEvent event, boolean shift) {
        ItemStack stack1 = getPlacedItem(event);
        if (shift) stack1 = event.getCurrentItem();

        return checkEnchantBook(stack1);
    }

    /**
     * Gets the item that a normal click puts into the clicked slot: the item in the hotbar slot whose
     * number key was pressed (an empty stack when that slot is empty), otherwise the cursor
     *
     * @param event The InventoryClickEvent
     * @return The item that is put into the clicked slot
     */
    static ItemStack getPlacedItem(InventoryClickEvent event) {
        if (event.getHotbarButton() < 0)
            return event.getCursor();
        ItemStack item = event.getWhoClicked().getInventory().getItem(event.getHotbarButton());
        return item == null ? new ItemStack(Material.AIR.getId(), 0) : item;
    }

    /**
     * Check if an item is an enchantment book
     * @param item The ItemStack to be checked for
     * @return true, if it is an enchantment book, false, if not
     */
    private boolean checkEnchantBook(ItemStack item) {
        if (item.getType() == Material.ENCHANTED_BOOK)
            return true;
        return false;
    }

    /**
     * Checks if the Item can be considered as a tool
     *
     * How it works:
     * 1. Cycling through toolIds array
     * 2. If item type is equal to array item,
     *        the item can be considered as a tool
     * 3. Returning false when cycling didn't abort (loop is not aborted wehen every array item was tested)
     *
     * @param item ItemStack to check for
     * @return the result of step 2 or 3 (look above) (true -> is tool, false -> is no tool)
     */
    private boolean checkTool(ItemStack item) {
        // Array containing ids that are considered as tools
        int[] toolIds = {};

        for (int id : toolIds) {
            if (item.getTypeId() == id)
                return true;
        }
        return false;
    }

    /**
     * Correct stack size if one of the two items is stackable
     *
     * @param event The InventoryClickEvent
     * @param stack1 The stack that is being moved
     * @param stack2 The stack at the target slot
     */
    private void correctStackSize(InventoryClickEvent event, ItemStack stack1, ItemStack stack2) {
        correctStackSize(event, stack1, stack2, false);
    }

    /**
     * Correct stack size if one of the two items in the cursor and the clicked slot is stackable
     *
     * @param event The InventoryClickEvent
     */
    private void correctStackSize(InventoryClickEvent event) {
        // Getting the item to be put in the anvil inventory
        ItemStack stack1 = event.getCursor();
        // Getting the item that is here in case of instantly swapping the stacks
        ItemStack stack2 = event.getCurrentItem();

        correctStackSize(event, stack1, stack2, false);
    }

    /**
     * Correct stack size if one of the two items is stackable in case of a shift click
     *
     * @param event The InventoryClickEvent
     * @param slot Slot of the anvil's inventory where the stack is about to be put
     */
    private void correctStackSizeShift(InventoryClickEvent event, int slot) {
        // Getting the item in the target slot of the anvil inventory
        ItemStack stackAir = event.getInventory().getItem(slot);

        // If slot is null just fill in new air to simulate empty slot
        if (stackAir == null) {
            stackAir = new ItemStack(Material.AIR.getId(), 0);
        }

        correctStackSize(event, event.getCurrentItem(), stackAir, true);
    }

    /**
     * Correct stack size if one of the two items is stackable
     *
     * @param event The InventoryClickEvent
     * @param stack1 The stack that is being moved
     * @param stack2 The stack at the target slot
     * @param shift This boolean needs to be true when the player is shift-clicking
     *              or false when the player is clicking normally
     */
    private void correctStackSize(InventoryClickEvent event, ItemStack stack1, ItemStack stack2, boolean shift) {
        // Getting max stack size of the first stack
        int MaxStackSize = stack1.getMaxStackSize();

        // Nothing below runs unless the moved stack already holds more than its own maximum, so
        // normal stacks pass through untouched. Ordinary stacks never exceed their maximum, so
        // only stacks that were oversized to begin with reach the branches.
        if (stack1.getAmount() > MaxStackSize) {
            // Only the amounts 0, 1 and "more than 1" on each side are told apart. Stacks with
            // more than one item are reduced or swapped back, while 0 and 1 are left alone.
            if ((stack1.getAmount() == 0 && stack2.getAmount() == 0) || (stack1.getAmount() == 1 && stack2.getAmount() == 0)) {
                // Nothing has to be done on the mouse side
            } else if (stack1.getAmount() > 1 && stack2.getAmount() == 0) {
                // Decreas Stack size by 1
                stack1.setAmount(stack1.getAmount() - 1);
                // Applying to cursor
                event.setCursor(stack1);
                // Apply the stack to the clicked slot as well
                event.setCurrentItem(stack1);
                // And make the slot item contain just one item
                event.getCurrentItem().setAmount(1);
            } else if ((stack1.getAmount() == 0 && stack2.getAmount() == 1) || (stack1.getAmount() == 1 && stack2.getAmount() == 1)) {
                // Nothing has to be done
            } else if (stack1.getAmount() > 1 && stack2.getAmount() == 1) {
                // Swap back cursor item
                swapBack(event);
            } else if ((stack1.getAmount() == 0 && stack2.getAmount() > 1) || (stack1.getAmount() == 1 && stack2.getAmount() > 1)) {
                // Nothing has to be done
            } else if (stack1.getAmount() > 1 && stack2.getAmount() > 1) {
                // Swap back cursor item
                swapBack(event);
            }

            // Updating inventories to get the new states
            ((Player) event.getWhoClicked()).updateInventory();
        }
    }

    /**
     * Cancels the click, so the cursor and the clicked slot keep their items
     *
     * @param event The InventoryClickEvent
     */
    private void swapBack(InventoryClickEvent event) {
        // Cancelling the event keeps both the cursor and the slot as they were. The inventory
        // update then resends the real state to the client, which may already have shown the move.
        event.setCancelled(true);

        // Updating inventories to get the new states
        ((Player) event.getWhoClicked()).updateInventory();
    }

    /**
     * Checks if the combined item doesn't have a different name than the first the initial item name
     * Unless the player as the permission anvilcontrol.allowrename
     *
     * @param event The InventoryClickEvent
     */
    private void handleRename(InventoryClickEvent event) {
        // Checks if permission is ok, if player doesn't have allowrename permission
        if (event.getInventory().getItem(0) != null && event.getCurrentItem().getType() != Material.AIR &&
                !event.getWhoClicked().hasPermission("anvilcontrol.allowrename")) {

            // Getting the name of the item in the first slot of the anvil's inventory and name of the combined item
            String oldName = event.getInventory().getItem(0).getItemMeta().getDisplayName();
            String newName = event.getCurrentItem().getItemMeta().getDisplayName();

            if (!Objects.equals(newName, oldName)) {

                // Setting name to old name
                ItemStack item = event.getCurrentItem();
                ItemMeta meta = item.getItemMeta();
                // The result keeps the name of the first input, so an item without a custom name
                // goes back to having none.
                meta.setDisplayName(oldName);
                item.setItemMeta(meta);

                // Removing items from the inventory
                event.getInventory().setItem(0, null);
                event.getInventory().setItem(1, null);

                // Making the player pick up the item and showing him, that he is not allowed to rename
                event.setCursor(item);
                ((Player) event.getWhoClicked()).updateInventory();
                // Send error message
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("rename"), event.getWhoClicked());
            }
        }
    }
}
