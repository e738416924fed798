// Stand-in for the game and its mod loader: the host's steps (boot, start a server, log in,
// place, click, power, tick, render, run a client command) that the example and the tests share.
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new HashMap<>();
    private static ModContainer container;

    private Host() {
    }

    /**
     * Loads the mod once per JVM, as the loader does: reads the mod id from neoforge.mods.toml,
     * constructs the @Mod class with the mod bus, fires the registration events on it and puts
     * every @EventBusSubscriber class of the mod on the game bus.
     */
    public static synchronized ModContainer boot() {
        if (container != null) {
            return container;
        }
        try {
            URL toml = Host.class.getResource("/META-INF/neoforge.mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            }
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(readAll(toml), StandardCharsets.UTF_8));
            if (!id.find()) {
                throw new IllegalStateException("neoforge.mods.toml names no modId");
            }
            String modId = id.group(1);
            List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent());
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer mod = new ModContainer(modId);
            Language.inject(Language.loadDefault("en_us", modId));
            for (Class<?> c : classes) {
                Mod annotation = c.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)) {
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mod);
                }
            }
            modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
            modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
            modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
            modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.ATTACHMENT_TYPES));
            modBus.post(new RegisterPayloadHandlersEvent());
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
                TABS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getParentEntries());
            }
            for (Class<?> c : classes) {
                EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    NeoForge.EVENT_BUS.register(c);
                }
            }
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
            container = mod;
            return mod;
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private static byte[] readAll(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** What the creative tab lists, as the mod filled it during boot. */
    public static List<ItemStack> tab(ResourceKey<CreativeModeTab> key) {
        return TABS.getOrDefault(key, List.of());
    }

    /** Starts a server on a world folder; a new server on the same saves loads what was saved. */
    public static MinecraftServer startServer(Map<String, CompoundTag> saves) {
        boot();
        return new MinecraftServer(saves);
    }

    /** Logs a player in; the one client of the stand-in plays as the player joined with client true. */
    public static ServerPlayer join(MinecraftServer server, String name, boolean client) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        if (client) {
            Minecraft.getInstance().player = player;
        }
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** The client leaves the server. */
    public static void logoutClient() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().player = null;
    }

    /** Places a block as a player does: default state, its block entity, setPlacedBy, the place event. */
    public static void place(ServerPlayer player, BlockPos pos, Block block) {
        ServerLevel level = player.serverLevel();
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, 3);
        block.setPlacedBy(level, pos, state, player, new ItemStack(BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(block))));
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player));
    }

    /** Right-clicks the block at pos with an empty hand. */
    public static InteractionResult click(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        return state.useWithoutItem(player.level(), player, new BlockHitResult(Direction.UP, pos));
    }

    /** Switches a redstone signal on or off under the block at pos; the block hears of it. */
    public static void power(Level level, BlockPos pos, boolean on) {
        level.setBlock(pos.relative(Direction.DOWN), (on ? Blocks.REDSTONE_BLOCK : Blocks.AIR).defaultBlockState(), 3);
    }

    /** One redstone pulse: on, then off. */
    public static void pulse(Level level, BlockPos pos) {
        power(level, pos, true);
        power(level, pos, false);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Renders the nametag of target on the client; returns the text drawn, or null for none. */
    public static String drawNametag(Entity target) {
        List<?> drawn = Minecraft.getInstance().font.drawn;
        int before = drawn.size();
        NeoForge.EVENT_BUS.post(new RenderNameTagEvent(target, target.getName(), new PoseStack(), new MultiBufferSource() {}, 0xF000F0));
        return drawn.size() > before ? Minecraft.getInstance().font.drawn.get(drawn.size() - 1).text() : null;
    }

    /** Types a client command; returns what it replied. */
    public static List<Component> clientCommand(String command) {
        CommandSourceStack source = new CommandSourceStack();
        CLIENT_COMMANDS.execute(command, source);
        return source.replies;
    }
}
