/*
 * Enforces anvil rules for players: opening an anvil needs a use permission, items or enchanted
 * books with a forbidden enchantment or one above its configured maximum level are kept out of the
 * second input slot, and lore and rename permissions decide how the result item is edited. The
 * open handler only gates access. The click handler sorts each anvil click by shift state, slot
 * type and slot number, then hands it to the enchantment checks, the lore and name editors or the
 * stack size correction. Limits, message texts and level names come from static fields of
 * AnvilControlPlugin.
 */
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
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 
 * The InventoryListener of the plugin.
 *
 */
public class ShiftInventoryListener implements Listener {

	@EventHandler
	public void anvilControl(InventoryOpenEvent event) {
		InventoryType invType = event.getInventory().getType();
		// Other inventory types pass untouched; cancelling the open event keeps the anvil window
		// from showing at all.
		if (invType == InventoryType.ANVIL) {
			if (!event.getPlayer().hasPermission("anvilcontrol.use")) {
				AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("use"), event.getPlayer());
						
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void anvilControl(InventoryClickEvent event) {
		InventoryType.SlotType slotType = event.getSlotType();
		InventoryType invType = event.getInventory().getType();
		// Every branch below runs only for anvil inventories, so clicks in any other inventory are
		// never changed.
		if (invType == InventoryType.ANVIL) {
			if (event.isShiftClick()) {
				Inventory inv = event.getInventory();
				if (inv.getItem(0) == null) {
					// With the first input empty, a shift-click would move the clicked stack
					// there, so only its stack size is corrected.
					correctStackSizeShift(event, 0);
				} else if (inv.getItem(0) != null) {
					// A shift-click on slot 0 itself moves the item out of the anvil, so nothing
					// is checked. The hotbar's slot 0 is not the anvil's.
					if (slotType == InventoryType.SlotType.CRAFTING && event.getSlot() == 0) {
						//do nothing. It's the input slot.
					} else if (inv.getItem(1) == null){
						// With slot 0 filled and slot 1 empty, the shift-clicked stack is the one
						// that would land in slot 1, so that stack is checked.
						if (checkForbiddenEnchantmentShift(event) ||
								checkOverMaxLevelShift(event)) {
							event.setCancelled(true);
						}
					} 
				}
			} else {
				// A non-shift click that places the cursor item into slot 1 is undone by swapping
				// cursor and slot back if the item carries a forbidden or over-limit enchantment.
				// A number key swaps with the hotbar instead, so it is cancelled.
				if (slotType == InventoryType.SlotType.CRAFTING && event.getSlot() == 1 &&
						(checkForbiddenEnchantment(event) || checkOverMaxLevel(event))) {
					if (event.getHotbarButton() >= 0) {
						event.setCancelled(true);
					} else {
						swapBack(event, event.getCursor(), event.getCurrentItem());
					}
				} else if (slotType == InventoryType.SlotType.CONTAINER) {
					// Only the anvil's own slot 9, never the player's
					if (event.getSlot() == 9 && event.getClickedInventory() == event.getInventory()) {
						// Lore handling runs before the rename check, so lore markers are moved
						// out of the name before a missing rename permission wipes the name.
						if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
							setLore(event);
						}
						if (!event.getWhoClicked().hasPermission("anvilcontrol.allowrename")) {
							changeNameBack(event);
						}
					
					}
				} else if (slotType == InventoryType.SlotType.RESULT) {
					if (event.getWhoClicked().hasPermission("anvilcontrol.allowlore")) {
						setLore(event);
					}
					if (!event.getWhoClicked().hasPermission("anvilcontrol.allowrename")) {
						changeNameBack(event);
					}				
				} else if (event.isLeftClick() && slotType == InventoryType.SlotType.CRAFTING &&
						(event.getSlot() == 0 || event.getSlot() == 1)){
					// A left click on either input slot hands the cursor stack and the slot stack
					// to the stack size correction.
					correctStackSize(event, event.getCursor(), event.getCurrentItem());
				}
				
			}
			
		}
	}
	

	/**
	 * Reads lore commands typed into the display name and rewrites the current item's meta.
	 * Example: "Sword@loreadd Sharp@loreadd Fast" splits into "Sword", "Sharp", "Fast"; the name
	 * becomes "Sword" and both other pieces are added to the existing lore.
	 */
	private void setLore(InventoryClickEvent event) {
		if (event.getCurrentItem().getItemMeta() != null) {
			ItemStack item = event.getCurrentItem();
			ItemMeta meta = item.getItemMeta();
			List<String> lore = meta.getLore();
			if (lore == null) {
				lore = new ArrayList<String>();
			}
			if (meta.getDisplayName() != null) {
				if (meta.getDisplayName().contains("@loreadd ")) {
					if (!meta.getDisplayName().equals("@loreadd ")) {
						String[] temp = meta.getDisplayName().split("@loreadd ");
						// String.split drops trailing empty pieces, so a name made only of
						// repeated markers gives an empty array and the item stays unchanged.
						if (temp.length < 1) {
							return;
						}
						for (int i = 1; i < temp.length; i++) {
							lore.add(temp[i]);
						}
						meta.setLore(lore);
						meta.setDisplayName(temp[0]);
					} else {
						meta.setDisplayName(null);
					}
					item.setItemMeta(meta);
				} else if (meta.getDisplayName().contains("@loreclear")) {
					if (meta.getDisplayName().trim().equals("@loreclear")) {
						meta.setDisplayName(null);
					} else {						
						// The added space keeps a non-empty trailing piece, so temp[0] exists even
						// for names such as "@loreclear@loreclear". Text after the marker is
						// discarded, and the lore is emptied in both cases.
						String[] temp = (meta.getDisplayName() + " ").split("@loreclear");
						meta.setDisplayName(temp[0]);
					}
					lore.clear();
					meta.setLore(lore);
					item.setItemMeta(meta);
				}
			}
		}
	}

	/**
	 * Clears the custom name of the clicked item and warns the player. This happens whenever the
	 * item has meta, whether or not it was renamed.
	 */
	private void changeNameBack(InventoryClickEvent event) {
		if (event.getCurrentItem().getItemMeta() != null) {
			ItemStack item = event.getCurrentItem();
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(null);
			item.setItemMeta(meta);
			AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("rename"), event.getWhoClicked());
		} 
		
		
		
	}

