/*
 * Removes a PostgreSQL installation described by a PostgresConfig. It restarts the server when its
 * port is free, then runs the bundled unattended uninstaller from the installation directory.
 * After that it deletes the service registration, the installation folder, the "current" link and
 * the backup tools. cleanInitSystem is public so PostgresInstaller can clear Unix service entries
 * before a fresh install.
 */
package br.gov.bradebex.esus.installers.core.postgresql;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.NetworkUtils;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class PostgresUninstaller {

    private static final Logger log = LoggerFactory.getLogger(PostgresUninstaller.class);

    private static final String PG_UNINSTALL = "uninstall-postgresql --mode unattended";
    private static final String PG_SYSTEMD = "/lib/systemd/system/%s.service"; // procurar nos diretorios do systemd por esse arquivo
    private static final String PG_INITD = "/etc/init.d/%s"; // se tiver este arquivo entao vamos limpar os links
    private static final String PG_FORCE_WINDOWS_SERVICE_REMOVAL = "sc delete \"%s\"";

    @Getter
    @NonNull
    private PostgresConfig config;

    public boolean uninstall() {

        PostgresCommander commander = new PostgresCommander(config);
        // A free port means the server is down, so it is restarted before the uninstaller runs.
        if (!NetworkUtils.isTcpPortInUse(config.getPort())) {
            commander.restart();
        }

        // The uninstaller's exit status is not checked; uninstall returns postUninstall's result,
        // which is true once its steps have run.
        Shell.getInstance().run(config.getInstallationDirectory(),
                (Environment.isUnix() ? "./" : "") + PG_UNINSTALL);

        return postUninstall();
    }

    private boolean postUninstall() {

        if (Environment.isUnix()) {
            cleanInitSystem();
        } else {
            // On Windows the service is deleted by its service id through sc.
            Shell.getInstance().run(String.format(PG_FORCE_WINDOWS_SERVICE_REMOVAL, config.getServiceId()));
        }

        // Resolves the canonical path first, so a linked installation path deletes the real target
        // directory.
        String realPath = IO.loadCanonicalPath(config.getInstallationDirectory());
        IO.delete(realPath);

        IO.removeFolderLink(IO.combinePaths(EsusConstants.DATABASE_INSTALLATION_PATH, "current"));
        removeTools();

        return true;
    }

    private void removeTools() {

        IO.delete(IO.combinePaths(EsusConstants.DATABASE_INSTALLATION_PATH, "tools"));
        if (Environment.isWindows()) {

            String desktopFolder = StringUtils.isEmpty(Environment.getVariable("PUBLIC")) ? System.getProperty("user.home") : Environment.getVariable("PUBLIC");
            desktopFolder = IO.combinePaths(desktopFolder, "Desktop");
            String backupLnk = IO.combinePaths(desktopFolder, "Backup-Restaurar.lnk");
            IO.delete(backupLnk);
        }
    }

    public void cleanInitSystem() {

        // For example, service id pg gives /etc/init.d/pg and /lib/systemd/system/pg.service.
        String initdFile = String.format(PG_INITD, config.getServiceId());
        String systemdFile = String.format(PG_SYSTEMD, config.getServiceId());

        boolean initdUpdated = false;

        if (IO.fileExists(initdFile)) {

            Shell.getInstance().run("update-rc.d -f " + IO.loadFile(initdFile).getName() + " remove");
            IO.delete(initdFile);

            initdUpdated = true;
        }

        // The systemd reload also runs after an init.d removal, even when no unit file exists.
        if (IO.fileExists(systemdFile) || initdUpdated) {

            IO.delete(systemdFile);
            Shell.getInstance().run("systemctl daemon-reload; systemctl reset-failed");
        }
    }

}
