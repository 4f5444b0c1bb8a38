/*
 * Deletes the configured JRE folder and the current link in its parent, then reports success only
 * when autodetection no longer finds a JRE.
 */
package br.gov.bradebex.esus.installers.core.java;

import br.gov.bradebex.esus.installers.core.common.Uninstaller;
import br.gov.bradebex.esus.installers.core.system.io.IO;

public class JavaUninstaller extends Uninstaller<JavaConfig> {
    public JavaUninstaller(JavaConfig config) {
        super(config);
    }

    @Override
    public boolean uninstall() {
        String folder = config.getInstallationDirectory();
        if (IO.dirExists(folder)) {
            IO.delete(folder);

            IO.removeFolderLink(IO.combinePaths(IO.loadParent(folder), "current"));
        }
        return !config.autodetect();
    }
}
