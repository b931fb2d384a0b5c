package console;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.inject.Injector;

import server.LocalBackend;

/**
 * Robolectric's runner as a phone runs the app: each test is a new process (its own class loader,
 * so the app's statics start afresh), and the backend stand-in is up before the app's Application
 * starts (the app reads its address then). The Application is made when Phone.start starts the app.
 * After Phone.restart() the test method runs again from its beginning as the app's next start: a
 * new process that finds the phone's storage (the app's preferences, databases and files) and the
 * backend's data as the last start left them.
 */
public class PhoneRunner extends RobolectricTestRunner {

    /** Per test method: the starts so far, and what the last one left (a Restart). */
    private final Map<String, Integer> starts = new HashMap<>();
    private final Map<String, Throwable> left = new HashMap<>();

    public PhoneRunner(Class<?> testClass) throws InitializationError {
        super(testClass, injector());
    }

    private static Injector injector() {
        Properties properties = new Properties();
        properties.putAll(System.getProperties());
        properties.setProperty("robolectric.lazyApplication", "ON");
        return SandboxTestRunner.defaultInjector().bind(Properties.class, properties).build();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("console.process." + key(method) + "." + starts.getOrDefault(key(method), 0))
                .build();
    }

    @Override
    protected Statement methodBlock(FrameworkMethod method) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                while (true) {
                    try {
                        PhoneRunner.super.methodBlock(method).evaluate();
                        return;
                    } catch (Throwable t) {
                        if (!t.getClass().getName().equals(Restart.class.getName())) {
                            throw t;
                        }
                        left.put(key(method), t);
                        starts.merge(key(method), 1, Integer::sum);
                    }
                }
            }
        };
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(LocalBackend.class).getMethod("get").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Throwable last = left.remove(key(method));
        if (last != null) {
            sandbox.bootstrappedClass(Restart.class).getMethod("restore", Path.class, Map.class, int.class)
                    .invoke(null, last.getClass().getField("storage").get(last), last.getClass().getField("backend").get(last),
                            starts.get(key(method)));
        }
    }

    private static String key(FrameworkMethod method) {
        return method.getDeclaringClass().getName() + "." + method.getName();
    }

    /**
     * Phone.restart() throws this to end the app's process: it carries a copy of the phone's
     * storage and the backend's data (stopped) to the next start, which restore() puts in place
     * before the Application is made.
     */
    public static class Restart extends Error {

        public final Path storage;
        public final Map<String, Object> backend;

        @SuppressWarnings("unchecked")
        Restart() throws Exception {
            super("the app's process ended; the test runs again as its next start");
            storage = Files.createTempDirectory("phone-storage");
            copy(RuntimeEnvironment.getTempDirectory().getBasePath(), storage);
            LocalBackend.get().stop();
            backend = (Map<String, Object>) tables().get(LocalBackend.get().store());
        }

        @SuppressWarnings("unchecked")
        public static void restore(Path storage, Map<String, Object> backend, int earlierStarts) throws Exception {
            copy(storage, RuntimeEnvironment.getTempDirectory().getBasePath());
            try (Stream<Path> walk = Files.walk(storage)) {
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            ((Map<String, Object>) tables().get(LocalBackend.get().store())).putAll(backend);
            Phone.earlierStarts = earlierStarts;
        }

        private static Field tables() throws NoSuchFieldException {
            Field tables = server.Store.class.getDeclaredField("tables");
            tables.setAccessible(true);
            return tables;
        }

        private static void copy(Path from, Path to) throws IOException {
            List<Path> paths;
            try (Stream<Path> walk = Files.walk(from)) {
                paths = walk.collect(Collectors.toList());
            }
            for (Path p : paths) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
