/*
 * Checks that placing and breaking an anvil each need their own permission. Block events go to a
 * freshly started plug-in, and the test reads the cancellation and the player's messages. A player
 * without any permission can still place and break stone without a message, and a permitted player
 * is let through silently.
 */
package net.alritor.johannes.horn.anvilcontrol;

import static net.alritor.johannes.horn.anvilcontrol.PluginStart.PREFIX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockListenerTest {
    /**
     * Two blocks that differ only in type, so each test can compare an anvil with a block the
     * permission rules leave alone.
     */
    private final Block anvil = new Block(Material.ANVIL);
    private final Block stone = new Block(Material.STONE);
    private Server server;

    /**
     * The temporary folder is a method parameter, so each test starts the plug-in with a new
     * default config.
     */
    @BeforeEach
    void enable(@TempDir Path plugins) throws Exception {
        server = PluginStart.enable(plugins);
    }

    @Test
    void placingAnAnvilNeedsThePlacePermission() {
        Player player = new Player("Steve");
        // The player holds no permissions, so placing the anvil is refused.
        BlockPlaceEvent refused = new BlockPlaceEvent(anvil, player);
        server.getPluginManager().callEvent(refused);
        assertTrue(refused.isCancelled());
        assertEquals(List.of(PREFIX + "You haven't the permission to place an anvil."), player.getMessages());

        // The same unpermitted player places stone, so the block type alone decides.
        BlockPlaceEvent otherBlock = new BlockPlaceEvent(stone, player);
        BlockPlaceEvent allowed = new BlockPlaceEvent(anvil, new Player("Alex", "anvilcontrol.place"));
        server.getPluginManager().callEvent(otherBlock);
        server.getPluginManager().callEvent(allowed);
        assertFalse(otherBlock.isCancelled());
        assertFalse(allowed.isCancelled());
        // Still one message: neither the stone nor the permitted placement adds one.
        assertEquals(1, player.getMessages().size());
    }

    @Test
    void breakingAnAnvilNeedsTheBreakPermission() {
        Player player = new Player("Steve");
        // The player holds no permissions, so breaking the anvil is refused.
        BlockBreakEvent refused = new BlockBreakEvent(anvil, player);
        server.getPluginManager().callEvent(refused);
        assertTrue(refused.isCancelled());
        assertEquals(List.of(PREFIX + "You haven't the permission to break an anvil."), player.getMessages());

        // The same unpermitted player breaks stone, so the block type alone decides.
        BlockBreakEvent otherBlock = new BlockBreakEvent(stone, player);
        BlockBreakEvent allowed = new BlockBreakEvent(anvil, new Player("Alex", "anvilcontrol.break"));
        server.getPluginManager().callEvent(otherBlock);
        server.getPluginManager().callEvent(allowed);
        assertFalse(otherBlock.isCancelled());
        assertFalse(allowed.isCancelled());
        // Still one message: neither the stone nor the permitted break adds one.
        assertEquals(1, player.getMessages().size());
    }
}
