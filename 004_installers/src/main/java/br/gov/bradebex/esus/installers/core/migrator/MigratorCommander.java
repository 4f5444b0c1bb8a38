/*
 * Runs the external migration jar with a detected JVM, passing the connection URL, credentials and
 * optional flags, and returns the child process's exit code. verify and migrate share one private
 * method that builds the argument string.
 */
package br.gov.bradebex.esus.installers.core.migrator;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MigratorCommander {

	private MigratorConfig config;
	
	/**
	 * Returns the raw exit code of a -verify run, so callers can tell apart outcomes such as
	 * VERIFY_SUCCESS_CREATE (6) and VERIFY_SUCCESS_UPDATE (7).
	 */
	public int verify() {
		return migrateAndGetExitCode(true);		
	}
	
	/**
	 * True only for MIGRATION_SUCCESS (0); any other code gives false, including the 1 returned
	 * when no JRE is found.
	 */
	public boolean migrate() {
		return MigratorExitCode.MIGRATION_SUCCESS.getCode() == migrateAndGetExitCode(false);
	}
	
	private int migrateAndGetExitCode(boolean verifyOnly) {
		log.info(config.toString());
		
		JavaConfig javaConfig = new JavaConfig();
		if(javaConfig.autodetect(IO.loadParent(EsusConstants.JRE_INSTALLATION_PATH))) {
			DatabaseConfig databaseConfig = config.getDatabaseConfig();
			JavaCommander javaCommander = new JavaCommander(javaConfig);
			
			String args = String.format("-jar \"%s\" -url=\"%s\" -username=\"%s\" -password=\"%s\"", 
					IO.combinePaths(EsusConstants.CONTAINER_DATABASE_PATH, "migrador.jar"), databaseConfig.getConnectionUrl(), databaseConfig.getUsername(), 
					databaseConfig.getPassword());
			
			if(config.getDatabaseConfig().isTraining()) {
				args += " -treinamento";
			}
			
			if(verifyOnly) {
				args += " -verify"; 
			}
			return javaCommander.run(args).getExitCode();
		}
		else {
			log.error("Erro inesperado: JRE não encontrada.");
			return MigratorExitCode.MIGRATION_ERROR.getCode();
		}
	}
	
	public MigratorCommander(MigratorConfig config) {
		this.config = config;
	}
}
