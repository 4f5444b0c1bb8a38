/*
 * Installs the bundled PostgreSQL server, removing any older detected installation first. install
 * detects the current server and returns early when it is already updated. Otherwise it makes sure
 * that server is running, removes it through PostgresUninstaller, then calls runInstaller followed
 * by postInstall. runInstaller rewrites the configured installation directory, and postInstall,
 * getToolsDir and deployTools all read that rewritten path, so they depend on runInstaller having
 * run first. External commands go through the shared Shell instance, whose environment is changed
 * for a single run on Windows.
 */
package br.gov.bradebex.esus.installers.core.postgresql;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.Installer;
import br.gov.bradebex.esus.installers.core.common.TemplateString;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.NetworkUtils;
import br.gov.bradebex.esus.installers.core.utils.ShortcutUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgresInstaller extends Installer<PostgresConfig> {

    private static final Logger log = LoggerFactory.getLogger(PostgresInstaller.class);

    /**
     * Name of the backup jar that deployTools copies and compares by SHA-256 hash.
     */
    public static final String BACKUP_TOOL_FILENAME = "backup-postgres.jar";

    /**
     * Placeholders are filled in this order after the installer file name: superuser password,
     * port, service name, installation prefix, data directory.
     */
    private static final String PG_INSTALLER_ARGS =
            " --create_shortcuts 0" +
            " --mode unattended" +
            " --unattendedmodeui none" +
            " --superaccount postgres" +
            " --superpassword \"%s\"" +
            " --serverport %s" +
            " --servicename %s" +
            " --prefix \"%s\"" +
            " --datadir \"%s\"";

    private static final String PG_CONF = "postgresql.conf";

    public PostgresInstaller(PostgresConfig config) {
        super(config);
    }

    @Override
    public boolean install() {

        {
            // A fresh config used only to detect an existing server; the config passed to the
            // constructor stays the target of the new install.
            PostgresConfig postgresCurrentConfig = new PostgresConfig();
            if (postgresCurrentConfig.autodetect()) {

                // An up-to-date server counts as success, and nothing is changed.
                if (postgresCurrentConfig.isUpdated()) {
                    log.info("O PostgreSQL já está atualizado.");
                    return true;
                }

                PostgresCommander commander = new PostgresCommander(postgresCurrentConfig);
                // The start is skipped when the port is already in use; when the port is free and
                // the start fails, installation stops with false.
                if (!NetworkUtils.isTcpPortInUse(postgresCurrentConfig.getPort())
                        && !commander.start()) {

                    log.error("Não foi possível iniciar o PostgreSQL.");
                    return false;
                }

                log.info("Removendo a versão antiga do PostgreSQL...");
                PostgresUninstaller postgresUninstaller = new PostgresUninstaller(postgresCurrentConfig);
                // A failed removal aborts before the new installer runs.
                if (!postgresUninstaller.uninstall()) {

                    log.error("Não foi possível remover a versão antiga do PostgreSQL...");
                    return false;
                }
                log.info("A versão antiga do PostgreSQL foi removida com sucesso.");
            }
        }

        log.info("Iniciando a instalação do PostgresSQL...");
        // Short-circuit: postInstall runs only when the installer command succeeded.
        boolean success = runInstaller()
                && postInstall();

        if (!success) {
            log.error("A instalação do PostgresSQL falhou.");
        } else {
            log.info("A instalação do PostgreSQL terminou.");
        }

        return success;
    }

    private boolean runInstaller() {

        // Clears init.d and systemd entries for the service named by a default PostgresConfig
        // before installing.
        if (Environment.isUnix()) {
            cleanInitSystem();
        }

        // Takes the first file matching the platform pattern in the container database folder;
        // with no match, next() throws NoSuchElementException.
        File installerFile = IO.listFilesWithWildcard(EsusConstants.CONTAINER_DATABASE_PATH, Environment.isUnix() ? "*.run" : "*-x64.exe", false)
                .iterator().next().getAbsoluteFile();

        if (Environment.isWindows()) {
            installVcRedist13();
        }

        // Appends the installer file's base name to the installation directory and stores it back
        // in config; for example, /opt/db with base name pg-x64 becomes /opt/db/pg-x64. Every
        // later step, including the tools folder, uses this value.
        config.setInstallationDirectory(IO.combinePaths(config.getInstallationDirectory(), IO.getFileBaseName(installerFile.getName())));
        String dataDir = IO.combinePaths(config.getInstallationDirectory(), "data");
        if (!IO.dirExists(dataDir)) {
            IO.createPath(dataDir);
        }

        if (Environment.isUnix()) {
            // The installer is run directly, so it needs execute permission.
            Shell.getInstance().run(installerFile.getParent(), String.format("chmod +x \"%s\"", installerFile.getName()));
        }

        // On Unix the ./ prefix runs the file from the working directory, which is set to the
        // installer's parent folder.
        String command = String.format(
                (Environment.isUnix() ? "./" : "") + "%s" + PG_INSTALLER_ARGS,
                installerFile.getName(),
                config.getPassword(),
                config.getPort(),
                config.getServiceId(),
                config.getInstallationDirectory(),
                dataDir
        );

        if (Environment.isWindows()) {
            // Runtimes are left out because installVcRedist13 already installed the Visual C++
            // runtime above.
            command += " --install_runtimes 0";

            // Points the tmp variable of the shared Shell environment at a folder under the root
            // for this one run. The variable is removed and the folder deleted afterward whether
            // or not the run succeeded.
            String shortTemp = IO.combinePaths(Environment.getRoot(), "tmppg");
            IO.createPath(shortTemp);

            Shell.getInstance()
                    .getEnv()
                    .put("tmp", shortTemp);

            boolean hadSuccess = Shell.getInstance()
                    .run(installerFile.getParent(), command)
                    .hadSuccess();

            Shell.getInstance()
                    .getEnv()
                    .remove("tmp");

            IO.delete(shortTemp);
            return hadSuccess;
        }

        return Shell.getInstance()
                .run(installerFile.getParent(), command)
                .hadSuccess();
    }

    /**
     * Installs the bundled Visual C++ 2013 x64 runtime silently.
     */
    private void installVcRedist13() {

        {

            // The command's result is not inspected, so runInstaller goes on either way.
            File vcredist13 = IO.loadFile(IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, "vcredist13_x64.exe"));
            String command = String.format("%s%s", vcredist13.getName(), " /install /passive /norestart");
            Shell.getInstance().run(vcredist13.getParent(), command);
        }
    }

    private void cleanInitSystem() {

        // Uses a default PostgresConfig, so the service name comes from its defaults, not from
        // this installer's config.
        PostgresUninstaller postgresUninstaller = new PostgresUninstaller(new PostgresConfig());
        postgresUninstaller.cleanInitSystem();
    }

    private boolean postInstall() {

        deployTools();

        // Fills the lang variable of the bundled postgresql.conf template with the platform's
        // locale name and writes the result into the new data directory.
        TemplateString pgConfig = new TemplateString(IO.readFileAsString(IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, PG_CONF)));
        pgConfig.setVariable("lang", Environment.isUnix() ? "pt_BR.UTF-8" : "Portuguese_Brazil.1252");
        IO.writeStringToFile(pgConfig.toString(), IO.combinePaths(config.getInstallationDirectory(), "data", PG_CONF));

        PostgresCommander commander = new PostgresCommander(config);
        // The restart picks up the written configuration. The "current" link is created only if
        // the restart succeeds, and the link result becomes postInstall's result.
        return commander.restart()
                && IO.createFolderLink(IO.combinePaths(EsusConstants.DATABASE_INSTALLATION_PATH, "current"),
                        config.getInstallationDirectory());
    }

    private String getToolsDir() {

        // The tools folder is a sibling of the installation directory; for example, /opt/db/pg-x64
        // gives /opt/db/tools.
        String toolsDir = IO.combinePaths(IO.loadParent(config.getInstallationDirectory()), "tools");
        if (!IO.dirExists(toolsDir)) {
            IO.createPath(toolsDir);
        }

        return toolsDir;
    }

    /**
     * The migration jar is copied on every call; the backup tool, its icon, its script and its
     * launcher are copied or created only when the backup jar's checksum differs.
     */
    public void deployTools() {

        String toolsDir = getToolsDir();

        IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, "migrador.jar"), toolsDir);
        String backupToolSrc = IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, BACKUP_TOOL_FILENAME);
        String backupToolDst = IO.combinePaths(toolsDir, BACKUP_TOOL_FILENAME);

        // Equal SHA-256 hashes mean the deployed backup jar matches the bundled one, and the early
        // return skips the rest.
        boolean backupToolChanged = !IO.calculateSha256ForFile(backupToolSrc)
                .equals(IO.calculateSha256ForFile(backupToolDst));

        if (!backupToolChanged) {
            return;
        }

        IO.copyFileToDir(backupToolSrc, toolsDir);
        IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, "backup-postgres.ico"), toolsDir);
        IO.copyFileToDir(IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, "backup-postgres" + (Environment.isWindows() ? ".bat" : ".sh")), toolsDir);
        if (Environment.isWindows()) {

            // Uses the shared desktop under the PUBLIC variable, falling back to the user's home
            // directory when PUBLIC is unset or empty.
            String desktopFolder = StringUtils.isEmpty(Environment.getVariable("PUBLIC")) ? System.getProperty("user.home") : Environment.getVariable("PUBLIC");
            desktopFolder = IO.combinePaths(desktopFolder, "Desktop");

            String backupLink = IO.combinePaths(desktopFolder, "Backup-Restaurar.lnk");
            String backupIcon = IO.loadCanonicalPath(IO.combinePaths(toolsDir, "backup-postgres.ico"));
            String backupTarget = IO.combinePaths(toolsDir, "backup-postgres.bat");

            ShortcutUtils.createWindowsShortcut(backupLink, backupIcon, backupTarget);
        } else {
            // Makes the copied backup script executable.
            Shell.getInstance().run(toolsDir, String.format("chmod +x \"%s\"", "backup-postgres.sh"));
        }
    }
}
