/*
 * Drives an install, update or uninstall of the application stack as a queue of weighted steps:
 * extracted files, a JRE, Visual C++ runtimes on Windows, PostgreSQL, database migration, an
 * optional certificate manager and the web server. install and uninstall each clear their state,
 * enqueue the steps in a fixed order and call executeAll. executeAll runs the steps one at a time
 * on the caller's thread, while a ProgressTask thread reports progress to the optional listener.
 * Steps signal failure only by adding to the shared errors list, and a non-empty list stops the
 * queue. The PecRegistry loaded at construction is shared by every step: earlier steps save JRE,
 * database and password settings into it, and later steps read them back through
 * DatabaseConfig.fromRegistry.
 */
package br.gov.bradebex.esus.installers.core;

import br.gov.bradebex.esus.installers.core.bundle.BundleConfig;
import br.gov.bradebex.esus.installers.core.bundle.BundleInstaller;
import br.gov.bradebex.esus.installers.core.bundle.BundleUninstaller;
import br.gov.bradebex.esus.installers.core.certmgr.CertMgrInstaller;
import br.gov.bradebex.esus.installers.core.common.Installer;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.java.JavaInstaller;
import br.gov.bradebex.esus.installers.core.java.JavaUninstaller;
import br.gov.bradebex.esus.installers.core.migrator.MigratorCommander;
import br.gov.bradebex.esus.installers.core.migrator.MigratorConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresCommander;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresConfig;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresInstaller;
import br.gov.bradebex.esus.installers.core.postgresql.PostgresUninstaller;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.ui.ProgressListener;
import br.gov.bradebex.esus.installers.core.utils.ContainerUtils;
import br.gov.bradebex.esus.installers.core.utils.PasswordUtils;
import br.gov.bradebex.esus.installers.core.vcredist.VcRedistInstaller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsusInstaller extends Installer<EsusConfig> {

    private static final Logger log = LoggerFactory.getLogger(EsusInstaller.class);
    /**
     * FIFO of pending steps, filled by enqueueTask and drained by executeAll.
     */
    private Queue<Task> tasksQueue = new LinkedList<>();

    private ProgressListener progressListener;

    /**
     * Starts as the restore path from the config and is replaced by the path of a fresh backup
     * when an outdated PostgreSQL is dumped; getDumpPath exposes the final value.
     */
    private String dumpPath;


    private EsusValidator validator;

    /**
     * Failure messages from all steps; once it is non-empty, executeAll runs no further step and
     * install or uninstall returns false.
     */
    private List<String> errors = new ArrayList<>();
    /**
     * Set by prepareJava and handed to the migrator in testMigration and prepareMigrator, so the
     * JRE step has to run before the database steps.
     */
    private JavaConfig javaConfig;
    private PecRegistry pecRegistry;

    public EsusInstaller(EsusConfig config) {
        super(config);
        validator = new EsusValidator();
        initPecRegistry();
    }

    /**
     * A missing saved registry gives a new one whose production flag follows the config type; a
     * loaded registry keeps its saved flag until prepareDatabase overwrites it.
     */
    private void initPecRegistry() {

        PecRegistry registry = PecRegistry.load();
        if (registry == null) {
            pecRegistry = new PecRegistry();
            pecRegistry.setProduction(EsusConfig.Type.PRODUCTION.equals(config.getType()));
        } else {
            pecRegistry = registry;
        }

    }

    /**
     * Chooses removal wording only when the config action is UNINSTALL; operateProgress shows only
     * the working and done messages of the result.
     */
    private ProgressTask createDefaultInstallTask(int progress, int targetProgress, String moduleName) {
        return !EsusConfig.Action.UNINSTALL.equals(config.getAction()) ? new ProgressTask(progress, targetProgress,
                String.format("Verificando o %s...", moduleName),
                String.format("Preparando o %s...", moduleName),
                String.format("O %s foi preparado.", moduleName),
                progressListener
        ) : new ProgressTask(progress, targetProgress,
                String.format("Preparando para remover o %s...", moduleName),
                String.format("Removendo o %s...", moduleName),
                String.format("O %s foi removido.", moduleName),
                progressListener
        );
    }

    private void enqueueTask(Runnable main, String name, double weight) {
        tasksQueue.add(new Task(main, name, weight));
    }

    /**
     * Shares 0 to 100 among the tasks by weight. For a Windows install without the certificate
     * manager, the weights sum to 1.1, so the steps cover 0-0, 0-10, 10-20, 20-30, 30-67 (ceil of
     * 40/1.1), 67-95 and then 95-100.
     */
    private void executeAll() {
        int progressOffset = 0, progress = 0;
        double sumAllWeights = 0d;

        if (!tasksQueue.isEmpty()) sumAllWeights = tasksQueue.stream().map(t -> t.getWeight()).reduce(0d, Double::sum);

        while (!tasksQueue.isEmpty() && errors.isEmpty()) {
            Task task = tasksQueue.remove();
            // Each share is rounded up, so the shares can add up to more than 100; the last task's
            // target is forced to 100 instead.
            progressOffset = (int) Math.ceil(task.getWeight() * 100 / sumAllWeights);

            ProgressTask progressTask = createDefaultInstallTask(progress,
                    tasksQueue.isEmpty() ? 100 : progress + progressOffset,
                    task.getName()
            );

            progress += progressOffset;

            progressTask.start();
            // The boolean results of the prepare methods are discarded through Runnable; a step
            // counts as failed only when it has added to errors.
            task.getMain().run();
            // Blocks until the reporting thread has sent its last message, so the next task's
            // ProgressTask never interleaves with this one.
            progressTask.done();
        }
    }

    @Override
    public boolean install() {

        // Clearing first lets the same instance run install again without leftover steps or
        // errors.
        tasksQueue.clear();
        errors.clear();

        // Weight 0 gives validation no share of the bar, but its errors still stop every later
        // step.
        enqueueTask(this::prepareValidation, "Validador da Aplicação", 0);
        enqueueTask(this::prepareContainer, "Conjunto de Arquivos Necessários", 0.1d);
        enqueueTask(this::prepareJava, "JRE", 0.1d);
        if (Environment.isWindows()) {
            enqueueTask(this::prepareVcRedist, "Visual C++ Redistributables for Visual Studio", 0.1d);
        }
        enqueueTask(this::prepareDatabase, "Banco de Dados", 0.4d);
        enqueueTask(this::prepareMigrator, "Banco de Dados (Migração)", 0.3d);
        // The certificate manager records its URL in the migrated database, and the server must
        // start after it so that it reads the new certificate settings.
        if (Boolean.TRUE.equals(config.getUseCertMgr())) {
            enqueueTask(this::prepareCertMgr, "Gerenciamento automático de certificado TLS (SSL)", 0.1d);
        }
        enqueueTask(this::prepareWebserver, "Servidor de Aplicação", 0.1d);

        executeAll();

        // The extracted container is deleted whether or not the steps succeeded.
        removeContainer();

        return errors.isEmpty();

    }

    /**
     * Records a message in errors on failure, which is what stops the queue.
     */
    public boolean prepareCertMgr() {
        CertMgrInstaller certMgrInstaller = new CertMgrInstaller(config.getCertMgrConfig());
        boolean success = certMgrInstaller.install();
        if (!success) {
            errors.add("Falha ao ativar o gerenciamento automático de certificado TLS (SSL).");
        }

        return success;
    }

    /**
     * Returns the credentials file under the web server config directory, or null when it is
     * absent.
     */
    public String getExistingCredentialsPath() {

        String credentialsPath = IO.combinePaths(EsusConstants.WEBSERVER_INSTALLATION_CONFIG_PATH, "credenciais.txt");

        return IO.fileExists(credentialsPath) ? credentialsPath : null;
    }

    /**
     * An uninstall skips validation; otherwise the validator's messages are copied into errors,
     * which stops the queue.
     */
    private boolean prepareValidation() {
        if (!EsusConfig.Action.UNINSTALL.equals(config.getAction()) && !validator.validateInstall(config)) {
            errors.addAll(validator.getErrors());
            return false;
        }

        return true;
    }

    /**
     * Files are extracted only when running from a jar; in any other case success stays false and
     * the error stops the install.
     */
    private boolean prepareContainer() {
        boolean success = false;
        if (Environment.isRunningFromJar()) {

            ContainerUtils containerUtils = new ContainerUtils();
            success = containerUtils.dumpAllEntries();

        } else {
            log.warn("Aplicação não está rodando através de um jar. ");
        }

        if (!success) {
            errors.add("Falha ao copiar os Arquivos Necessários para a tarefa.");
        } else {
            log.info("Essa ferramenta contém: ");
            log.info("PEC BUNDLE: " + EsusConstants.PEC_VERSION);
            log.info("JRE: " + EsusConstants.JRE_VERSION);
            log.info("PostgreSQL: " + EsusConstants.POSTGRES_VERSION);
        }

        return success;
    }

    private boolean removeContainer() {
        return IO.delete(EsusConstants.CONTAINER_INSTALLATION_PATH);
    }

    /**
     * Installs the bundled JRE only when none is detected or the detected one is outdated; a
     * current JRE counts as success.
     */
    private boolean prepareJava() {

        boolean success = true;
        javaConfig = new JavaConfig();
        boolean hasJava = javaConfig.autodetect();
        if (!hasJava || !javaConfig.isUpdated()) {
            javaConfig.setInstallationDirectory(EsusConstants.JRE_INSTALLATION_PATH);

            JavaInstaller javaInstaller = new JavaInstaller(javaConfig);
            success = javaInstaller.install();
        }

        if (!success) {
            errors.add("Falha na preparação da JRE.");
        } else {
            // The registry always points at the "current" link under the bundled JRE path, even
            // when an up-to-date JRE was detected elsewhere.
            pecRegistry.setJreDirectory(IO.loadCanonicalPath(IO.combinePaths(EsusConstants.JRE_INSTALLATION_PATH, "current")));
            pecRegistry.setJreVersion(EsusConstants.JRE_VERSION.toString());
            pecRegistry.save();
        }

        if (success) {
            // Firewall rules are added for whatever JavaConfig.currentConfig reports after the
            // install.
            JavaCommander javaCommander = new JavaCommander(JavaConfig.currentConfig());
            javaCommander.addFirewallRules();
        }

        return success;
    }

    /**
     * The result of install is not checked and nothing is added to errors, so this step never
     * stops the queue.
     */
    private void prepareVcRedist() {
        VcRedistInstaller vcRedistInstaller = new VcRedistInstaller();
        vcRedistInstaller.install();
    }

    /**
     * Either installs, upgrades or reuses the bundled PostgreSQL, or records a custom database in
     * the registry. Each failure path adds to errors.
     */
    private boolean prepareDatabase() {
        boolean success = true;
        PostgresConfig postgresConfig = new PostgresConfig();
        boolean hasPostgres = postgresConfig.autodetect();
        boolean isInstall = EsusConfig.Action.INSTALL.equals(config.getAction());
        boolean isUpdate = EsusConfig.Action.UPDATE.equals(config.getAction());
        boolean isTraining = isInstall && EsusConfig.Type.TRAINING.equals(config.getType());
        // Examples: an install with customDatabase true and no server found needs no PostgreSQL; a
        // training install always needs it; an update needs it only when a server is already
        // detected.
        boolean needPostgres = hasPostgres || isTraining || isInstall && !Boolean.TRUE.equals(config.getCustomDatabase());
        boolean isBackupCreated = false;
        dumpPath = config.getRestoreDumpPath();
        // isTraining is true only for INSTALL, so every other action marks the registry as
        // production.
        pecRegistry.setProduction(!isTraining);
        pecRegistry.save();


        if (needPostgres) {

            // A current server is kept as it is; only its tools are deployed, and no backup or
            // restore happens.
            if (hasPostgres && postgresConfig.isUpdated()) {

                PostgresInstaller postgresInstaller = new PostgresInstaller(postgresConfig);
                postgresInstaller.deployTools();
                log.info("O PostgreSQL já está atualizado.");
            } else {

                if (hasPostgres) {
                    log.info("O PostgreSQL necessita ser atualizado...");
                    log.info("Criando backup [1]...");
                    // An outdated server is dumped before anything changes; an empty path means
                    // the dump failed, and the step stops.
                    dumpPath = createBackup(postgresConfig);
                    if (StringUtils.isEmpty(dumpPath)) {

                        errors.add("Não foi possível criar o backup do Banco de Dados da versão antiga do PostgreSQL.");
                        return false;
                    }
                    isBackupCreated = true;
                    log.info("Backup criado com sucesso.");
                    // The migration is tried on the old server first; on failure the dump is
                    // restored there so the old database is left as it was before the test.
                    if (!testMigration()) {
                        errors.add("Falha ao testar a migração no Banco de Dados antigo.");
                        if (!restoreBackup(postgresConfig, dumpPath)) {
                            errors.add("Não foi possível desfazer as alterações no Banco de Dados.");
                        }
                        return false;
                    }
                    log.info("Teste de migração ok.");
                }
                if (!hasPostgres && StringUtils.isEmpty(dumpPath)) {
                    // A new server gets a random superuser password instead of the built-in default,
                    // which a server of an earlier install may still carry. A restore keeps the
                    // default, because the restored database is validated with the install's
                    // database settings, which hold it.
                    postgresConfig.setPassword(PasswordUtils.generateRandomPassword(25, 30));
                }
                postgresConfig.setInstallationDirectory(EsusConstants.DATABASE_INSTALLATION_PATH);
                PostgresInstaller postgresInstaller = new PostgresInstaller(postgresConfig);
                success = postgresInstaller.install();

                if (success) {
                    pecRegistry.setPostgresDirectory(IO.loadCanonicalPath(IO.combinePaths(EsusConstants.DATABASE_INSTALLATION_PATH, "current")));
                    pecRegistry.setPostgresVersion(EsusConstants.POSTGRES_VERSION.toString());
                    pecRegistry.setCustomDatabase(false);
                    pecRegistry.setDatabasePassword(postgresConfig.getPassword());
                    pecRegistry.save();
                }

                // dumpPath is either the backup just taken from the old server or a restore file
                // given in the config.
                if (success && StringUtils.isNotEmpty(dumpPath)) {

                    // Marks the database as already present, so the createDb and second-backup
                    // steps below are skipped.
                    isBackupCreated = true;
                    log.info("Restaurando o backup " + dumpPath + " no postgres novo...");
                    success = restoreBackup(postgresConfig, dumpPath);
                    if (!success) errors.add("Não foi possível restaurar o arquivo de backup.");
                    // Validation runs only after a successful restore; its messages are copied
                    // into errors only when it failed.
                    success = success && validator.validateDatabase(config.getDatabaseConfig());

                    if (!success && !validator.getErrors().isEmpty()) {

                        errors.addAll(validator.getErrors());
                    }

                    if (!success) {

                        log.error("Não foi possível utilizar o arquivo backup. O PostgreSQL será removido...");
                        // The new server is removed and its registry entries are cleared, so later
                        // steps do not see a database that failed to restore.
                        new PostgresUninstaller(postgresConfig).uninstall();

                        pecRegistry.setPostgresDirectory(null);
                        pecRegistry.setPostgresVersion(null);
                        pecRegistry.setDatabasePassword(null);
                        pecRegistry.save();
                    }
                }
            }

            PostgresCommander commander = new PostgresCommander(postgresConfig);
            // An update without an earlier backup dumps the database here when the config asks for
            // it.
            if (success && isUpdate && !isBackupCreated && Boolean.TRUE.equals(config.getCreateDump())) {
                log.info("Criando backup [2]...");
                success = commander.dumpEsusDb();
            }

            // A fresh install with no restored data gets an empty "esus" database for the migrator
            // to fill.
            if (success && isInstall && !isBackupCreated) {
                success = commander.createDb("esus");
            }

        } else {
            log.info("O PostgreSQL não precisa ser instalado ou atualizado.");


            // Custom credentials are saved only when a connection URL is given; otherwise the
            // registry is left unchanged.
            if (config.getDatabaseConfig() != null && Boolean.TRUE.equals(config.getCustomDatabase())) {

                log.info("A instalação utiliza Banco de Dados próprio.");

                if(StringUtils.isNotEmpty(config.getDatabaseConfig().getConnectionUrl())) {

                    pecRegistry.setCustomDatabase(true);
                    pecRegistry.setDatabasePassword(config.getDatabaseConfig().getPassword());
                    pecRegistry.setDatabaseUsername(config.getDatabaseConfig().getUsername());
                    pecRegistry.setDatabaseUrl(config.getDatabaseConfig().getConnectionUrl());
                    pecRegistry.save();
                }
            }
        }

        // Added after any earlier, more specific message; the early returns above skip it.
        if (!success) {

            errors.add("Não foi possível preparar o Banco de Dados.");
        }

        return success;
    }

    private boolean restoreBackup(PostgresConfig postgresConfig, String dumpPath) {
        PostgresCommander commander = new PostgresCommander(postgresConfig);
        return commander.restoreDb(dumpPath, "esus");
    }

    /**
     * Returns the path of the new dump, or null when dumping fails; prepareDatabase treats an
     * empty result as failure.
     */
    private String createBackup(PostgresConfig postgresConfig) {

        IO.createPath(EsusConstants.DATABASE_BACKUP_PATH);
        PostgresCommander commander = new PostgresCommander(postgresConfig);

        if (commander.dumpEsusDb()) return commander.getLastDump();

        return null;
    }

    /**
     * Migrates whatever database the registry points at, which is still the old server at this
     * point.
     */
    private boolean testMigration() {
        MigratorConfig migratorConfig = new MigratorConfig();
        migratorConfig.setDatabaseConfig(DatabaseConfig.fromRegistry(pecRegistry));
        migratorConfig.setJavaConfig(javaConfig);

        MigratorCommander commander = new MigratorCommander(migratorConfig);
        return commander.migrate();
    }

    /**
     * The bundle receives the database settings and the credentials-changed flag from the
     * registry, so it sees passwords that prepareMigrator may just have replaced.
     */
    private boolean prepareWebserver() {
        BundleConfig bundleConfig = new BundleConfig();
        bundleConfig.setDatabaseConfig(DatabaseConfig.fromRegistry(pecRegistry));
        bundleConfig.setCredentialsChanged(pecRegistry.isCredentialsChanged());
        bundleConfig.setInstallationDirectory(EsusConstants.WEBSERVER_INSTALLATION_PATH);

        BundleInstaller bundleInstaller = new BundleInstaller(bundleConfig);
        boolean success = bundleInstaller.install();

        if (success) {
            pecRegistry.setWebserverDirectory(EsusConstants.WEBSERVER_INSTALLATION_PATH);
            pecRegistry.setWebserverVersion(EsusConstants.PEC_VERSION.toString());
            pecRegistry.setDirectory(EsusConstants.PEC_INSTALLATION_PATH);
            // The registry is marked successful only here, after the last install step.
            pecRegistry.setSuccess(true);
            pecRegistry.save();
        }

        return success;
    }

    /**
     * On success, the schema version read back from the database is stored, and then weak
     * passwords are replaced.
     */
    private boolean prepareMigrator() {

        MigratorConfig migratorConfig = new MigratorConfig();
        migratorConfig.setJavaConfig(javaConfig);
        migratorConfig.setDatabaseConfig(DatabaseConfig.fromRegistry(pecRegistry));

        MigratorCommander commander = new MigratorCommander(migratorConfig);
        boolean success = commander.migrate();

        if (success) {
            log.info("A migração terminou com sucesso.");

            DatabaseInspector databaseInspector = new DatabaseInspector();
            databaseInspector.inspect(migratorConfig.getDatabaseConfig());

            pecRegistry.setVersion(databaseInspector.getVersion());
            pecRegistry.save();

            enforceDbPasswordsPolicy();

        } else {

            errors.add("Falha ao migrar o Banco de Dados.");
        }

        return success;
    }

    /**
     * Applies only to the bundled, detected PostgreSQL; a custom database or a missing server is
     * left alone.
     */
    private void enforceDbPasswordsPolicy() {

        PostgresConfig postgresConfig = new PostgresConfig();

        if (pecRegistry.isCustomDatabase() || !postgresConfig.autodetect()) return;

        //Tentando atualizar as credenciais do banco de dados

        boolean needChangeDatabasePassword = StringUtils.length(pecRegistry.getDatabasePassword()) < 25;
        boolean needChangeReadonlyDatabasePassword = StringUtils.length(pecRegistry.getDatabaseReadonlyPassword()) < 25;

        // A password shorter than 25 characters is replaced; a null password has length 0, so it
        // is replaced too.
        if (!needChangeDatabasePassword && !needChangeReadonlyDatabasePassword) return;

        PostgresCommander commander = new PostgresCommander(postgresConfig);

        log.info("Atualizando as credenciais do Banco de Dados...");

        // Each password is saved to the registry only when the server accepted the change, so the
        // registry keeps working credentials.
        if (needChangeReadonlyDatabasePassword) {

            String newReadonlyPassword = PasswordUtils.generateRandomPassword(
                    25,
                    30
            );

            boolean readonlyPasswordUpdated = commander.changeUserPassword(postgresConfig.getReadonlyUsername(), newReadonlyPassword);

            if (readonlyPasswordUpdated) {

                pecRegistry.setDatabaseReadonlyPassword(newReadonlyPassword);
                log.info("A senha de leitura do Banco de Dados foi atualizada.");
            } else {
                log.warn("Não foi possível atualizar a senha de leitura do Banco de Dados.");
            }
        }

        if (needChangeDatabasePassword) {

            String newPassword = PasswordUtils.generateRandomPassword(
                    25,
                    30
            );

            boolean passwordUpdated = commander.changeUserPassword(postgresConfig.getUsername(), newPassword);

            if (passwordUpdated) {
                pecRegistry.setDatabasePassword(newPassword);
                log.info("A senha do Banco de Dados foi atualizada.");
            } else {
                log.warn("Não foi possível atualizar a senha do Banco de Dados.");
            }
        }

        // The flag is set whenever a change was attempted, even when both changes failed.
        pecRegistry.setCredentialsChanged(true);
        pecRegistry.save();
    }

    public boolean uninstall() {

        tasksQueue.clear();
        errors.clear();

        // Every weight is 1, so each removal gets about a third of the bar. A failed removal is
        // recorded in errors, which stops the removals after it.
        enqueueTask(() -> { if (!removePostgres()) errors.add("Falha ao remover o Banco de Dados."); }, "Banco de Dados", 1);
        enqueueTask(() -> { if (!removeJava()) errors.add("Falha ao remover a JRE."); }, "JRE", 1);
        enqueueTask(() -> { if (!removeBundle()) errors.add("Falha ao remover o Servidor de Aplicação."); }, "Servidor de Aplicação", 1);

        executeAll();


        // Each install directory is deleted only when the removals left it empty.
        if (IO.dirExists(EsusConstants.WEBSERVER_INSTALLATION_PATH) && IO.dirEmpty(EsusConstants.WEBSERVER_INSTALLATION_PATH)) {

            IO.delete(EsusConstants.WEBSERVER_INSTALLATION_PATH);
        }

        if (IO.dirExists(EsusConstants.JRE_INSTALLATION_PATH) && IO.dirEmpty(EsusConstants.JRE_INSTALLATION_PATH)) {

            IO.delete(EsusConstants.JRE_INSTALLATION_PATH);
        }

        if (IO.dirExists(EsusConstants.DATABASE_INSTALLATION_PATH) && IO.dirEmpty(EsusConstants.DATABASE_INSTALLATION_PATH)) {

            IO.delete(EsusConstants.DATABASE_INSTALLATION_PATH);
        }

        if (IO.dirExists(EsusConstants.PEC_INSTALLATION_PATH) && IO.dirEmpty(EsusConstants.PEC_INSTALLATION_PATH)) {

            IO.delete(EsusConstants.PEC_INSTALLATION_PATH);
        }

        // The registry file is deleted last, after the removals that may still read it, and kept
        // when a removal failed, so that the uninstall can be run again.
        if (errors.isEmpty() && IO.fileExists(PecRegistry.CONFIG_FILE)) {

            IO.delete(PecRegistry.CONFIG_FILE);
        }

        return errors.isEmpty();
    }

    /**
     * A bundle that is not detected counts as removed, and so do the database and JRE in the
     * methods below.
     */
    public boolean removeBundle() {
        BundleConfig bundleConfig = new BundleConfig();

        if (bundleConfig.autodetect()) {
            BundleUninstaller uninstaller = new BundleUninstaller(bundleConfig);
            return uninstaller.uninstall();
        }

        return true;
    }

    public boolean removePostgres() {
        PostgresConfig postgresConfig = new PostgresConfig();
        if (postgresConfig.autodetect()) {
            PostgresUninstaller uninstaller = new PostgresUninstaller(postgresConfig);
            return uninstaller.uninstall();
        }

        return true;
    }

    public boolean removeJava() {
        JavaConfig javaConfig = new JavaConfig();

        if (javaConfig.autodetect()) {
            JavaUninstaller uninstaller = new JavaUninstaller(javaConfig);
            return uninstaller.uninstall();
        }

        return true;
    }

    /**
     * The restore or backup dump used by the last prepareDatabase run.
     */
    public String getDumpPath() {
        return dumpPath;
    }

    /**
     * Returns the live list, which install and uninstall clear at their start.
     */
    public List<String> getErrors() {
        return errors;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Replaces the list that steps append to and that decides the result of install and uninstall.
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    /**
     * Reports progress for one task from its own thread: the bar creeps forward while the task
     * runs and is filled to the target once done is called.
     */
    @Data
    private class ProgressTask {

        ProgressListener progressListener;
        private int progress, targetProgress;
        /**
         * Written by one thread and read by the other, so these fields are volatile.
         */
        private volatile int progressTriggerTime;
        private volatile boolean done;
        private volatile boolean sentAllProgressMessages;
        private String startingMessage, workingMessage, doneMessage;

        public ProgressTask(int progress, int targetProgress, String startingMessage, String workingMessage, String doneMessage, ProgressListener progressListener) {
            this.progress = progress;
            this.targetProgress = targetProgress;
            this.startingMessage = startingMessage;
            this.workingMessage = workingMessage;
            this.doneMessage = doneMessage;
            this.progressListener = progressListener;
            this.progressTriggerTime = 20000;
        }


        /**
         * Resets done before starting the reporting thread, which runs operateProgress.
         */
        public void start() {
            this.done = false;
            new Thread(this::operateProgress).start();
        }

        /**
         * Busy-waits in 200 ms steps until operateProgress has sent its final message.
         */
        public void done() {
            this.done = true;
            while (!sentAllProgressMessages) sleep(200);
        }

        private void sleep(int ms) {
            sleep(ms, false);
        }

        /**
         * Sleeps in 100 ms slices, so 20000 ms is 200 slices; with abortIfDone it stops within
         * about 100 ms of done being set. An interrupt is ignored and the slice is retried.
         */
        private void sleep(int ms, boolean abortIfDone) {
            int remaining = ms;

            while (remaining > 0 && (!abortIfDone || !done)) {
                try {
                    Thread.sleep(100);
                    remaining -= 100;
                } catch (InterruptedException ignored) {

                }
            }
        }

        /**
         * Example: progress 30, target 67, with a task taking 65 s. The bar reaches 33 after three
         * 20 s ticks, then steps 33 to 67 at 100 ms each, with the done message on 67.
         */
        public void operateProgress() {

            if (progressListener != null) progressListener.onProgressChanged(progress, workingMessage);

            while (!done) {
                sleep(progressTriggerTime, true);
                // Stops one short of the target, so the final loop is the only place that reaches
                // it.
                if (progress + 1 < targetProgress && progressListener != null) {
                    progressListener.onProgressChanged(++progress, workingMessage);
                }
            }

            // Without a listener, this loop only counts up to the target without sleeping.
            while (progress <= targetProgress) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress, progress == targetProgress ? doneMessage : workingMessage);
                    sleep(100);
                }
                progress++;
            }

            this.sentAllProgressMessages = true;

        }
    }

    /**
     * One queued step: the action to run, the name shown in progress messages and its relative
     * weight.
     */
    @Data
    @AllArgsConstructor
    private class Task {

        private Runnable main;
        private String name;
        private double weight;


    }


}
