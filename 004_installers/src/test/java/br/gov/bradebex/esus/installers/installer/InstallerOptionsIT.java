/*
 * Installs the product on an empty machine with each remaining console option: training, an
 * existing PostgreSQL server, restoring a dump and an automatic certificate. Before and after
 * every test, clean() shuts down the stored machine and wipes the install. State passes between
 * tests only through static fields. The work folder holds a separate PostgreSQL 15 server. dump is
 * written by installOnAnExistingDatabase and read by installRestoringABackup, so their order
 * matters. Helper methods run host commands, as the postgres user when needed, and fail on any
 * non-zero exit.
 */
package br.gov.bradebex.esus.installers.installer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresCommander;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Fresh console installs with the other options: training, an existing database, a restored
 * backup and automatic TLS. Each starts and ends on a machine where nothing is installed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallerOptionsIT {

    /**
     * PostgreSQL 15 binaries on the host, used to create a database server apart from the bundled
     * one.
     */
    private static final String PG_BIN = "/usr/lib/postgresql/15/bin/";
    /**
     * Port 5544 differs from the bundled server's 5433, so both servers can run at once.
     */
    private static final String CUSTOM_URL = "jdbc:postgresql://localhost:5544/esus_proprio";
    /**
     * The same password is used by initdb's password file, by JDBC, and as PGPASSWORD in run().
     */
    private static final String CUSTOM_PASSWORD = "Senha-Propria-1";

    /**
     * Temporary folder owned by postgres, so initdb and pg_ctl running as that user can write
     * data, the log and the socket there.
     */
    private static Path work;
    /**
     * Null until installOnAnExistingDatabase has dumped its database.
     */
    private static Path dump;
    /**
     * Each test stores its install here, so clean() can shut it down even after a failed
     * assertion.
     */
    private Machine machine;

    @BeforeAll
    static void prepare() throws Exception {
        Machine.requireRoot();
        work = Files.createTempDirectory("esus-it");
        run("chown", "postgres", work.toString());
    }

    @AfterAll
    static void removeWork() {
        // Passing a path makes clean remove only that path, not the install locations.
        Machine.clean(work.toString());
    }

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        // This runs both before and after each test: first the previous machine is shut down, then
        // all install paths are wiped.
        if (machine != null) {
            machine.shutdown();
            machine = null;
        }
        Machine.clean();
    }

    @Test
    @Order(0)
    void databaseSettingsFollowTheOptions() throws Exception {
        // a training install always gets the bundled database, whatever connection is given
        Machine training = Machine.run("N\n", "-console", "-treinamento", "-url=" + CUSTOM_URL, "-username=postgres",
                "-password=" + CUSTOM_PASSWORD);
        // The typed "N" answers no to the confirmation prompt, so the install aborts after
        // printing its summary.
        training.shutdown();
        assertTrue(training.output().contains("- Um Banco de Dados (PostgreSQL) será instalado automaticamente"), training.output());
        assertTrue(training.output().contains("A Instalação foi abortada."), training.output());

        // a production install takes the given database, and checks it before asking
        Machine production = Machine.run(null, "-console", "-url=" + CUSTOM_URL, "-username=postgres",
                "-password=" + CUSTOM_PASSWORD);
        // No input is typed and no server has been started on 5544 yet, so the check fails before
        // any confirmation.
        production.shutdown();
        assertTrue(production.output().contains("- Um Banco de Dados foi configurado manualmente"), production.output());
        assertTrue(production.output().contains("Não foi possível conectar ao Banco de Dados"), production.output());
    }

    @Test
    @Order(1)
    void trainingInstall() throws Exception {
        machine = Machine.install("-console", "-continue", "-treinamento");

        assertTrue(machine.output().contains("- Versão de Treinamento"), machine.output());
        assertTrue(machine.output().contains("Instalação concluída."), machine.output());
        PecRegistry registry = PecRegistry.load();
        assertFalse(registry.isProduction());
        DatabaseInspector inspector = new DatabaseInspector();
        assertTrue(inspector.inspect(DatabaseConfig.fromRegistry(registry)));
        assertFalse(inspector.isProduction());
    }

    @Test
    @Order(2)
    void installOnAnExistingDatabase() throws Exception {
        Path data = work.resolve("data");
        Files.writeString(work.resolve("senha"), CUSTOM_PASSWORD);
        // The postgres superuser gets scram-sha-256 authentication, with its password read from
        // the file written above.
        asPostgres(PG_BIN + "initdb", "-D", data.toString(), "-U", "postgres", "--auth=scram-sha-256",
                "--pwfile=" + work.resolve("senha"));
        // -k puts the Unix socket in work, and -w makes pg_ctl wait until the server accepts
        // connections.
        asPostgres(PG_BIN + "pg_ctl", "-D", data.toString(), "-o", "-p 5544 -k " + work, "-l", work.resolve("log").toString(),
                "-w", "start");
        try {
            // createdb connects over TCP and takes its password from PGPASSWORD, which run() sets.
            asPostgres(PG_BIN + "createdb", "-h", "localhost", "-p", "5544", "esus_proprio");

            machine = Machine.install("-console", "-continue", "-url=" + CUSTOM_URL, "-username=postgres",
                    "-password=" + CUSTOM_PASSWORD);

            assertTrue(machine.output().contains("Instalação concluída."), machine.output());
            // No bundled database folder may be created when a custom database is given.
            assertFalse(new File("/opt/e-SUS/database").exists());
            PecRegistry registry = PecRegistry.load();
            assertTrue(registry.isCustomDatabase());
            assertEquals(CUSTOM_URL, registry.getDatabaseUrl());
            DatabaseInspector inspector = new DatabaseInspector();
            assertTrue(inspector.inspect(DatabaseConfig.fromRegistry(registry)));
            assertEquals("5.4.0", inspector.getVersion());
            assertTrue(Machine.read("/opt/e-SUS/webserver/config/application.properties").contains("5544/esus_proprio"));
            assertTrue(Machine.httpStatus("http://localhost:8080/") > 0);

            // this install's database, with enough data, is the backup the restore test installs
            try (Connection connection = Machine.connect(CUSTOM_URL, CUSTOM_PASSWORD)) {
                // 17 rows of 1 << 20 = 1,048,576 random bytes each make about 17 MiB of data that
                // compresses poorly. The restore test counts these 17 rows.
                connection.createStatement().execute("CREATE TABLE TB_ANEXO_TESTE (DADOS BYTEA)");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO TB_ANEXO_TESTE VALUES (?)");
                byte[] bytes = new byte[1 << 20];
                for (int i = 0; i < 17; i++) {
                    new SecureRandom().nextBytes(bytes);
                    insert.setBytes(1, bytes);
                    insert.executeUpdate();
                }
            }
            // dumped as the installer dumps its database
            PostgresConfig existing = new PostgresConfig();
            // This config points the installer's own PostgresCommander at the host server on 5544,
            // so the dump is made the same way the installer makes it.
            existing.setInstallationDirectory("/usr/lib/postgresql/15");
            existing.setPort(5544);
            existing.setPassword(CUSTOM_PASSWORD);
            dump = work.resolve("esus.backup");
            assertTrue(new PostgresCommander(existing).dumpDb("esus_proprio", dump.toString()));
        } finally {
            // Stopping in finally with fast mode leaves no server on 5544 for the tests that
            // follow.
            asPostgres(PG_BIN + "pg_ctl", "-D", data.toString(), "-m", "fast", "stop");
        }
    }

    @Test
    @Order(3)
    void installRestoringABackup() throws Exception {
        // If the previous test did not run, dump is null and the argument becomes "-restore=null".
        machine = Machine.install("-console", "-continue", "-restore=" + dump);

        assertTrue(machine.output().contains("Um arquivo de backup do Banco de Dados do PEC foi fornecido"), machine.output());
        assertTrue(machine.output().contains("Instalação concluída."), machine.output());
        try (Connection connection = Machine.connect("jdbc:postgresql://localhost:5433/esus", PecRegistry.load().getDatabasePassword());
             ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM TB_ANEXO_TESTE")) {
            result.next();
            assertEquals(17, result.getInt(1));
        }
        DatabaseInspector inspector = new DatabaseInspector();
        inspector.inspect(DatabaseConfig.fromRegistry(PecRegistry.load()));
        assertEquals("5.4.0", inspector.getVersion());
    }

    @Test
    @Order(4)
    void installWithAutomaticCertificate() throws Exception {
        // The .invalid top-level domain never resolves, so the install must be refused before any
        // registry is written.
        Machine refused = Machine.install("-console", "-continue", "-cert-domain=nao-existe.invalid");
        refused.shutdown();
        assertTrue(refused.output().contains("Domínio inválido ou inacessível."), refused.output());
        assertFalse(new File(PecRegistry.CONFIG_FILE).exists());

        Path hosts = Path.of("/etc/hosts");
        String original = Files.readString(hosts);
        // Machine.install returns only once the installer has ended, so the extra hosts line
        // exists for the whole run. finally restores the original file.
        Files.writeString(hosts, original + "\n127.0.0.1 pec.instalador.test\n");
        try {
            machine = Machine.install("-console", "-continue", "-cert-domain=pec.instalador.test", "-cert-port=8443");
        } finally {
            Files.writeString(hosts, original);
        }

        String url = "https://pec.instalador.test:8443";
        assertTrue(machine.output().contains("URL de acesso ao sistema:\n" + url), machine.output());
        try (Connection connection = Machine.connect("jdbc:postgresql://localhost:5433/esus", PecRegistry.load().getDatabasePassword());
             PreparedStatement query = connection.prepareStatement("SELECT DS_TEXTO FROM TB_CONFIG_SISTEMA WHERE CO_CONFIG_SISTEMA = ?")) {
            // LINKINSTALACAO must hold the same HTTPS URL that the installer printed.
            query.setString(1, "LINKINSTALACAO");
            ResultSet result = query.executeQuery();
            result.next();
            assertEquals(url, result.getString(1));
        }
        // The hosts entry is gone by now, so the request goes through localhost.
        assertTrue(httpsStatus("https://localhost:8443/") > 0);

        // an uninstall keeps the certificate manager's settings, and nothing else of the server
        machine.shutdown();
        machine = Machine.install("-uninstall", "-console", "-continue");
        assertTrue(machine.output().contains("Desinstalação finalizada."), machine.output());
        // After uninstall, only certmgr/config may remain under the webserver folder.
        assertArrayEquals(new String[] { "certmgr" }, new File("/opt/e-SUS/webserver").list());
        assertArrayEquals(new String[] { "config" }, new File("/opt/e-SUS/webserver/certmgr").list());
        assertTrue(new File("/opt/e-SUS/webserver/certmgr/config/ssl.properties").exists());
        assertTrue(new File("/opt/e-SUS/webserver/certmgr/config/keystore.p12").exists());
    }

    /**
     * Accepts any certificate chain and any host name, then installs both as the JVM-wide
     * defaults. Every later HttpsURLConnection in this JVM uses them as well.
     */
    private static int httpsStatus(String url) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
        return Machine.httpStatus(url);
    }

    private static void asPostgres(String... command) throws Exception {
        // setpriv runs the command with the postgres user's IDs and its supplementary groups.
        List<String> line = new ArrayList<>(List.of("setpriv", "--reuid=postgres", "--regid=postgres", "--init-groups"));
        line.addAll(List.of(command));
        run(line.toArray(new String[0]));
    }

    private static void run(String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        // Merging stderr into stdout gives a single stream to read and report.
        builder.environment().put("PGPASSWORD", CUSTOM_PASSWORD);
        Process process = builder.start();
        // All output is read before waitFor, so a full pipe cannot block the child process. On a
        // non-zero exit, the failure message shows both the command and its output.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), String.join(" ", command) + "\n" + output);
    }
}
