/*
 * Removes an installed application server. When the configured directory exists, it stops the
 * server, deletes the Windows service and deletes the canonical folder. On Windows it then deletes
 * the uninstall registry key and the desktop shortcuts. Elsewhere it deletes *.* files directly in
 * the parent folder when that path contains e-SUS. Success means a new JbossConfig no longer
 * detects an installation.
 */
package br.gov.bradebex.esus.installers.core.jboss;

import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import java.io.File;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JbossUninstaller {
    private static final Logger log = LoggerFactory.getLogger(JbossUninstaller.class);
    private static final String WINDOWS_REGKEY_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{10D79FEB-0963-4E56-84DC-8EBC8C0D8F1E}_is1";

    private JbossConfig config;

    public boolean uninstall() {
        //remove service / delete keys
        log.info("Removendo JBOSS em " + config.getInstallationDirectory());

        if (IO.dirExists(config.getInstallationDirectory())) {
            // Resolved before deletion so that a linked directory removes the real folder it
            // points to.
            String realPath = IO.loadCanonicalPath(config.getInstallationDirectory());

            JbossCommander commander = new JbossCommander(config);
            // The stop result is not checked; deletion proceeds either way.
            commander.stop();
            if (Environment.isWindows()) {
                Shell.getInstance().run("sc delete e-SUS-PEC");
            }

            IO.delete(realPath);

            if (Environment.isWindows()) {
                try {
                    // A failure to delete the key is only logged, so uninstall still goes on to
                    // remove the shortcuts.
                    WinRegistry.deleteKey(WinRegistry.HKEY.HKLM, WINDOWS_REGKEY_UNINSTALL);
                } catch (Exception e) {
                    log.warn("Não foi possível remover a chave do registro do windows: " + e.getLocalizedMessage());
                }
                //remover atalho
                removeWindowsShortcuts();
            } else {
                String parent = IO.loadParent(realPath);

                // The e-SUS substring guard limits this cleanup to a parent whose path holds that
                // name; subfolders are not listed.
                if (parent != null && parent.contains("e-SUS")) {
                    Collection<File> files = IO.listFilesWithWildcard(parent, "*.*", false);

                    if (files != null) {
                        files.forEach(file -> {
                            IO.delete(file.getAbsolutePath());
                        });
                    }
                }
            }
        }

        return !new JbossConfig().autodetect();
    }

    private void removeWindowsShortcuts() {

        // Uses the PUBLIC variable when it is set, otherwise the user's home, and then its Desktop
        // folder.
        String desktopFolder = StringUtils.isEmpty(Environment.getVariable("PUBLIC")) ? System.getProperty("user.home") : Environment.getVariable("PUBLIC");
        desktopFolder = IO.combinePaths(desktopFolder, "Desktop");

        String esusUrl = IO.combinePaths(desktopFolder, "e-SUS.url");
        String esusLnk = IO.combinePaths(desktopFolder, "e-SUS.lnk");

        IO.delete(esusUrl);
        IO.delete(esusLnk);
    }

    public JbossUninstaller(JbossConfig config) {
        this.config = config;
    }

    private JbossUninstaller() {
    }
}
