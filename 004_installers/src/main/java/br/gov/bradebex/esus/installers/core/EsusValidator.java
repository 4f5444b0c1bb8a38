/*
 * Checks whether an e-SUS APS PEC install, update, uninstall or certificate-manager setup can go
 * ahead, and gathers Portuguese messages for the user in the shared errors list. Public entry
 * points such as validateEnviroment, validateInstall, validateUninstall and validateCertMgr start
 * a new list; private checks add to whatever list is current. Several database checks also replace
 * the list, so messages added earlier in the same flow do not survive them. Callers read the
 * messages with getErrors after a check returns false.
 */
package br.gov.bradebex.esus.installers.core;

import br.gov.bradebex.esus.installers.core.bundle.BundleCommander;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrConfig;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrExitCode;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrValidator;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.database.DatabaseManager;
import br.gov.bradebex.esus.installers.core.pec.PecConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresCommander;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresConfig;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.NetworkUtils;
import br.gov.bradebex.esus.installers.core.utils.ParseUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsusValidator {

    private static final Logger log = LoggerFactory.getLogger(EsusValidator.class);
    /**
     * Binary gigabyte, 2^30 bytes, used to set the 2 GB minimum and to show byte totals as GB in
     * the low-space message.
     */
    private static final long GB = 1073741824;
    /**
     * Binary megabyte, 2^20 bytes, used only by validateBackupFile.
     */
    private static final long MB = 1048576;
    /**
     * Divides the live database size to estimate the dump size: an 8 GB database counts as 2 GB of
     * needed space.
     */
    private static final double ESTIMATED_COMPRESSION_RATIO = 4.0;
    /**
     * Messages from the most recent validation. It stays null until a method that starts a new
     * list has run.
     */
    private List<String> errors;

    /**
     * Starts a new list. Missing admin rights stop the check at once. An uninstall passes without
     * the OS checks. Any other action collects every OS, init-system and architecture problem and
     * passes only if none were found.
     */
    public boolean validateEnviroment(EsusConfig config) {
        this.errors = new ArrayList<>();

        if (!Environment.isElevated()) {
            this.errors.add("Esta ferramenta necessita executar com privilégios de administrador.");
            return false;
        }

        if (EsusConfig.Action.UNINSTALL.equals(config.getAction())) {
            return true;
        }

        // At most one message comes from this chain: unsupported OS first, then the container flag
        // deciding whether Windows or Linux is required.
        if (Environment.isUnix() == false && Environment.isWindows() == false) {
            this.errors.add("Esta ferramenta suporta apenas sistemas operacionais das famílias Windows e Linux.");
        } else if (EsusConstants.IS_WINDOWS_CONTAINER && Environment.isWindows() == false) {
            this.errors.add("Esta ferramenta suporta apenas sistemas operacionais da família Windows.");
        } else if (EsusConstants.IS_WINDOWS_CONTAINER == false && Environment.isUnix() == false) {
            this.errors.add("Esta ferramenta suporta apenas sistemas operacionais da família Linux.");
        }

        // Systemd is required only when the custom-database flag is not TRUE, so a null flag
        // counts as the default bundled database.
        if (Environment.isUnix() && Environment.hasSystemd() == false && Boolean.TRUE.equals(config.getCustomDatabase()) == false) {
            this.errors.add("Essa ferramenta suporta apenas distribuições Linux com sistema de inicialização System D.");
        }

        if (Environment.isX64() == false) {
            this.errors.add("Esta ferramenta suporta apenas sistemas operacionais de arquitetura x64.");
        }

        return this.errors.isEmpty();
    }

    /**
     * Applies only on Windows and only when the requested PEC version is at or above the
     * validation threshold. In that case it adds a message for any listed Windows release up to
     * Windows 8.
     */
    private void validateWindowsVersion(EsusConfig config) {
        
        if (Environment.isWindows() == false) {
            return;
        }

        Version pecVersion = new Version(config.getVersion());

        if (pecVersion.compareTo(EsusConstants.MINIMUM_PEC_VERSION_FOR_WINDOWS_VALIDATION) < 0) {
            return; // Skip because are older versions of PEC
        }
        
        if (
                SystemUtils.IS_OS_WINDOWS_2000 ||
                SystemUtils.IS_OS_WINDOWS_2003 ||
                SystemUtils.IS_OS_WINDOWS_2008 ||
                SystemUtils.IS_OS_WINDOWS_95 ||
                SystemUtils.IS_OS_WINDOWS_98 ||
                SystemUtils.IS_OS_WINDOWS_ME ||
                SystemUtils.IS_OS_WINDOWS_NT ||
                SystemUtils.IS_OS_WINDOWS_XP ||
                SystemUtils.IS_OS_WINDOWS_VISTA ||
                SystemUtils.IS_OS_WINDOWS_7 ||
                SystemUtils.IS_OS_WINDOWS_8) {
        this.errors.add("Esta ferramenta suporta apenas sistemas operacionais Windows 10/Server 2012 ou superior.");
        }
    }

    /**
     * Replaces the list, then reads the schema version stored in TB_CONFIG_SISTEMA. A missing row,
     * an unparsable version or one below PEC_MINIMUM_VERSION each adds a message. The manager is
     * disposed after the query whether or not it failed.
     */
    private boolean validateDatabaseMinimumVersion(DatabaseConfig databaseConfig) {
        this.errors = new ArrayList<>();
        DatabaseManager database = new DatabaseManager(databaseConfig);
        ResultSet result = database.query("SELECT DS_TEXTO FROM TB_CONFIG_SISTEMA WHERE CO_CONFIG_SISTEMA = 'VERSAOBANCODADOS'");
        try {
            if (result != null && result.next()) {
                Version version = new Version(result.getString("DS_TEXTO"));
                // An invalid version fails on its own, before the comparison; a valid one fails
                // only when it is lower than the minimum.
                if (version.isValid() == false || (version.isValid() && version.compareTo(EsusConstants.PEC_MINIMUM_VERSION) < 0)) {
                    this.errors.add(String.format("O Banco de dados deve estar pelo menos na versão %s do e-SUS APS PEC. Atualize ou execute o seu PEC e tente novamente.", EsusConstants.PEC_MINIMUM_VERSION));
                }
            } else {
                this.errors.add("Não foi possível obter a versão do Banco de Dados.");
            }
        } catch (SQLException e) {
            this.errors.add("Falha ao executar a query no Banco de Dados: " + e.getLocalizedMessage());
        }
        database.dispose();
        return this.errors.isEmpty();
    }

    /**
     * Replaces the list. The empty-password probe runs only after the real credentials have
     * connected, so the two messages never appear together.
     */
    private boolean validateDatabaseConnection(DatabaseConfig databaseConfig) {
        this.errors = new ArrayList<>();
        DatabaseManager database = new DatabaseManager(databaseConfig);
        if (database.testConnection() == false) {
            this.errors.add("Não foi possível conectar ao Banco de Dados: " + database.getLastErrorMessage());
        } else if (this.isConnectionInsecure(databaseConfig)) {
            this.errors.add("É necessário configurar o seu Banco de Dados para exigir credenciais para a conexão.");
        }
        database.dispose();
        return this.errors.isEmpty();
    }

    /**
     * Copies only the URL and username and swaps in an empty password. A successful connection
     * means the server accepts the user without a password.
     */
    private boolean isConnectionInsecure (DatabaseConfig databaseConfig) {
        DatabaseConfig databaseConfigInsecure = new DatabaseConfig();
        databaseConfigInsecure.setConnectionUrl(databaseConfig.getConnectionUrl());
        databaseConfigInsecure.setUsername(databaseConfig.getUsername());
        databaseConfigInsecure.setPassword("");
        DatabaseManager databaseManager = new DatabaseManager(databaseConfigInsecure);
        return databaseManager.testConnection();
    }

    /**
     * Acts only on UPDATE when the stored registry does not mark a custom database. A missing
     * registry counts as the default database. Both failure paths add a message and return false.
     */
    private boolean validatePostgresDefault(EsusConfig config) {
        PostgresConfig postgresConfig = new PostgresConfig();
        PecRegistry pecRegistry = PecRegistry.load();
        boolean hasCustomDatabase = pecRegistry != null && pecRegistry.isCustomDatabase();

        if (EsusConfig.Action.UPDATE.equals(config.getAction()) && hasCustomDatabase == false) {
            // e-SUS PEC currently using Default Postgres database
            // Let's guarantee that Postgres is running
            log.info("o PEC utiliza o PostgreSQL padrão.");
            if (postgresConfig.autodetect() == false) {
                this.errors.add("Não foi encontrado o PostgreSQL padrão.");
                return false;
            } else {
                PostgresCommander postgresCommander = new PostgresCommander(postgresConfig);
                // Start PostgreSQL service if it is not listening on its port
                if (!NetworkUtils.isTcpPortInUse(postgresConfig.getPort()) && postgresCommander.start() == false) {
                    this.errors.add("Falha ao iniciar o PostgreSQL padrão.");
                    return false;
                }
                log.info("O PostgreSQL padrão está em execução.");
            }
        }
        return true;
    }

    /**
     * Connection errors end the check early with their own message. Otherwise the list is
     * replaced. If TB_CONFIG_SISTEMA is absent, for example in an empty database, the check
     * passes. The pending-processing count runs only after the version check passes.
     */
    public boolean validateDatabase(DatabaseConfig databaseConfig) {
        if (this.validateDatabaseConnection(databaseConfig) == false) {
            return false;
        }
        this.errors = new ArrayList<>();
        DatabaseManager database = new DatabaseManager(databaseConfig);
        if (Boolean.TRUE.equals(database.tableExists("TB_CONFIG_SISTEMA"))) {
            if (this.validateDatabaseMinimumVersion(databaseConfig)) {
                this.validatePendingProcessing(databaseConfig);
            }
        }
        database.dispose();
        return this.errors.isEmpty();
    }

    /**
     * Adds to the current list instead of replacing it. A count of 12 unprocessed TB_PRONTUARIO
     * rows gives a message naming 12 records. No row means no message.
     */
    private boolean validatePendingProcessing(DatabaseConfig databaseConfig) {
        int counter = 0;
        DatabaseManager database = new DatabaseManager(databaseConfig);
        ResultSet result = database.query("SELECT COUNT(*) AS COUNTER FROM TB_PRONTUARIO WHERE ST_CIDADAO_PROCESSADO = 0");
        try {
            if (result != null && result.next()) {
                counter = result.getInt("COUNTER");
                if (counter > 0) {
                    this.errors.add(String.format("Existe um processamento de dados pendente no PEC (%d registros). Mantenha o PEC em execução para finalizar o processamento e tente novamente mais tarde.", counter));
                }
            }
        } catch (SQLException e) {
            this.errors.add("Falha ao executar a query no Banco de Dados: " + e.getLocalizedMessage());
        }
        database.dispose();
        return this.errors.isEmpty();
    }

    /**
     * Takes database settings from the installed PEC's registry when one is found, otherwise from
     * the supplied config. Checks then run in a fixed order: default Postgres startup, backup
     * file, database, version, ports and disk space. Each later step runs only if the earlier ones
     * pass.
     */
    public boolean validateInstall(EsusConfig config) {
        this.errors = new ArrayList<>();
        PecRegistry pecRegistry = PecRegistry.load();
        DatabaseConfig dbConfig = pecRegistry != null ? DatabaseConfig.fromRegistry(pecRegistry) : config.getDatabaseConfig();
        boolean isInstall = EsusConfig.Action.INSTALL.equals(config.getAction());

        this.validatePostgresDefault(config);

        // A restore dump applies only to INSTALL. An invalid file returns false at once and skips
        // every later check.
        if (isInstall && StringUtils.isNotBlank(config.getRestoreDumpPath()) && this.validateBackupFile(config.getRestoreDumpPath()) == false) {
            return false;
        } else if (
                (isInstall && Boolean.TRUE.equals(config.getCustomDatabase()) == false) ||
                this.validateDatabase(dbConfig)) {
            return (
                validateVersion(config) &&
                validatePorts(config) &&
                validateEnoughSpace(config)
            );
        }

        return false;
    }

    /**
     * Integer division rounds the size down to whole megabytes before the comparison. A 15.9 MB
     * file becomes 15 and fails, while a 16 MB file passes. An unreadable file fails too, assuming
     * IO.getFileSize then reports 0 or less.
     */
    public boolean validateBackupFile(String path) {
        boolean isValid = IO.getFileSize(path) / MB > 15;

        if (isValid == false) {
            this.errors.add("Arquivo de backup inválido ou inacessível.");
        }

        return isValid;
    }

    /**
     * For any action except UNINSTALL, it fails when an existing PEC is detected and reports
     * itself up to date. autodetect is called first, so isUpdated sees the detected installation.
     */
    public boolean validateVersion(EsusConfig config) {
        if (EsusConfig.Action.UNINSTALL.equals(config.getAction()) == false 
                && PecConfig.getInstance().autodetect()
                && PecConfig.getInstance().isUpdated()) {
            this.errors.add("O e-SUS APS PEC já está atualizado.");
            return false;
        }
        return true;
    }

    /**
     * Starts a new list and fails only for UNINSTALL when no installed PEC can be detected. Other
     * actions always pass.
     */
    public boolean validateUninstall(EsusConfig config) {
        this.errors = new ArrayList<>();
        if (EsusConfig.Action.UNINSTALL.equals(config.getAction())
                && PecConfig.getInstance().autodetect() == false) {
            this.errors.add("O e-SUS APS PEC não foi encontrado neste computador.");
            return false;
        }
        return true;
    }

    /**
     * Checks only for INSTALL. Port 5433 is checked only for the default bundled database, while
     * 8080 is always checked. Both messages can be added in one call.
     */
    private boolean validatePorts(EsusConfig config) {
        boolean result = true;
        if (EsusConfig.Action.INSTALL.equals(config.getAction())) {
            if (Boolean.TRUE.equals(config.getCustomDatabase()) == false && NetworkUtils.isTcpPortInUse(5433)) {
                this.errors.add("A porta TCP/5433 já está sendo utilizada.");
                result = false;
            }
            if (NetworkUtils.isTcpPortInUse(8080)) {
                this.errors.add("A porta TCP/8080 já está sendo utilizada.");
                result = false;
            }
        }
        return result;
    }

    /**
     * Starts a new list. It fails fast if the certificate manager config file already exists, the
     * domain is malformed or the port is invalid. Only then does it stop the bundle and run the
     * external validator, mapping its exit code to a specific message.
     */
    public boolean validateCertMgr(CertMgrConfig config) {
        this.errors = new ArrayList<>();

        if (IO.fileExists(EsusConstants.WEBSERVER_INSTALLATION_CERTMGR_CONFIG_FILE_PATH)) {
            this.errors.add("O gerenciador automático de certificados já está habilitado.");
            return false;
        }

        CertMgrValidator certMgrValidator = new CertMgrValidator();

        String domain = config.getDomain();
        if (NetworkUtils.isDomainValid(domain) == false) {
            this.errors.add("Domínio inválido.");
            return false;
        }

        // A port that does not parse becomes -1, which then goes to isTcpPortValid.
        int port = ParseUtils.parseInt(config.getPort(), -1);
        if (NetworkUtils.isTcpPortValid(port) == false) {
            this.errors.add("Porta TLS (SSL) inválida.");
            return false;
        }

        /* Stop bundle to run SSL challenge */
        BundleCommander bundleCommander = new BundleCommander();
        // The bundle is stopped before the challenge result is known, and nothing in this method
        // starts it again on any path.
        bundleCommander.stop();

        // Validate domain access
        int exitCode = certMgrValidator.validateAndGetExitCode(config);
        if (CertMgrExitCode.SUCCESS.getCode() == exitCode) {
            return true;
        } else if (CertMgrExitCode.BIND_CHALLENGE_EXCEPTION.getCode() == exitCode) {
            this.errors.add("A porta TCP/80 já está sendo utilizada.");
        } else if (CertMgrExitCode.BIND_SSL_EXCEPTION.getCode() == exitCode) {
            this.errors.add("A Porta TLS (SSL) já está sendo utilizada.");
        } else if (CertMgrExitCode.DOMAIN_EXCEPTION.getCode() == exitCode) {
            this.errors.add("Domínio inválido ou inacessível.");
        } else {
            this.errors.add("Não foi possível obter um certificado com os dados fornecidos. Verifique os dados informados e as configurações do domínio e rede.");
        }
        
        return false;
    }

    /**
     * On UPDATE with a detected default Postgres, the estimated dump size counts toward the need
     * unless Postgres is already current and no dump was requested. Every action except UNINSTALL
     * adds 2 GB. For example, an 8 GB esus database needs 2 GB plus 2 GB, so free space must
     * exceed 4 GB and the message reports 4.00 GB.
     */
    private boolean validateEnoughSpace(EsusConfig config) {

        double minSize = 0.0;
        boolean isValid = true;
        PecConfig pecConfig = PecConfig.getInstance();
        PostgresConfig postgresConfig = new PostgresConfig();
        PecRegistry pecRegistry = PecRegistry.load();
        boolean hasCustomDatabase = pecRegistry != null && pecRegistry.isCustomDatabase();
        
        if (
                EsusConfig.Action.UPDATE.equals(config.getAction())) {
            if (postgresConfig.autodetect() && hasCustomDatabase == false) {
                if (postgresConfig.isUpdated() && Boolean.TRUE.equals(config.getCreateDump()) == false) {
                    // No need to create a dump
                } else {
                    PostgresCommander postgresCommander = new PostgresCommander(postgresConfig);
                    // We assume that dump compression ratio will be +/- 4
                    double size = postgresCommander.sizeDb("esus") / ESTIMATED_COMPRESSION_RATIO;
                    // A size of zero or less means the size query failed. The method still goes on
                    // to the free-space check, so both messages can appear.
                    if (size > 0) {
                        minSize += size;
                    } else {
                        this.errors.add("Falha ao obter o tamanho da base de dados esus.");
                        isValid = false;
                    }
                }
            }
        }

        // An uninstall measures the volume holding the installed PEC; any other action measures
        // the Program Files volume.
        long freeSize = EsusConfig.Action.UNINSTALL.equals(config.getAction()) ? 
            IO.getDirFreeSpace(pecConfig.getInstallationDirectory()) :  // Obtains volume free space from installed PEC files
            IO.getDirFreeSpace(Environment.getProgramFiles()); // Obtains volume free space from ProgramFiles folder

        if (EsusConfig.Action.UNINSTALL.equals(config.getAction()) == false) {
            // Allocates 2GB minimum
            minSize += 2 * GB;
        }

        // The comparison is strict, so free space exactly equal to the requirement fails.
        boolean isEnough = freeSize > minSize;
        if (isEnough == false) {
            this.errors.add(String.format("Espaço insuficiente em disco. São necessários cerca de %.2f GB de armazenamento.", (minSize / GB)));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns the live list itself, which is null if no method that starts a new list has run yet.
     */
    public List<String> getErrors() {
        return errors;
    }

    private void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
