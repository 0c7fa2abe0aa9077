package net.alritor.johannes.horn.anvilcontrol;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * EventListener for events that involve Blocks
 */
public class BlockListener implements Listener {
    /**
     * Checks if player has permission to place an anvil, if not cancel BlockPlaceEvent
     *
     * @param event The BlockPlaceEvent
     */
    @EventHandler
    public void anvilControl(BlockPlaceEvent event) {
        // Getting block
        Block block = event.getBlockPlaced();

        // If block is an anvil
        if (block.getType() == Material.ANVIL) {
            // and player doesn't have anvilcontrol.place permission
            if (!event.getPlayer().hasPermission("anvilcontrol.place")) {
                // send error message and cancel event
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("place"), event.getPlayer());
                // Cancelling the event keeps the anvil from being placed and leaves the item in
                // the player's hand.
                event.setCancelled(true);
            }
        }
    }

    /**
     * Checks if player has permission to break an anvil, if not cancel BlockBreakEvent
     *
     * @param event The BlockBreakEvent
     */
    @EventHandler
    public void anvilControl(BlockBreakEvent event) {
        // Getting block
        Block block = event.getBlock();

        // If block is an anvil
        if (block.getType() == Material.ANVIL) {
            // and player doesn't have anvilcontrol.break permission
            if (!event.getPlayer().hasPermission("anvilcontrol.break")) {
                // send error message and cancel event
                AnvilControlPlugin.sendErrorMessage(AnvilControlPlugin.lang.get("break"), event.getPlayer());
                // Cancelling the event leaves the anvil block in the world, so it drops nothing.
                event.setCancelled(true);
            }
        }
    }
}
