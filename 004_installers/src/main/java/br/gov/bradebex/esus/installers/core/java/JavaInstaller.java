/*
 * Installs the bundled JRE for the running OS and repoints the current link to it. It takes the
 * first entry in the container JRE folder whose name holds linux_x64 or win_x64 and clears the old
 * link and any same-named target. A folder is copied, or an archive unzipped, beside the link; bin
 * is made executable on Unix and the link is then pointed at the new folder. Success requires a
 * fresh JavaConfig that both detects the JRE and finds it at the expected version.
 */
package br.gov.bradebex.esus.installers.core.java;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Installer;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaInstaller extends Installer<JavaConfig> {
    private static final Logger log = LoggerFactory.getLogger(JavaInstaller.class);

    public JavaInstaller(JavaConfig config) {
        super(config);
    }

    @Override
    public boolean install() {
        String filter = Environment.isUnix() ? "linux_x64" : "win_x64";
        // If no entry matches, next() throws NoSuchElementException.
        File javaSource = IO.listPathsContaining(EsusConstants.CONTAINER_JRE_PATH, filter, false).iterator().next();

        String currentLink = IO.combinePaths(config.getInstallationDirectory(), "current");

        File javaTarget = IO.loadParentFile(currentLink);
        if (!javaTarget.exists()) {
            IO.createPath(javaTarget.getPath());
        }

        String dst = IO.combinePaths(javaTarget.getPath(), javaSource.getName());

        if (dst.endsWith(".zip")) {
            // An archive is unzipped into the parent folder, so the link target drops the
            // extension, e.g. .../jre-win_x64.zip becomes .../jre-win_x64.
            dst = IO.getPathWithoutExtension(dst);
        }

        if (IO.fileExists(currentLink)) {
            IO.delete(currentLink);
        }

        if (IO.dirExists(dst)) {
            IO.delete(dst);
        }

        if (javaSource.isDirectory()) {
            IO.copyDir(javaSource.getPath(), dst);
        } else {
            IO.unzip(javaSource.getPath(), javaTarget.getPath());
        }

        //java will not run without chmod on linux
        if (Environment.isUnix()) {
            Shell.getInstance().run(String.format("chmod -R +x \"%s\"", IO.combinePaths(dst, "bin")));
        }

        IO.createFolderLink(currentLink, dst);

        //check that the freshly linked JRE is detected and up to date
        JavaConfig javaConfig = new JavaConfig();

        return javaConfig.autodetect(IO.loadParent(config.getInstallationDirectory())) && javaConfig.isUpdated();
    }
}
