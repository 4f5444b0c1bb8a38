/*
 * Checks validateInstall on an install that uses the bundled database. A restore backup must be a
 * readable file of at least 16 MiB, and the install is refused while TCP port 8080 is taken. Each
 * case builds a fresh config and validator, then reads the error messages the validator collected.
 */
package br.gov.bradebex.esus.installers.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EsusValidatorTest {

    /**
     * One mebibyte, 1,048,576 bytes, so 16 * MB is 16,777,216.
     */
    private static final long MB = 1048576;

    private static final String INVALID_BACKUP = "Arquivo de backup inválido ou inacessível.";

    @Test
    void restoreNeedsABackupOfAtLeastSixteenWholeMegabytes(@TempDir Path dir) throws IOException {
        // A file one byte short (16,777,215 bytes) and a missing file must each give exactly this
        // one error.
        assertEquals(List.of(INVALID_BACKUP), refusals(sized(dir.resolve("small.backup"), 16 * MB - 1)));
        assertEquals(List.of(INVALID_BACKUP), refusals(dir.resolve("missing.backup").toString()));
        // Only the absence of the backup error is checked, since other errors, such as a busy
        // port, can still appear.
        assertFalse(refusals(sized(dir.resolve("big.backup"), 16 * MB)).contains(INVALID_BACKUP));
    }

    @Test
    void installIsRefusedWhenTheServerPortIsInUse() throws IOException {
        EsusConfig config = bundledDatabaseInstall();
        EsusValidator validator = new EsusValidator();

        try (ServerSocket server = new ServerSocket()) {
            try {
                // If another process already holds 8080 the bind fails, but the port is busy
                // either way, so the refusal is still expected.
                server.bind(new InetSocketAddress(8080));
            } catch (BindException inUseAlready) {
            }
            assertFalse(validator.validateInstall(config));
        }
        assertTrue(validator.getErrors().contains("A porta TCP/8080 já está sendo utilizada."), validator.getErrors().toString());
    }

    private static List<String> refusals(String dump) {
        EsusConfig config = bundledDatabaseInstall();
        config.setRestoreDumpPath(dump);
        EsusValidator validator = new EsusValidator();
        validator.validateInstall(config);
        return validator.getErrors();
    }

    private static EsusConfig bundledDatabaseInstall() {
        EsusConfig config = new EsusConfig();
        config.setAction(EsusConfig.Action.INSTALL);
        config.setCustomDatabase(false);
        config.setDatabaseConfig(DatabaseConfig.createDefault(false));
        return config;
    }

    /**
     * setLength gives the file its exact size without writing any data to it.
     */
    private static String sized(Path file, long size) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
            out.setLength(size);
        }
        return file.toString();
    }
}