	/**
	 * Returns true after the first enchantment found above its configured maximum and sends one
	 * message for it. Enchantments are matched by name, not by object. Example: Sharpness 5
	 * against a configured maximum of 3 gives 5 > 3, so the message names level lvl[2] and the
	 * method returns true.
	 */
	private boolean checkOverMaxLevel(InventoryClickEvent event, boolean shift) {
		ItemStack item = AnvilInventoryListener.getPlacedItem(event);
		if (shift) {
			item = event.getCurrentItem();
		}		
		Map<Enchantment, Integer> enchantMap = item.getEnchantments();
		// Enchanted books are read through EnchantmentStorageMeta, so their stored
		// enchantments are checked instead of the applied ones.
		if (checkEnchantBook(event, shift)) {
			EnchantmentStorageMeta enchantMeta = (EnchantmentStorageMeta) item.getItemMeta();
			enchantMap = enchantMeta.getStoredEnchants();
		}
		
		// Both key sets are copied into arrays so they can be compared pairwise; enchantments
		// without a configured maximum never match and are allowed at any level.
		Enchantment[] enchantMaxLevel = AnvilControlPlugin.MaxLevelEnchantments.keySet().toArray(new Enchantment[AnvilControlPlugin.MaxLevelEnchantments.keySet().size()]);
		Enchantment[] enchant = enchantMap.keySet().toArray(new Enchantment[enchantMap.keySet().size()]);
		
		for (int i = 0; i < enchant.length; i++) {
			for (int j = 0; j < enchantMaxLevel.length; j++) {
				if (enchant[i].getName().equals(enchantMaxLevel[j].getName())) {
					if (enchantMap.get(enchant[i]) > AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j])) {
						// levelBeforeName swaps where the level and the enchantment name go inside
						// the message text. lvl is indexed by max level minus one, so a max level
						// of 1 uses lvl[0] and every configured maximum must be at least 1.
						if (!AnvilControlPlugin.levelBeforeName) {
							AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1") + AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel2") + AnvilControlPlugin.lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j])-1] + AnvilControlPlugin.lang.get("maxlevel3"), event.getWhoClicked());
						} else {
							AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("maxlevel1") + AnvilControlPlugin.lvl[AnvilControlPlugin.MaxLevelEnchantments.get(enchantMaxLevel[j])-1] + AnvilControlPlugin.lang.get("maxlevel2") + AnvilControlPlugin.NameMap.get(enchantMaxLevel[j].getName()) + AnvilControlPlugin.lang.get("maxlevel3"), event.getWhoClicked());
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	private boolean checkOverMaxLevel(InventoryClickEvent event) {
		return checkOverMaxLevel(event, false);
	}
	
	private boolean checkOverMaxLevelShift(InventoryClickEvent event) {
		return checkOverMaxLevel(event, true);
	}
	
	
	/**
	 * The shift flag picks the clicked stack instead of AnvilInventoryListener.getPlacedItem. The
	 * first forbidden enchantment found is reported, and the scan stops there.
	 */
	private boolean checkForbiddenEnchantment(InventoryClickEvent event, boolean shift) {
		ItemStack item = AnvilInventoryListener.getPlacedItem(event);
		if (shift) {
			item = event.getCurrentItem();
		}
		
		for (Enchantment enchant : AnvilControlPlugin.ForbiddenEnchantments) {
			// An enchantment counts as forbidden either when it is applied to the item or when it
			// is stored in an enchanted book.
			if (item.containsEnchantment(enchant) ||
					(checkEnchantBook(event, shift) && ((EnchantmentStorageMeta)item.getItemMeta()).hasStoredEnchant(enchant))) {
					AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("deaktivated1") + AnvilControlPlugin.NameMap.get(enchant.getName()) + AnvilControlPlugin.lang.get("deaktivated2"), event.getWhoClicked());
					return true;
			}			
		}
		return false;
	}
	
	private boolean checkForbiddenEnchantment(InventoryClickEvent event) {
		return checkForbiddenEnchantment(event, false);
	}
	
	private boolean checkForbiddenEnchantmentShift(InventoryClickEvent event) {
		return checkForbiddenEnchantment(event, true);
	}

	/**
	 * Uses the same item choice as the callers, so the EnchantmentStorageMeta casts in the checks
	 * only happen when this same item is an enchanted book.
	 */
	private boolean checkEnchantBook(InventoryClickEvent event, boolean shift) {
		ItemStack item = AnvilInventoryListener.getPlacedItem(event);
		if (shift) {
			item = event.getCurrentItem();
		}
		
		if (item.getType() == Material.ENCHANTED_BOOK) {
			return true;
		}
		return false;
	}
	
	/**
	 * The shift flag is passed along but not read. The early return lets through any stack within
	 * its max stack size, so the branches below only see a first stack larger than that limit.
	 * Example: three swords on the cursor with the slot empty gives 3 > 1, so the cursor keeps 2
	 * and the slot receives 1.
	 */
	private static void correctStackSize(InventoryClickEvent event, ItemStack first, ItemStack second, boolean shift) {
		int MaxStackSize = first.getMaxStackSize();
		//if anything is over the limit
		if (first.getAmount() <= MaxStackSize || (first.getAmount() == 0 && second.getAmount() == 0) || (first.getAmount() == 1 && second.getAmount() == 0)) {
			return;
		} else {			
			//more than 2 in cursor, 0 on anvil
			if (first.getAmount() > 1 && second.getAmount() == 0) {
					first.setAmount(first.getAmount() - 1);
					event.setCursor(first);
					event.setCurrentItem(first);
					event.getCurrentItem().setAmount(1);
					return;
			} else if ((first.getAmount() == 0 && second.getAmount() == 1) || (first.getAmount() == 1 && second.getAmount() == 1)) {
				return;
			} else if (first.getAmount() > 1 && second.getAmount() == 1){
				swapBack(event, first, second);
			} else if ((first.getAmount() == 0 && second.getAmount() > 1) || (first.getAmount() == 1 && second.getAmount() > 1)) {
				//do nothing. Draw as normal.
			} else if (first.getAmount() > 1 && second.getAmount() > 1) {
				swapBack(event, first, second);
			}			
		}
	}
	
	public static void correctStackSize(InventoryClickEvent event, ItemStack first, ItemStack second) {
		correctStackSize(event, first, second, false);
	}
	
	/**
	 * An empty slot is replaced by a zero-amount air stack, so the amount comparisons in
	 * correctStackSize never see null.
	 */
	public static void correctStackSizeShift(InventoryClickEvent event, int slot) {
		ItemStack stackAir = event.getInventory().getItem(slot);
		if (stackAir == null) {
			stackAir = new ItemStack(Material.AIR.getId(), 0);
		}
		correctStackSize(event, event.getCurrentItem(), stackAir, true);
	}
	
	/**
	 * Gives second to the cursor and first to the clicked slot; the local reassignments do not
	 * change the caller's variables.
	 */
	private static void swapBack(InventoryClickEvent event, ItemStack first, ItemStack second) {
		ItemStack temp = first;
		first = second;
		second = temp;
		event.setCursor(first);
		event.setCurrentItem(second);
		return;
	}
	
}
