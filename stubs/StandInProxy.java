/*
 * A stand-in for the BungeeCord proxy, the host program that loads this plug-in. No registry that we
 * reach serves the proxy, only its API, so this file does the host's part and no more: it loads the
 * jars of a plugins folder through the API's own PluginManager, dispatches the commands read from
 * standard input, runs the scheduler and prints what each stand-in player receives.
 *
 *     java -cp "target/lib/*" stubs/StandInProxy.java PLUGINS_FOLDER [PLAYER ...]
 *
 * "bcountdown 3" runs as the console, "Alice /bcountdown 3" as typed in chat by the online player
 * Alice. At the end of input the proxy stops.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandInProxy");
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender("CONSOLE", CommandSender.class);
    private final TaskScheduler scheduler = new Scheduler();
    private File pluginsFolder;
    private PluginManager pluginManager;

    public static void main(String[] args) throws IOException {
        StandInProxy proxy = new StandInProxy(Arrays.copyOfRange(args, 1, args.length));
        proxy.start(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            proxy.dispatch(line);
        }
        proxy.stop();
    }

    public StandInProxy(String... playerNames) {
        setInstance(this);
        for (String name : playerNames) {
            players.put(name, sender(name, ProxiedPlayer.class));
        }
    }

    /** Loads and enables every plug-in jar in the folder, as the proxy does when it starts. */
    public void start(File plugins) {
        pluginsFolder = plugins;
        pluginManager = new PluginManager(this);
        pluginManager.detectPlugins(plugins);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    public void dispatch(String line) {
        String[] words = line.split(" ", 2);
        ProxiedPlayer player = players.get(words[0]);
        boolean chat = player != null && words.length == 2 && words[1].startsWith("/");
        if (!pluginManager.dispatchCommand(chat ? player : console, chat ? words[1].substring(1) : line)) {
            System.out.println("Unknown command: " + line);
        }
    }

    @Override
    public void stop() {
        // This stop only disables plug-ins and cancels their tasks. Unlike BungeeCord's stop, it
        // neither disconnects players nor ends the process.
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
            scheduler.cancel(plugin);
        }
    }

    @Override
    public void stop(String reason) {
        // The reason is ignored, whereas BungeeCord disconnects players with it.
        stop();
    }

    /** A console or player that holds every permission and prints each message it receives. */
    private static <T> T sender(String name, Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "hashCode":
                    return name.hashCode();
                case "equals":
                    return self == args[0];
                case "hasPermission":
                    return true;
                case "sendMessage":
                    show(name, args[0] == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", args[args.length - 1]);
                    return null;
                default:
                    // Any other player method, such as getUniqueId, throws here, whereas a real
                    // player answers it.
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    /** Prints "NAME KIND: TEXT", the text in legacy form so that its § colour codes show. */
    private static void show(String name, String kind, Object message) {
        String text = message instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) message)
                : message instanceof BaseComponent ? ((BaseComponent) message).toLegacyText() : String.valueOf(message);
        System.out.println(name + " " + kind + ": " + text);
    }

    @Override
    public Title createTitle() {
        Object[] title = {""};
        return (Title) Proxy.newProxyInstance(Title.class.getClassLoader(), new Class<?>[] {Title.class}, (self, method, args) -> {
            // Only title and send have any effect. Subtitle, fade times and the rest are accepted
            // and dropped, so unlike BungeeCord's Title, no subtitle is ever shown.
            if (method.getName().equals("title")) {
                title[0] = args[0];
            } else if (method.getName().equals("send")) {
                show(((ProxiedPlayer) args[0]).getName(), "title", title[0]);
            }
            return self;
        });
    }

    /** Runs each task on one daemon thread after its delay, then every period while that is above 0. */
    private static class Scheduler implements TaskScheduler {
        /**
         * All tasks share this one thread, so a task that blocks holds back the others, whereas
         * BungeeCord runs each task on a pool thread of its own.
         */
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "StandInProxy scheduler");
            thread.setDaemon(true);
            return thread;
        });
        private final Map<Future<?>, Plugin> owners = new ConcurrentHashMap<>();

        /** Gives no task handle back: cancel(plugin) is how its tasks end. */
        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
            // Unlike BungeeCord, which returns the task handle, this returns null, so a plug-in
            // that keeps the handle to cancel it would fail.
            owners.put(period > 0 ? executor.scheduleAtFixedRate(task, delay, period, unit) : executor.schedule(task, delay, unit), owner);
            return null;
        }

        @Override
        public int cancel(Plugin plugin) {
            int cancelled = 0;
            for (Map.Entry<Future<?>, Plugin> entry : owners.entrySet()) {
                if (entry.getValue() == plugin && owners.remove(entry.getKey()) != null) {
                    entry.getKey().cancel(false);
                    cancelled++;
                }
            }
            return cancelled;
        }

        @Override
        public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
            // This throws, whereas BungeeCord runs the task once after the delay.
            throw new UnsupportedOperationException();
        }

        @Override
        public void cancel(int id) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void cancel(ScheduledTask task) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ScheduledTask runAsync(Plugin owner, Runnable task) {
            // This throws, whereas BungeeCord runs the task at once on another thread.
            throw new UnsupportedOperationException();
        }

        @Override
        public Unsafe unsafe() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptySet();
    }

    /** Commands are not logged, as in the proxy's default config. */
    @Override
    public ProxyConfig getConfig() {
        // Every setting other than isLogCommands throws, whereas BungeeCord's config answers them
        // all.
        return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
            if (method.getName().equals("isLogCommands")) {
                return false;
            }
            throw new UnsupportedOperationException(method.getName());
        });
    }

    // What neither the plug-in nor the API's PluginManager calls.

    @Override
    public String getName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTranslation(String name, Object... args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
