/*
 * Reads version information about the payload packed under container/ in the running installer
 * jar, and extracts that payload to the container installation path. loadVersions fills the three
 * version fields and the Windows flag; until it is called they stay unset.
 */
package br.gov.bradebex.esus.installers.core.utils;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ToString
public class ContainerUtils {

	private static final Logger log = LoggerFactory.getLogger(ContainerUtils.class);
	
	@Getter
	private Version databaseVersion, jreVersion, bundleVersion;

	@Getter
	private boolean windowsContainer;

	@Getter
	private final String jarFile = Environment.getRunningJarPath();

	
	/**
	 * Opens the nested pec-bundle.jar as a stream inside the running jar and reads its version
	 * from the Maven metadata. The inner stream is closed before the outer one.
	 */
	private Version loadBundleVersion() {
		ZipInputStream jar = IO.loadZipInputStream(jarFile);
		ZipInputStream bundle = IO.loadZipInputStream(jar,
				entry -> "container/webserver/pec-bundle.jar".equals(entry.getName()));
		Version version = EARUtils.getVersion(bundle);
		IO.closeQuietly(bundle);
		IO.closeQuietly(jar);
		return version;
	}

	public boolean dumpAllEntries() {
		return dumpEntry("container/");
	}

	public boolean dumpEntry(String sourceEntry) {
		return IO.unzipFileEntry(Environment.getRunningJarPath(), sourceEntry, EsusConstants.CONTAINER_INSTALLATION_PATH);
	}
	
	public void loadVersions() {

		bundleVersion = loadBundleVersion();

		ZipInputStream zip = IO.loadZipInputStream(jarFile);
		if (zip == null) {
			return;
		}
		String name;
		ZipEntry entry;
		try {
			// Entry names alone decide the versions. If several entries match the same pattern,
			// the last one read wins.
			while ((entry = zip.getNextEntry()) != null) {
				name = entry.getName();
				if (name.startsWith("container/jre") && name.endsWith(".zip")) {
					jreVersion = new Version(IO.getFileBaseName(name));
				} else if (name.startsWith("container/database") && (name.endsWith(".run") || name.endsWith("-x64.exe"))) {
					// The installer's base name yields a numeric version that gets the PostgreSQL/
					// prefix, and an .exe name marks the container as Windows.
					Version installerVersion = new Version(IO.getFileBaseName(name), true);
					windowsContainer = name.endsWith(".exe");
					databaseVersion = new Version("PostgreSQL/" + installerVersion.toNumericString());
				}
				zip.closeEntry();
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage());
		} finally {
			IO.closeQuietly(zip);
		}
	}
}
