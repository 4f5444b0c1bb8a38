/*
 * Runs the built installer jar as root, through Machine, in ordered console scenarios: a refused
 * partial set of database parameters, a fresh production install followed by a repeat run, an
 * update from a version set back to 5.3.0, the takeover of a JBoss-era layout, and an uninstall.
 * All tests share one filesystem and database server. Each later test either reuses the install
 * the previous one left or makes one with installIfMissing. After each run the results are checked
 * through PecRegistry, DatabaseInspector, PostgresCommander, files on disk and an HTTP request.
 * setDatabaseVersion boots only the services to rewrite the recorded version, so the next
 * installer run meets an older database.
 */
package br.gov.bradebex.esus.installers.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.bradebex.esus.installers.core.EsusValidator;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresCommander;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Console install, update and uninstall through the built jar. Each test starts from an install
 * made by the one before it, or makes its own.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallerIT {

    /**
     * Root of the fake legacy layout that legacyJbossInstallIsFoundAndUpdated builds, and that
     * must be gone after the update.
     */
    private static final String JBOSS = "/opt/e-SUS/jboss-as-7.2.0.Final";

    @BeforeAll
    static void cleanBefore() throws Exception {
        // requireRoot uses an assumption, so a non-root run skips the class instead of failing it.
        // clean then wipes any earlier install, which the first test's check on /opt/e-SUS relies
        // on.
        Machine.requireRoot();
        Machine.clean();
    }

    @AfterAll
    static void cleanAfter() throws Exception {
        Machine.clean();
    }

    @Test
    @Order(1)
    void someDatabaseParametersWithoutTheOthersAreRefused() throws Exception {
        // Only -url is given, without -username and -password. The installer must stop with exit
        // code 1 before writing anything to disk.
        Machine machine = Machine.install("-console", "-continue", "-url=jdbc:postgresql://localhost:5433/esus");

        assertEquals(1, machine.exitCode());
        assertTrue(machine.output().contains("devem ser informados em conjunto"), machine.output());
        assertFalse(new File("/opt/e-SUS").exists());
    }

    @Test
    @Order(2)
    void freshProductionInstall() throws Exception {
        // No database options are given, so this is a production install with the bundled database
        // server.
        Machine machine = Machine.install("-console", "-continue");
        String output = machine.output();
        try {
            assertTrue(output.contains("Instalação concluída."), output);
            // the tasks in their order, each ending at its share of the bar
            int last = -1;
            for (String step : new String[] { "O Conjunto de Arquivos Necessários foi preparado. - 10%",
                    "O JRE foi preparado. - 20%", "O Banco de Dados foi preparado. - 60%",
                    "O Banco de Dados (Migração) foi preparado. - 90%", "O Servidor de Aplicação foi preparado. - 100%" }) {
                // indexOf returns -1 for a missing line, and -1 is never greater than last. A
                // missing step therefore fails here just like one out of order. For example, JRE
                // at index 300 after database at 500 fails.
                assertTrue(output.indexOf(step) > last, step);
                last = output.indexOf(step);
            }
            // the new database server is set up with a password of its own, not the built-in one
            assertFalse(output.contains("--superpassword \"esus\""), output);

            PecRegistry registry = PecRegistry.load();
            // Production and not a custom database, because no -url was passed.
            assertTrue(registry.isProduction() && !registry.isCustomDatabase());
            assertEquals("5.4.0", registry.getVersion());
            assertTrue(new File(registry.getJreDirectory(), "bin/java").canExecute());
            DatabaseInspector inspector = new DatabaseInspector();
            assertTrue(inspector.inspect(DatabaseConfig.fromRegistry(registry)));
            assertTrue(inspector.isProduction());
            assertEquals("5.4.0", inspector.getVersion());
            // The generated database password must also be written to the server's credentials
            // file.
            assertTrue(Machine.read("/opt/e-SUS/webserver/config/credenciais.txt").contains(registry.getDatabasePassword()));
            // httpStatus retries once a second for up to 120 tries. Any status above zero means
            // the server answered.
            assertTrue(Machine.httpStatus("http://localhost:8080/") > 0);

            PostgresConfig postgresConfig = new PostgresConfig();
            assertTrue(postgresConfig.autodetect());
            PostgresCommander commander = new PostgresCommander(postgresConfig);
            assertTrue(commander.existsDb("esus") && commander.sizeDb("esus") > 0);
            // The name contains quotes and an always-true condition. It must be reported absent
            // even though esus exists.
            assertFalse(commander.existsDb("esus' OR '1'='1"));

            // the database checks close the connections they open
            DatabaseConfig checked = DatabaseConfig.fromRegistry(registry);
            // Tagging the validator's connections with an application name lets sessions() count
            // only those connections.
            checked.setConnectionUrl("jdbc:postgresql://localhost:5433/esus?ApplicationName=verificacao");
            assertTrue(new EsusValidator().validateDatabase(checked));
            assertEquals(0, sessions("verificacao", registry.getDatabasePassword()));
        } finally {
            // Shutting down in finally stops the booted services even when an assertion fails.
            machine.shutdown();
        }

        // A second run on the same install must find nothing to do. Shutting down before asserting
        // lets the output be read after the run has fully ended.
        Machine again = Machine.install("-console", "-continue");
        again.shutdown();
        assertTrue(again.output().contains("O e-SUS APS PEC já está atualizado."), again.output());
    }

    @Test
    @Order(3)
    void updateOfAnOlderVersionWithBackup() throws Exception {
        installIfMissing();
        // The database row and the registry are both set back to 5.3.0, so every source the
        // installer reads reports the older version.
        setDatabaseVersion("5.3.0", false);
        PecRegistry registry = PecRegistry.load();
        registry.setVersion("5.3.0");
        registry.save();
        // a start script of an older version: fewer JVM options and no certificate block
        Files.writeString(Path.of("/opt/e-SUS/webserver/standalone.sh"), String.join("\n", "#!/bin/sh",
                "BUNDLE_HOME=$(cd \"$(dirname \"$0\")\" && pwd)", "JAVA_OPTS=\"-Xms1G -Xmx2G -XX:MetaspaceSize=128M\"", "cd $BUNDLE_HOME",
                "exec $BUNDLE_HOME/../jre/current/bin/java $JAVA_OPTS -jar pec-bundle.jar", ""));

        Machine machine = Machine.install("-console", "-continue", "-backup");
        try {
            assertTrue(machine.output().contains("Atualização concluída."), machine.output());
            assertTrue(machine.output().contains("Um backup do Banco de Dados será criado automaticamente"));
            File[] backups = new File("/opt/e-SUS/database/backup").listFiles((dir, name) -> name.endsWith("-esus-postgres.backup"));
            assertEquals(1, backups.length);
            assertEquals("5.4.0", PecRegistry.load().getVersion());
            DatabaseInspector inspector = new DatabaseInspector();
            inspector.inspect(DatabaseConfig.fromRegistry(PecRegistry.load()));
            assertEquals("5.4.0", inspector.getVersion());
            String script = Machine.read("/opt/e-SUS/webserver/standalone.sh");
            // The update must rewrite the old JVM options: MetaspaceSize goes from 128M to 256M
            // and further -XX options are added.
            assertTrue(script.contains("JAVA_OPTS=\"-Xms1G -Xmx2G -XX:MetaspaceSize=256M -XX:"), script);
            assertFalse(script.contains("128M"), script);
            assertTrue(script.contains("-XX:CompressedClassSpaceSize=256M") && script.contains("CERTMGR_CONFIG_FILE"), script);
            assertTrue(Machine.httpStatus("http://localhost:8080/") > 0);
        } finally {
            machine.shutdown();
        }
    }

    @Test
    @Order(4)
    void legacyJbossInstallIsFoundAndUpdated() throws Exception {
        installIfMissing();
        // an install of the JBoss era: no registry, the server in its JBoss folder, the database
        // with the default credentials and an older version
        setDatabaseVersion("5.3.0", true);
        // Only the registry, the webserver and its unit are removed. The database and its service
        // stay.
        Machine.clean("/etc/pec.config", "/opt/e-SUS/webserver", "/lib/systemd/system/e-SUS-PEC.service");
        Path modules = Files.createDirectories(Path.of(JBOSS, "modules/system/layers/base/org/jboss/as/web/main"));
        Files.writeString(Path.of(JBOSS, "jboss-modules.jar"), "");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "7.2.0.Final");
        // The JAR is empty, but closing the stream still writes the manifest with its
        // Implementation-Version.
        new JarOutputStream(Files.newOutputStream(modules.resolve("jboss-as-web-7.2.0.Final.jar")), manifest).close();
        Files.createDirectories(Path.of(JBOSS, "standalone/configuration"));
        Files.writeString(Path.of(JBOSS, "standalone/configuration/standalone.xml"),
                "<connection-url>jdbc:postgresql://localhost:5433/esus</connection-url>\n"
                        + "<security>\n<user-name>postgres</user-name>\n<password>esus</password>\n</security>\n");
        Files.createDirectories(Path.of(JBOSS, "PostgreSQL"));
        // The old PostgreSQL folder is a link to the database that is actually installed.
        Files.createSymbolicLink(Path.of(JBOSS, "PostgreSQL/9.3"), Path.of("/opt/e-SUS/database/current"));

        Machine machine = Machine.install("-console", "-continue");
        try {
            assertTrue(machine.output().contains("Atualização concluída."), machine.output());
            PecRegistry registry = PecRegistry.load();
            assertEquals("5.4.0", registry.getVersion());
            assertEquals("/opt/e-SUS/webserver", registry.getWebserverDirectory());
            assertFalse(new File(JBOSS).exists());
            assertTrue(Machine.httpStatus("http://localhost:8080/") > 0);
        } finally {
            machine.shutdown();
        }
    }

    @Test
    @Order(5)
    void uninstallRemovesServicesFilesAndRegistry() throws Exception {
        installIfMissing();

        // Shutting down right after returning stops whatever services the uninstall left running.
        Machine machine = Machine.install("-uninstall", "-console", "-continue");
        machine.shutdown();

        assertTrue(machine.output().contains("Desinstalação finalizada."), machine.output());
        // database backups, when there are any, stay
        for (String path : new String[] { "/opt/e-SUS/webserver", "/opt/e-SUS/jre", "/opt/e-SUS/database/current",
                "/etc/pec.config", "/lib/systemd/system/e-SUS-PEC.service", "/lib/systemd/system/e-SUS-AB-PostgreSQL.service" }) {
            assertFalse(new File(path).exists(), path);
        }

        // nothing is installed now: another uninstall is refused
        Machine again = Machine.install("-uninstall", "-console", "-continue");
        assertEquals(1, again.exitCode());
        assertTrue(again.output().contains("O e-SUS APS PEC não foi encontrado neste computador."), again.output());
        assertFalse(again.output().contains("Desinstalação finalizada."), again.output());
    }

    /**
     * Installs with default options only when the registry file is absent, so a test can still run
     * when the ones before it were skipped or failed.
     */
    private static void installIfMissing() throws Exception {
        if (!new File(PecRegistry.CONFIG_FILE).exists()) {
            Machine.install("-console", "-continue").shutdown();
        }
    }

    /** The sessions open under this application name, once the closed ones have ended. */
    private static int sessions(String applicationName, String password) throws Exception {
        // This connection's URL sets no application name, so it is not among the sessions counted.
        try (Connection connection = Machine.connect("jdbc:postgresql://localhost:5433/esus", password);
             PreparedStatement query = connection.prepareStatement("SELECT COUNT(*) FROM pg_stat_activity WHERE application_name = ?")) {
            query.setString(1, applicationName);
            int count = 0;
            // A closed session can stay listed for a short while. The loop polls up to 25 times,
            // 200 ms apart (about 5 s), and returns the last count.
            for (int i = 0; i < 25; i++) {
                try (ResultSet result = query.executeQuery()) {
                    result.next();
                    count = result.getInt(1);
                }
                if (count == 0) {
                    break;
                }
                Thread.sleep(200);
            }
            return count;
        }
    }

    /** Sets the recorded database version and, when asked, the old installer's default password. */
    private static void setDatabaseVersion(String version, boolean defaultPassword) throws Exception {
        // boot starts the enabled services under a sleeping placeholder command and waits until
        // port 5433 answers.
        Machine machine = Machine.boot();
        try (Connection connection = Machine.connect("jdbc:postgresql://localhost:5433/esus",
                PecRegistry.load().getDatabasePassword())) {
            PreparedStatement update = connection.prepareStatement(
                    "UPDATE TB_CONFIG_SISTEMA SET DS_TEXTO = ? WHERE CO_CONFIG_SISTEMA = 'VERSAOBANCODADOS'");
            update.setString(1, version);
            update.executeUpdate();
            if (defaultPassword) {
                // 'esus' is the password the legacy test writes into standalone.xml.
                connection.createStatement().execute("ALTER USER postgres WITH PASSWORD 'esus'");
            }
        } finally {
            machine.shutdown();
        }
    }
}
