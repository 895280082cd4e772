import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import net.md_5.bungee.api.ProxyServer;

/**
 * The built plug-in jar, started in the stand-in proxy from a plugins folder of its own, with the
 * online players Alice and Bob. What the plug-in and the players print is recorded.
 */
final class StartedProxy {

    /**
     * One proxy is shared by all tests in the JVM, and each StartedProxy starts it again on a new
     * folder.
     */
    private static final StandInProxy PROXY = new StandInProxy("Alice", "Bob");
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        // Autoflush is on, so each println is in the buffer as soon as it returns, even from the
        // scheduler thread.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
    }

    final Path data;

    /** Writes the files, given as path and text pairs, into the data folder, then starts the proxy. */
    StartedProxy(Path plugins, String... files) throws IOException {
        // The system property plugin.jar must name the built jar.
        Files.copy(Paths.get(System.getProperty("plugin.jar")), plugins.resolve("BungeeCountdown.jar"));
        data = plugins.resolve("BungeeCountdown");
        // The files come in path and text pairs; an odd count fails on files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            // Parent folders such as languages/ are created first, because writeString does not
            // create them.
            Files.createDirectories(data.resolve(files[i]).getParent());
            Files.writeString(data.resolve(files[i]), files[i + 1]);
        }
        PROXY.start(plugins.toFile());
    }

    /** Forgets what was printed, then dispatches each line as if typed into the proxy. */
    StartedProxy type(String... lines) {
        OUT.reset();
        for (String line : lines) {
            PROXY.dispatch(line);
        }
        return this;
    }

    /** What has been printed since type(), once the line has come, or after 10 seconds without it. */
    List<String> until(String line) throws InterruptedException {
        // The buffer is checked every 50 ms. After 10 seconds the method returns whatever came, so
        // a failing assertion shows the actual output instead of hanging.
        for (long end = System.currentTimeMillis() + 10000; !printed().contains(line) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        return printed();
    }

    List<String> printed() {
        return new BufferedReader(new StringReader(OUT.toString(StandardCharsets.UTF_8))).lines().collect(Collectors.toList());
    }

    /** Calls a static method of the plug-in, through the class loader the proxy loaded it with. */
    void call(String className, String method) throws ReflectiveOperationException {
        ClassLoader loader = ProxyServer.getInstance().getPluginManager().getPlugin("BungeeCountdown").getClass().getClassLoader();
        // The method is invoked with a null target, so it must be static and take no parameters.
        loader.loadClass(className).getMethod(method).invoke(null);
    }

    String read(String file) throws IOException {
        return Files.readString(data.resolve(file));
    }

    static String bundled(String resource) throws IOException {
        // The path is relative to the working directory, which must be the project root.
        return Files.readString(Paths.get("src/main/resources", resource));
    }

    void stop() {
        PROXY.stop();
    }
}
