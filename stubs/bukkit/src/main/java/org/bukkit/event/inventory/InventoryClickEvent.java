// Stand-in for the Bukkit game server's API: only what the plug-in calls, not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A click on one slot while an inventory is open. The stand-in makes no move of its own after the
 * handlers: the outcome is what they leave in the slots, the cursor and the cancelled flag.
 */
public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory top;
    private final Inventory clicked;
    private final InventoryType.SlotType slotType;
    private final int slot;
    private final boolean rightClick;
    private final boolean shiftClick;
    private int hotbarButton = -1;
    private ItemStack cursor;

    /**
     * @param top     the open inventory, for instance the anvil
     * @param clicked the inventory that holds the clicked slot, the top one or the player's own
     */
    public InventoryClickEvent(Player player, Inventory top, Inventory clicked, InventoryType.SlotType slotType,
                               int slot, boolean rightClick, boolean shiftClick) {
        this.player = player;
        this.top = top;
        this.clicked = clicked;
        this.slotType = slotType;
        this.slot = slot;
        this.rightClick = rightClick;
        this.shiftClick = shiftClick;
    }

    /**
     * A press of the number key of hotbar slot hotbarButton over the clicked slot: neither a left nor
     * a right click.
     */
    public InventoryClickEvent(Player player, Inventory top, Inventory clicked, InventoryType.SlotType slotType,
                               int slot, int hotbarButton) {
        this(player, top, clicked, slotType, slot, false, false);
        this.hotbarButton = hotbarButton;
    }

    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public HumanEntity getWhoClicked() {
        return player;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isLeftClick() {
        return !rightClick && hotbarButton < 0;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    /**
     * @return the hotbar slot of a number key press, else -1
     */
    public int getHotbarButton() {
        return hotbarButton;
    }

    /**
     * @return the clicked slot's own stack, or an empty air stack
     */
    public ItemStack getCurrentItem() {
        ItemStack item = clicked.getItem(slot);
        return item == null ? new ItemStack(0, 0) : item;
    }

    public void setCurrentItem(ItemStack item) {
        clicked.setItem(slot, item == null ? null : item.clone());
    }

    /**
     * @return the cursor's own stack, or an empty air stack
     */
    public ItemStack getCursor() {
        return cursor == null ? new ItemStack(0, 0) : cursor;
    }

    public void setCursor(ItemStack item) {
        cursor = item == null ? null : item.clone();
    }
}
