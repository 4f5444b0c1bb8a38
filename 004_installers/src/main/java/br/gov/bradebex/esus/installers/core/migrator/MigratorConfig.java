/*
 * Lombok @Data holder pairing database settings for MigratorCommander with a Java configuration.
 */
package br.gov.bradebex.esus.installers.core.migrator;

import br.gov.bradebex.esus.installers.core.database.DatabaseConfig;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;

import lombok.Data;

@Data
public class MigratorConfig {
	private DatabaseConfig databaseConfig;
	private JavaConfig javaConfig;
}
