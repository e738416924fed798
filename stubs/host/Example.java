// The start: plays the host once. Boots the mod, starts a server with two players, places the
// three blocks for Alice, right-clicks and powers them, ticks the server, and prints what Alice
// was told and what Bob's client draws above her.
package host;

import com.sydanor.fakesocialsimulator.ModBlocks;
import com.sydanor.fakesocialsimulator.SocialManager;

import java.util.HashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = Host.startServer(new HashMap<>());
        ServerPlayer alice = Host.join(server, "Alice", false);
        Host.join(server, "Bob", true);
        BlockPos post = new BlockPos(0, 64, 0);
        BlockPos subscription = new BlockPos(4, 64, 0);
        BlockPos profile = new BlockPos(8, 64, 0);
        Host.place(alice, post, ModBlocks.POST_BLOCK.get());
        Host.place(alice, subscription, ModBlocks.SUBSCRIPTION_BLOCK.get());
        Host.place(alice, profile, ModBlocks.PROFILE_BLOCK.get());

        Host.click(alice, post);
        Host.click(alice, post);
        System.out.println("Alice's action bar after two clicks on the post block: " + alice.actionBar);

        for (int i = 0; i < 3; i++) {
            Host.pulse(server.overworld(), post);
            Thread.sleep(1_100);
        }
        System.out.println("Alice's posts after three redstone pulses: "
                + SocialManager.get(server).getStats(alice.getUUID()).getPostsCount());
        Host.pulse(server.overworld(), subscription);
        Host.tick(server, 200);

        Host.click(alice, profile);
        System.out.println("Alice's chat after a click on the profile block:");
        alice.chat.forEach(line -> System.out.println("  " + line));
        System.out.println("Bob's client draws above Alice: " + Host.drawNametag(alice));
    }
}
