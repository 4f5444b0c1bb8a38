/*
 * Lazily created singleton that holds the installed PEC version, directory and legacy flag, all
 * filled from the PEC registry by autodetect. isUpdated compares the detected version with the
 * bundled PEC_VERSION.
 */
package br.gov.bradebex.esus.installers.core.pec;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.InstallerConfig;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;

public class PecConfig extends InstallerConfig {
	private static PecConfig instance;
	private boolean legacyInstallation;

	public static PecConfig getInstance() {
		return instance == null ? (instance = new PecConfig()) : instance;
	}

	@Override
	public boolean autodetect() {
		return autodetect(null);
	}

	@Override
	public boolean autodetect(String rootPath) {
		PecRegistry registry = PecRegistry.load();
		if (registry != null) {
			Version tempVersion = new Version(registry.getVersion());
			// An invalid registry version is stored as null rather than kept.
			this.version = tempVersion.isValid() ? tempVersion : null;
			installationDirectory = registry.getDirectory();
			legacyInstallation = registry.isLegacy();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isUpdated() {
		// True when the detected version is equal to or newer than PEC_VERSION; for example, an
		// equal version gives compareTo 0 and so true.
		return EsusConstants.PEC_VERSION.compareTo(version) <= 0;
	}

	public boolean isLegacyInstallation() {
		return legacyInstallation;
	}
}
