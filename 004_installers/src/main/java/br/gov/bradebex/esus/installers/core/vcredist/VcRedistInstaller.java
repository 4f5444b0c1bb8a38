/*
 * Installs the 64-bit Visual C++ redistributable from the container's vcredist directory, running
 * it with passive, no-restart flags.
 */
package br.gov.bradebex.esus.installers.core.vcredist;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Installer;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.io.File;

public class VcRedistInstaller extends Installer {

	public static final String VCREDIST_BIN = "vcredist_x64.exe";
	public static final String VCREDIST_ARGS = " /install /passive /norestart";

	public VcRedistInstaller() {
		super(null);
	}

	@Override
	public boolean install() {
		final File visualCpp = IO.loadFile( IO.combinePaths(EsusConstants.CONTAINER_VCREDIST_PATH, VcRedistInstaller.VCREDIST_BIN));
		final String commandToExecute = visualCpp.getName() + VcRedistInstaller.VCREDIST_ARGS;
		
		// Runs from the installer's own directory by bare file name. The leading space in
		// VCREDIST_ARGS yields "vcredist_x64.exe /install /passive /norestart".
		Shell.getInstance().run(visualCpp.getParent(), commandToExecute);
		
		// The process outcome is not checked, so install always reports true.
		return true;
	}

}
