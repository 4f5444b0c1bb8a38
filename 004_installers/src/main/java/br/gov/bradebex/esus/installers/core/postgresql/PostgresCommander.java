/*
 * Drives a PostgreSQL server by running its command-line tools from the install's bin directory
 * through the shared Shell, with PGPASSWORD set in the shell environment at construction. SQL goes
 * through psql with tuples-only unaligned output, so a single value can be compared as text.
 * Destructive steps first terminate sessions on the affected database. Service start and stop go
 * through ServiceCommander, and start waits for psql to answer.
 */
package br.gov.bradebex.esus.installers.core.postgresql;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.ServiceCommander;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PostgresCommander {
	/**
	 * Copying from template0 lets UTF8 be set whatever encoding template1 has.
	 */
	private static final String PG_CREATEDB = "createdb -h %s -E UTF8 -T template0 -p %d -U %s %s";
	/**
	 * -Fc reads the custom-format archive that dumpDb writes, -j 4 restores with four parallel
	 * jobs and -O skips ownership commands.
	 */
	private static final String PG_RESTORE = "pg_restore -h %s -p %d -U %s -Fc -j 4 -d \"%s\" -O \"%s\"";
	private static final String PG_DUMP = "pg_dump -h %s -p %d -U %s --format custom --blobs --encoding UTF8 "
			+ "--no-privileges --no-tablespaces --no-unlogged-table-data --file \"%s\" %s";
	private static final String PG_DROPDB = "dropdb -h %s -p %d -U %s --if-exists %s";
	/**
	 * -t prints only tuples and -A unaligned, so SELECT 1 yields just 1.
	 */
	private static final String PG_PSQL = "psql -h %s -p %d -U %s -tAc \"%s\"";
	/**
	 * Terminates every backend on the named database except the one running this query.
	 */
	private static final String QUERY_KILL_SESSIONS = "SELECT pg_terminate_backend(pg_stat_activity.pid) FROM pg_stat_activity "
			+ "WHERE pg_stat_activity.datname = '%s' AND pid <> pg_backend_pid()";
	private static final String QUERY_KILL_ALL_SESSIONS = "SELECT pg_terminate_backend(pg_stat_activity.pid) FROM pg_stat_activity";
	private static final String QUERY_CLONE_DB = "CREATE DATABASE %s WITH TEMPLATE %s OWNER %s";
	private static final String QUERY_RENAME_DB = "ALTER DATABASE %s RENAME TO %s";
	private static final String QUERY_SIZE_DB = "SELECT pg_database_size('%s')";
	private static final String QUERY_EXISTS_DB = "SELECT 1 from pg_database WHERE datname='%s'";
	private static final String QUERY_TEST_DB = "SELECT 1";
	private static final String QUERY_CHANGE_PASSWORD = "ALTER USER %s WITH ENCRYPTED PASSWORD '%s'";
	private static final int PG_START_WAIT_SECS = 90;

	private PostgresConfig config;
	private Shell shell;
	private ServiceCommander serviceCommander;
	/**
	 * Path of the last successful dump; dumpDb first resets it to empty, so a failed dump leaves
	 * it empty.
	 */
	private String lastDump;

	private PostgresCommander() {
	}

	public PostgresCommander(PostgresConfig config) {
		this.config = config;
		shell = Shell.getInstance();
		// The password reaches the client tools through the environment, not the command line.
		shell.getEnv().put("PGPASSWORD", this.config.getPassword());
		serviceCommander = new ServiceCommander();
		serviceCommander.setServiceName(this.config.getServiceId());
	}

	public boolean createDb(String name) {
		String cmd = String.format(PG_CREATEDB, config.getHostname(), config.getPort(), config.getUsername(), name);
		return shell.run(getBinPath(), getMultiCmd(cmd)).hadSuccess();
	}

	public boolean restoreDb(String dump, String database) {
		if (!IO.fileExists(dump)) {
			log.error("Impossível restaurar pois o arquivo " + dump + " não foi encontrado. ");
			return false;
		}
		// The target is dropped and created empty before restoring, so its previous data is gone
		// even if pg_restore then fails.
		recreateDb(database);
		String cmd = String.format(PG_RESTORE, config.getHostname(), config.getPort(), config.getUsername(), database,
				dump);
		return shell.run(getBinPath(), getMultiCmd(cmd)).hadSuccess();
	}

	/**
	 * On Unix a ./ prefix makes the shell run the tool from the working directory, which callers
	 * pair with getBinPath, instead of searching PATH.
	 */
	private String getMultiCmd(String cmd) {
		return (Environment.isUnix() ? "./" : "") + cmd;
	}

	// Duplica aspas simples para uso seguro dentro de um literal SQL
	private String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The result reflects only createDb; a failed drop is ignored, and createdb then fails if the
	 * database still exists.
	 */
	public boolean recreateDb(String database) {
		dropDb(database);
		return createDb(database);
	}

	/**
	 * Realiza um "dump" do banco através do comando pg_dump do PostgreSQL usando o
	 * formato customizado do próprio banco.
	 */
	public boolean dumpDb(String database, String file) {
		lastDump = "";
		killDbSessions(database);
		String cmd = String.format(PG_DUMP, config.getHostname(), config.getPort(), config.getUsername(), file,
				database);
		// Success needs both a successful run and the output file existing; only then is lastDump
		// set.
		boolean success = shell.run(getBinPath(), getMultiCmd(cmd)).hadSuccess() && IO.fileExists(file);

		if (success) {
			lastDump = file;
		}

		return success;
	}

	public boolean dropDb(String name) {
		// Sessions are terminated first because dropdb refuses a database with active connections;
		// --if-exists makes a missing database not an error.
		killDbSessions(name);
		String cmd = String.format(PG_DROPDB, config.getHostname(), config.getPort(), config.getUsername(), name);
		return shell.run(getBinPath(), getMultiCmd(cmd)).hadSuccess();
	}

	public boolean executeSqlAndReturnSuccess(String sql) {
		return executeSql(sql).hadSuccess();
	}

	public ProcessOutput executeSql(String sql) {
		String cmd = String.format(PG_PSQL, config.getHostname(), config.getPort(), config.getUsername(), sql);
		return shell.run(getBinPath(), getMultiCmd(cmd));
	}

	/**
	 * CREATE DATABASE WITH TEMPLATE needs no other sessions on the source, hence the kill; without
	 * replaceTarget an existing target makes the statement fail.
	 */
	public boolean cloneDb(String source, String target, boolean replaceTarget) {
		killDbSessions(source);

		if (replaceTarget) {
			dropDb(target);
		}

		return executeSqlAndReturnSuccess(String.format(QUERY_CLONE_DB, target, source, config.getUsername()));
	}

	public long sizeDb(String name) {
		// -1 means the size is unknown, either because psql failed or because it printed something
		// that is not a number.
		long size = -1;
		ProcessOutput processOutput = executeSql(String.format(QUERY_SIZE_DB, escapeLiteral(name)));
		if (processOutput.hadSuccess()) {
			try {
				size = Long.parseLong(processOutput.getOutput());
			} catch (NumberFormatException e) {
				// saída não numérica: mantém -1
			}
		}
		return size;
	}

	public boolean existsDb(String name) {
		ProcessOutput processOutput = executeSql(String.format(QUERY_EXISTS_DB, escapeLiteral(name)));
		// Output is exactly 1 when the row exists and empty otherwise; a psql failure also gives
		// false.
		return processOutput.hadSuccess() && "1".equals(processOutput.getOutput());
	}

	public boolean renameDb(String name, String newName) {
		killDbSessions(name);
		String query = String.format(QUERY_RENAME_DB, name, newName);
		return executeSqlAndReturnSuccess(query);
	}

	public boolean changeUserPassword(String username, String newPassword) {
		String query = String.format(QUERY_CHANGE_PASSWORD, username, escapeLiteral(newPassword));
		return executeSqlAndReturnSuccess(query);
	}

	public boolean cloneDb(String source, String target) {
		return cloneDb(source, target, true);
	}

	public boolean killDbSessions(String databaseName) {
		return executeSqlAndReturnSuccess(String.format(QUERY_KILL_SESSIONS, escapeLiteral(databaseName)));
	}

	public boolean killAllSessions() {
		return executeSqlAndReturnSuccess(QUERY_KILL_ALL_SESSIONS);
	}

	public boolean start() {
		ServiceCommander commander = new ServiceCommander();
		commander.setServiceName(config.getServiceId());
		commander.start();
		// Success needs psql to answer within PG_START_WAIT_SECS retries and the configured TCP
		// port to be in use.
		return waitStart(PG_START_WAIT_SECS) && NetworkUtils.isTcpPortInUse(config.getPort());
	}

	public boolean dumpEsusDb() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The yyyyMMddHHmmss prefix makes backup names sort by time.
		String dumpName = dateFormat.format(new Date()) + "-esus-postgres.backup";
		String dumpPath = IO.combinePaths(EsusConstants.DATABASE_BACKUP_PATH, dumpName);
		IO.createPath(EsusConstants.DATABASE_BACKUP_PATH);

		log.info("Iniciando o backup do banco de dados...");
		if (!dumpDb("esus", dumpPath)) {
			log.error("Não foi possível realizar o backup do banco de dados.");
			return false;
		}
		log.info("O backup do banco de dados foi concluído.");

		return true;
	}

	public boolean restart() {
		// The results of stop and start are not checked; the return reflects only the final wait
		// and port check.
		stop();
		start();
		return waitStart(PG_START_WAIT_SECS) && NetworkUtils.isTcpPortInUse(config.getPort());
	}

	private boolean waitStart(int seconds) {
		log.info("Aguandando o PostgresSQL iniciar...");
		boolean pSQLConnection = false;
		int remaining = seconds;
		String error = "";
		String portQuestion = config.getPort() + "?";

		// Each pass runs SELECT 1 and retries, after a one-second sleep, only while the error
		// mentions the port followed by "?" or a starting-up message in English or Portuguese. It
		// stops at once on success or on any other error, so with 90 seconds a server still
		// starting is polled up to 90 times.
		while (!pSQLConnection && remaining-- > 0) {
			ProcessOutput processOutput = executeSql(QUERY_TEST_DB);
			pSQLConnection = processOutput.hadSuccess() && "1".equals(processOutput.getOutput());
			error = processOutput.getError();

			if (!pSQLConnection
					&& (error.contains(portQuestion) || error.contains("starting up") || error.contains("iniciando"))) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} else {
				break;
			}
		}

		if (pSQLConnection) {
			log.info("PostgresSQL iniciado com sucesso.");
		} else {
			log.error("Não foi possível iniciar o PostgresSQL.");
		}

		return pSQLConnection;
	}

	public boolean stop() {
		// Sessions are terminated before the service stops; success means the port is no longer in
		// use.
		killAllSessions();
		serviceCommander.stop();
		return !NetworkUtils.isTcpPortInUse(config.getPort());
	}

	public boolean testConnection() {
		log.info("Testando acesso ao PostgreSQL...");
		ProcessOutput processOutput = executeSql(QUERY_TEST_DB);
		boolean pSQLConnection = processOutput.hadSuccess() && "1".equals(processOutput.getOutput());
		if (pSQLConnection) {
			log.info("acesso via psql: OK.");
		} else {
			log.error("acesso via psql: Falhou." + processOutput.getError());
		}

		return pSQLConnection;
	}

	private String getBinPath() {
		return IO.combinePaths(config.getInstallationDirectory(), "bin");
	}

	public String getLastDump() {
		return lastDump;
	}
}
