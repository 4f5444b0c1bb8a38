package br.gov.bradebex.esus.installers.installer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * The installer jar started as the README starts it, under the systemd stand-in, as root: one
 * "machine" (a PID namespace) that boots the enabled services, runs the command and stays up while
 * services run.
 */
class Machine {

    static final String JAR = System.getProperty("installer.jar");
    static final String SYSTEMD = Path.of(System.getProperty("stubs.dir"), "systemd", "systemd").toString();

    private final Process process;
    /**
     * StringBuffer because the reader thread appends while the test thread reads.
     */
    private final StringBuffer output = new StringBuffer();

    private Machine(List<String> command) throws IOException {
        List<String> line = new ArrayList<>(List.of("unshare", "--pid", "--fork", "--mount-proc", SYSTEMD));
        line.addAll(command);
        process = new ProcessBuilder(line).redirectErrorStream(true).start();
        // Drains output continuously so the process never blocks on a full pipe. As a daemon
        // thread, it does not keep the JVM alive.
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Runs the installer with these arguments and returns once it has ended. */
    static Machine install(String... args) throws Exception {
        return run(null, args);
    }

    /** Runs the installer with these arguments, typing the input into it, and returns once it has ended. */
    static Machine run(String input, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("java", "-jar", JAR));
        command.addAll(Arrays.asList(args));
        Machine machine = new Machine(command);
        if (input != null) {
            // Input stays in the pipe until the installer reads it. Stdin is never closed.
            machine.process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
            machine.process.getOutputStream().flush();
        }
        long end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        // the installer starts after the machine has booted its services
        boolean started = false;
        while (machine.process.isAlive()) {
            // The machine outlives the installer while services run, so the end is detected when
            // the java process running the jar has appeared and then gone. If the machine itself
            // ends first, the loop also stops.
            boolean running = machine.process.descendants().anyMatch(p -> p.info().command().orElse("").endsWith("java")
                    && p.info().commandLine().orElse("").contains(JAR));
            if (started && !running) {
                break;
            }
            started |= running;
            if (System.currentTimeMillis() > end) {
                machine.shutdown();
                fail("the installer did not end:\n" + machine.output);
            }
            Thread.sleep(200);
        }
        // Gives the reader thread time to take the last output.
        Thread.sleep(500);
        return machine;
    }

    /** A machine that only boots its enabled services. */
    static Machine boot() throws Exception {
        // The sleep only keeps the machine up, for at most an hour.
        Machine machine = new Machine(List.of("sleep", "3600"));
        awaitPort(5433);
        return machine;
    }

    String output() {
        return output.toString();
    }

    int exitCode() throws InterruptedException {
        // This is the machine's exit code, which only ends on its own when no services remain.
        assertTrue(process.waitFor(2, TimeUnit.MINUTES), output());
        return process.exitValue();
    }

    /** Stops the machine: its init stops the services and ends. */
    void shutdown() throws InterruptedException {
        // Terminates the direct child, the init, which stops the services. After 3 minutes every
        // descendant is killed.
        process.children().forEach(ProcessHandle::destroy);
        if (!process.waitFor(3, TimeUnit.MINUTES)) {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
        }
    }

    static void requireRoot() throws Exception {
        Process id = new ProcessBuilder("id", "-u").start();
        // Skips rather than fails when not run as root.
        assumeTrue("0".equals(new String(id.getInputStream().readAllBytes()).trim()), "the installer runs as root");
    }

    /** Removes everything an install leaves on this machine, or the paths given. */
    static void clean(String... paths) {
        for (String path : paths.length > 0 ? List.of(paths) : List.of("/opt/e-SUS", "/etc/pec.config",
                "/lib/systemd/system/e-SUS-PEC.service", "/lib/systemd/system/e-SUS-AB-PostgreSQL.service",
                "/var/lib/systemd-standin")) {
            // Missing paths and deletion errors are ignored.
            FileUtils.deleteQuietly(Path.of(path).toFile());
        }
    }

    static void awaitPort(int port) throws InterruptedException {
        // 120 tries 1 s apart, about two minutes.
        for (int i = 0; i < 120; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(1000);
            }
        }
        fail("nothing answers on port " + port);
    }

    /** The HTTP status the server answers at the URL, waiting while it starts. */
    static int httpStatus(String url) throws Exception {
        for (int i = 0; i < 120; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any response, error codes included, counts as an answer. Only I/O failures are
                // retried.
                return connection.getResponseCode();
            } catch (IOException e) {
                Thread.sleep(1000);
            }
        }
        // fail always throws; return only satisfies the int result.
        return fail("no answer at " + url);
    }

    static Connection connect(String url, String password) throws Exception {
        return DriverManager.getConnection(url, "postgres", password);
    }

    static String read(String path) throws IOException {
        return Files.readString(Path.of(path));
    }
}
