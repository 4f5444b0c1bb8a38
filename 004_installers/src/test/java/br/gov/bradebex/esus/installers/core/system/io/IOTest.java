/*
 * Checks two helpers of IO: properties saved to a file load back equal, and a named entry is read
 * from a zip archive that has other bytes before it.
 */
package br.gov.bradebex.esus.installers.core.system.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOTest {

    @Test
    void savedPropertiesAreReadBackAsTheyWere(@TempDir Path dir) {
        Properties properties = new Properties();
        properties.setProperty("spring.datasource.url", "jdbc:postgresql://localhost:5433/esus");
        // Backslashes and a non-ASCII letter check that escaping survives the round trip.
        properties.setProperty("spring.datasource.password", "C:\\e-SUS\\Senha-Própria");
        String file = dir.resolve("application.properties").toString();

        assertTrue(IO.saveProperties(properties, file));
        assertEquals(properties, IO.loadProperties(file));
    }

    @Test
    void zipEntriesAreFoundAfterLeadingBytes() throws IOException {
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // a launch script before the archive, its length not a multiple of four
        archive.write("#!/bin/sh\n".getBytes(StandardCharsets.US_ASCII));
        // Closing the stream writes the zip's central directory after the entry, while the ten
        // bytes of "#!/bin/sh\n" stay in front of everything.
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Implementation-Version: 5.4.0".getBytes(StandardCharsets.US_ASCII));
        }

        byte[] manifest = IO.extractEntryBytesFromZipBuffer(archive.toByteArray(), "META-INF/MANIFEST.MF");
        assertEquals("Implementation-Version: 5.4.0", new String(manifest, StandardCharsets.US_ASCII));
    }
}
