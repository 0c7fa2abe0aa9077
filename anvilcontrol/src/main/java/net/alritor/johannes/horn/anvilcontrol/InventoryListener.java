package net.alritor.johannes.horn.anvilcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/*
This class contains the complete inventory(anvil) management
if a player uses the anvil, the items get checked for forbidden enchantments, max enchantmentlevel,
renaming, lore addition and removal.
 */
public class InventoryListener implements Listener {
	
	/**
	 * Roman numerals for levels 1 to 10. The index is the level minus one, so a max level of 3
	 * reads "III".
	 */
	String[] lvl = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
	
	// only users with permission can use an anvil
	@EventHandler
	public void anvilControl(InventoryOpenEvent event) {
		// get the type of the inventory the player is trying to access
		InventoryType invType = event.getInventory().getType();
		// check if the player has the permission to access, else cancel the event
		if (invType == InventoryType.ANVIL) {
			// Only anvil inventories are checked. Cancelling keeps the anvil from opening.
			if (!event.getPlayer().hasPermission("anvilcontrol.use")) {
				AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("use"), event.getPlayer());
				event.setCancelled(true); //cancel event, so the player can't open the anvil
			}
		}
	}
	
	// ==============================================================================================================================
	
	// event listener for Inventory click. Checks enchantments, stack sizes, renaming and lores of the items in the anvil
	@EventHandler
	public void anvilControl(InventoryClickEvent event) {
		
		//get the slottype or slot
		InventoryType.SlotType slotType = event.getSlotType();
		
		// get the type of the inventory the player is trying to access
		InventoryType invType = event.getInventory().getType();
		
		if (invType == InventoryType.ANVIL) {
			
			// Slot 1 of the anvil crafting area is checked against the item on the cursor (or on the
			// pressed hotbar key). The forbidden check runs first. Because of short circuiting, the max
			// level check and its message only happen when no forbidden enchantment was found.
			if (slotType == InventoryType.SlotType.CRAFTING && event.getSlot() == 1 && !event.isShiftClick()
					&& (checkForbiddenEnchantment(event) || checkOverMaxLevel(event))) {
				if (event.getHotbarButton() >= 0) {
					// A number key swaps with the hotbar, not the cursor: cancel it instead
					event.setCancelled(true);
				} else {
					// The event is not cancelled. The cursor gets the slot's item, the slot gets the
					// cursor's item, and the click's normal handling still follows.
					swapBack(event, event.getCursor(), event.getCurrentItem());
				}
			} else if (event.isShiftClick() && slotType != InventoryType.SlotType.CRAFTING
					&& slotType != InventoryType.SlotType.RESULT && event.getInventory().getItem(0) != null
					&& event.getInventory().getItem(1) == null
					&& (checkForbiddenEnchantment(event) || checkOverMaxLevel(event))) {
				// a shift click from the player's inventory would move the clicked item into slot 1
				event.setCancelled(true);
			} else {
				
				if (slotType == InventoryType.SlotType.CONTAINER) {
					// Only container slot 9 of the anvil itself gets lore and name handling, never the
					// player's own slot 9.
					if (event.getSlot() == 9 && event.getClickedInventory() == event.getInventory()) {
						if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
							setLore(event);
						}
						// if the player isn't allowed to rename, remove the new name
						if (!event.getWhoClicked().hasPermission("anvilcontrol.allowrename")) {
							changeNameBack(event);
						}
					}
				} else {
					// Lore tags are parsed before the rename check. Without rename permission, the
					// lore lines are still added, and then the remaining name is removed.
					if (slotType == InventoryType.SlotType.RESULT) {
						if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
							setLore(event);
						}
						// if the player isn't allowed to rename, remove the new name
						if (!event.getWhoClicked().hasPermission("anvilcontrol.allowrename")) {
							changeNameBack(event);
						}
					} else {
						// Stack correction applies only to left clicks on the two anvil input
						// slots.
						if (event.isLeftClick() && slotType == InventoryType.SlotType.CRAFTING
								&& (event.getSlot() == 0 || event.getSlot() == 1)) {
							correctStackSizeInAnvil(event);
						}
					}
				}
			}
		}
	}
	
	//sets a lore of the current item. this function modifies the item directly
	private void setLore(InventoryClickEvent event) {
		// Items without meta are left unchanged.
		if (event.getCurrentItem().getItemMeta() != null) {
			
			ItemStack item = event.getCurrentItem();
			//get the itemmeta data of the resultant item
			ItemMeta meta = item.getItemMeta();
			
			// get the lore of the resultant item(if one exists)
			List<String> lore = meta.getLore();
			
			// lore can't be null, otherwise adding to it creates a nullpointerexception
			if (lore == null) //set a new list as the lore
				lore = new ArrayList<>();
			
			// Without a custom name there are no tags to read.
			if (meta.getDisplayName() == null) {
				return;
			}
			
			// split the displayname (by @loreadd) in a array, so multiple lores can be added at the same time
			if (meta.getDisplayName().contains("@loreadd ")) {
				
				// if the given name equals "@loreadd " (with spaces)
				if (!meta.getDisplayName().equals("@loreadd ")) {
					// normal lore addition.
					
					// split the displayname in a array
					String[] temp = meta.getDisplayName().split("@loreadd ");
					// Java drops trailing empty strings from split. A name made only of tags, such
					// as "@loreadd @loreadd ", therefore yields an empty array.
					if (temp.length < 1)
						return;
					// add the rest of the lore to the lore list, until the array is totaly proceeded
					for (int i = 1; i < temp.length; i++) {
						// Example: "Sword@loreadd A@loreadd B" splits into ["Sword","A","B"]. The
						// name becomes "Sword", and "A" and "B" are appended after any existing
						// lore lines.
						lore.add(temp[i]);
					}
					//set the lore in the meta data of the current item
					meta.setLore(lore);
					//set the new name of the item (the text before the first @loreadd)
					meta.setDisplayName(temp[0]);
				} else {
					// set the current name to null
					meta.setDisplayName(null);
				}
				//set the new meta data of to the current item
				item.setItemMeta(meta);
			} else if (meta.getDisplayName().contains("@loreclear")) {
				// this way it is safe when someone adds spaces to the loreclear tag
				if (meta.getDisplayName().trim().equals("@loreclear")) {
					// the name only consists of the tag, so remove the name
					meta.setDisplayName(null);
				} else {
					// a space is appended, so the string doesn't end with @loreclear
					// split the displayname (by @loreclear) in a array
					String[] temp = meta.getDisplayName().concat(" ").split("@loreclear");
					//set the new name of the item (the text before @loreclear)
					meta.setDisplayName(temp[0]); // set the first value of the displayname
				}
				
				// clear the current lore
				lore.clear();
				// set the current item meta data with the new(empty) lore
				meta.setLore(lore);
				//set the new meta data of to the current item
				item.setItemMeta(meta);
			}
		}
	}
	
	// remove the displayname, because the player hasn't the permission to rename on anvil
	private void changeNameBack(InventoryClickEvent event) {
		// Items without meta are skipped, and no message is sent.
		if (event.getCurrentItem().getItemMeta() == null)
			return;
		ItemStack item = event.getCurrentItem();
		ItemMeta meta = item.getItemMeta();
		// The name is removed on every call, even when the player typed no new name. The message
		// below is sent each time.
		meta.setDisplayName(null); //remove the renaming of the player through setting the displayname to null
		item.setItemMeta(meta); // set the new meta data of to the current item
		AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("rename"), event.getWhoClicked());
		// method gets a String containing the error message
		// and a humanentity, which is the receiver of the message = event.getWhoClicked
	}
	
	// check if an enchantment is above its max level
	private boolean checkOverMaxLevel(InventoryClickEvent event) {
		
		Map<Enchantment, Integer> enchantMap;
		// check if enchantbook or normal item
		if (checkEnchantBook(event)) { //enchantbook
			// get the stored enchantments out of the enchantmetadata
			enchantMap = ((EnchantmentStorageMeta) getMovedItem(event).getItemMeta()).getStoredEnchants();
		} else { //normal item
			// getEnchantments covers only applied enchantments. The stored enchantments of a book
			// are read from its meta above.
			enchantMap = getMovedItem(event).getEnchantments();
		}
		
		// create and fill the enchantments arrays:
		// the first one contains the enchantments of the maxlevel map
		Enchantment[] enchantMaxLevel = AnvilControlPlugin.MaxLevelEnchantments.keySet()
				.toArray(new Enchantment[AnvilControlPlugin.MaxLevelEnchantments.keySet().size()]);
		// the second one represents all enchantments on an item (put in there)
		Enchantment[] enchant = enchantMap.keySet().toArray(new Enchantment[enchantMap.keySet().size()]);
		
		//loop through all enchants on the moved item
		for (int i = 0; i < enchant.length; i++) {
			// loop through all maxlevels
			for (int j = 0; j < enchantMaxLevel.length; j++) {
				//the if checks if this is the specific enchant and if it is above the maxlevel of that
				if (enchant[i].getName().equals(enchantMaxLevel[j].getName())
						&& enchantMap.get(enchant[i]) > AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j])) {
					// send the error message to the player who clicked; the word order depends on the language
					if (AnvilControlPlugin.sellang.equals("de") || AnvilControlPlugin.sellang.equals("kr"))
						AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1")
								+ AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel2")
								+ lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j]) - 1]
								+ AnvilControlPlugin.lang.get("maxlevel3"), event.getWhoClicked());
					else
						AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1") + lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j]) - 1] +
								AnvilControlPlugin.lang.get("maxlevel2")
								+ AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel3"), event.getWhoClicked());
					// The loop stops at the first enchantment over its limit, so a click produces
					// at most one message.
					return true;
				}
			}
		}
		return false;
	}
	
	// check if the enchantment is forbidden(!)
	private boolean checkForbiddenEnchantment(InventoryClickEvent event) {
		
		
		//loop through all forbidden enchantments
		for (int i = 0; i < AnvilControlPlugin.ForbiddenEnchantments.length; i++) {
			
			// check if the moved item contains the current forbidden enchantment(loop variable)
			// an enchantment book stores its enchantments in its meta data, so the second check covers the enchantbook
			//method returns true if an forbidden enchantment has been found
			if (getMovedItem(event).containsEnchantment(AnvilControlPlugin.ForbiddenEnchantments[i]) ||
					(checkEnchantBook(event) && ((EnchantmentStorageMeta) getMovedItem(event)
							.getItemMeta()).hasStoredEnchant(AnvilControlPlugin.ForbiddenEnchantments[i]))) {
				// send the error message to the player who clicked
				AnvilControlPlugin.sendErrorMessage(
						AnvilControlPlugin.lang.get("deaktivated1") + AnvilControlPlugin.NameMap.get(AnvilControlPlugin.ForbiddenEnchantments[i].getName())
								+ AnvilControlPlugin.lang.get("deaktivated2"), event.getWhoClicked());
				
				// The first forbidden enchantment found ends the check, so only one message is
				// sent.
				return true;
			}
		}
		return false;
	}
	
	// this function returns true if an enchantbook is moved into the anvil, otherwise false
	private boolean checkEnchantBook(InventoryClickEvent event) {
		// get the itemstack on the cursor (or the one moved by a shift click or number key)
		ItemStack stack1 = getMovedItem(event);
		
		// check if that itemstack is an enchantmentbook
		if (stack1.getType() == Material.ENCHANTED_BOOK) {
			return true;
		}
		return false;
	}
	
	// the item that the click moves into the anvil: the clicked one on a shift click, else the cursor
	// or the hotbar item of a pressed number key
	private ItemStack getMovedItem(InventoryClickEvent event) {
		return event.isShiftClick() ? event.getCurrentItem() : AnvilInventoryListener.getPlacedItem(event);
	}
	
	// if a player tries to put a stack larger than the max stack size into an anvil slot,
	// only one item is put into the empty slot, otherwise the stacks get swapped back
	private void correctStackSizeInAnvil(InventoryClickEvent event) {
		// the first itemstack is the one on the cursor, the one which is send to the inventory
		ItemStack stack1 = event.getCursor();
		// get the stack of the slot the itemstack from the cursor is thrown on
		ItemStack stack2 = event.getCurrentItem();
		
		// get the max stacksize
		int MaxStackSize = stack1.getMaxStackSize();
		
		// check if the stack size of the cursor is over the max stacksize
		if (stack1.getAmount() > MaxStackSize
				&& !(stack1.getAmount() == 0 && stack2.getAmount() == 0) // check if not both stacks are empty
				&& !(stack1.getAmount() == 1 && stack2.getAmount() == 0) // check if not the cursor has one item and the slot is empty
		) {
			
			// if the slot in the anvil is empty, only one item of the cursor gets put into it
			if (stack1.getAmount() > 1 && stack2.getAmount() == 0) {
				// Example: a cursor of 5 drops to 4 before the stack is placed in the slot. The
				// slot's stack is then set to 1.
				stack1.setAmount(stack1.getAmount() - 1); //sets the amount from the cursor to cursoramount -1
				event.setCursor(stack1); //set the items of the cursor
				event.setCurrentItem(stack1); //set the new itemstack into the desired itemslot
				event.getCurrentItem().setAmount(1); //set the itemstack in the desired itemslot to the number 1
				
			} else if (!(stack1.getAmount() == 0 && stack2.getAmount() == 1)
					&& !(stack1.getAmount() == 1 && stack2.getAmount() == 1)) {
				// one item in the anvil slot and more than one on the cursor
				if (stack1.getAmount() > 1 && stack2.getAmount() == 1) {
					// A single item in the slot and several on the cursor: the contents are
					// exchanged as for a forbidden item.
					swapBack(event, stack1, stack2);
					// more than one item in the anvil slot and on the cursor
				} else if (!(stack1.getAmount() == 0 && stack2.getAmount() > 1)
						&& !(stack1.getAmount() == 1 && stack2.getAmount() > 1) &&
						stack1.getAmount() > 1 && stack2.getAmount() > 1) {
					swapBack(event, stack1, stack2);
				}
			}
		}
		
	}
	
	// sets contents of two itemstacks, stack1, stack2, back to their source
	private void swapBack(InventoryClickEvent event, ItemStack stack1, ItemStack stack2) {
		//swap the contents of stack1 & stack2 using a temporary variable
		ItemStack temp = stack1;
		// This only swaps the local references. The effect comes from the two setter calls below.
		stack1 = stack2;
		stack2 = temp;
		
		// set the items of the cursor and the anvilslot to the swapped items
		event.setCursor(stack1); //set the items of the cursor
		// The slot receives the original cursor stack, and the cursor receives the original slot
		// stack.
		event.setCurrentItem(stack2); //set the current anvil slot items
	}
	
}
