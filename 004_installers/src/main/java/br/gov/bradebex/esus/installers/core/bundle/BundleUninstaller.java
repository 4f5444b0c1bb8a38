/*
 * Removes an installed bundle, but only when the installation directory recorded in its
 * BundleConfig exists. The service is stopped first and then unregistered. On Windows this uses
 * service.exe uninstall or sc delete, then removes the uninstall registry key and desktop
 * shortcuts; elsewhere the systemd unit is deleted and systemd reloaded. The web server directory
 * is then deleted except the certmgr configuration path. It returns true in every case, including
 * when nothing was installed.
 */
package br.gov.bradebex.esus.installers.core.bundle;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleUninstaller {

    private static final Logger log = LoggerFactory.getLogger(BundleUninstaller.class);

    private static final String WINDOWS_REGKEY_UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{10D79FEB-0963-4E56-84DC-8EBC8C0D8F1E}_is1";
    private static final String SYSTEMD_FILE = "/lib/systemd/system/%s.service";
    /**
     * Set only by the public constructor; the private no-argument one leaves it null.
     */
    private BundleConfig config;

    public boolean uninstall() {
        if (IO.dirExists(config.getInstallationDirectory())) {
            BundleCommander commander = new BundleCommander();
            commander.stop();

            if (Environment.isWindows()) {
                File service = IO.loadFile(IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_PATH, "service.exe"));
                if (service.exists()) {
                    Shell.getInstance().run(service.getParent(), "service.exe uninstall");
                } else {
                    Shell.getInstance().run("sc delete e-SUS-PEC");
                }
                // A registry failure is only logged, so shortcut and file removal still proceed.
                try {
                    WinRegistry.deleteKey(WinRegistry.HKEY.HKLM, WINDOWS_REGKEY_UNINSTALL);
                } catch (Exception e) {
                    log.warn("Não foi possível remover a chave do registro do windows: " + e.getLocalizedMessage());
                }
                removeWindowsShortcuts();
            } else {
                cleanInitSystem();
            }

            //A configuração do certmgr não será apagada
            IO.deleteDirExcept(EsusConstants.WEBSERVER_INSTALLATION_PATH, EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_CONFIG_PATH);
        }

        return true;
    }

    /**
     * Deletes the unit file, then reloads systemd and clears its failed state so the removed unit
     * is dropped.
     */
    private void cleanInitSystem() {
        String systemdFile = String.format(SYSTEMD_FILE, "e-SUS-PEC");
        IO.delete(systemdFile);
        //Recarrega o SystemD e limpa o estado de falhas
        Shell.getInstance().run("systemctl daemon-reload; systemctl reset-failed");
    }

    /**
     * Uses the same Desktop folder choice as the installer and deletes both the .url and the .lnk
     * shortcut.
     */
    private void removeWindowsShortcuts() {

        String desktopFolder = StringUtils.isEmpty(Environment.getVariable("PUBLIC")) ? System.getProperty("user.home") : Environment.getVariable("PUBLIC");
        desktopFolder = IO.combinePaths(desktopFolder, "Desktop");

        String esusUrl = IO.combinePaths(desktopFolder, "e-SUS.url");
        String esusLnk = IO.combinePaths(desktopFolder, "e-SUS.lnk");

        IO.delete(esusUrl);
        IO.delete(esusLnk);
    }

    public BundleUninstaller(BundleConfig config) {
        this.config = config;
    }

    private BundleUninstaller() {

    }
}
