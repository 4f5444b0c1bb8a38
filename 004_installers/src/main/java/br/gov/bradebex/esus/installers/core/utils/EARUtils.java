/*
 * Reads version and mode metadata from packaged application archives.
 */
package br.gov.bradebex.esus.installers.core.utils;

import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.util.zip.ZipInputStream;

public class EARUtils {

	public static Version getVersion(String deploymentPath) {
		return getVersion(IO.loadZipInputStream(deploymentPath));
	}
	
	/**
	 * Matches a pom.properties entry under META-INF/maven case-insensitively and captures the rest
	 * of its version= line, so version=5.2.1 gives 5.2.1. An empty result buffer returns null.
	 */
	public static Version getVersion(ZipInputStream deploymentZipStream) {
		Version version = null;
		byte[] buffer = IO.extractZipEntryBytes(deploymentZipStream,
				entry -> entry.getName().toLowerCase().contains("meta-inf/maven")
						&& entry.getName().toLowerCase().endsWith("pom.properties"));

		if (buffer.length > 0) {
			version = new Version(RegexUtils.extractGroupString("version=(.*)", new String(buffer), 1));
		}

		return version;
	}


	public static Boolean isTreinamento(String earPath) {
		Boolean isTreinamento = false;
		String treinamento = null;

		// Looks inside the nested pec.war at web.xml for the pec.app.treinamento parameter. Only a
		// value of 1 gives true, and a missing war or parameter gives false.
		byte[] buffer = IO.extractEntryBytesFromZipFile(earPath, "pec.war");
		if (buffer.length > 0) {
			buffer = IO.extractEntryBytesFromZipBuffer(buffer, "WEB-INF/web.xml");
			treinamento = RegexUtils.extractGroupString("<param-name>pec\\.app\\.treinamento<\\/param-name>\\s*<param-value>(\\d)<\\/param-value>", new String(buffer), 1);
			if (treinamento != null) {
				isTreinamento = "1".equals(treinamento.trim());
			}
		}
		return isTreinamento;
	}
}
