/*
 * Holds connection and service settings for the bundled PostgreSQL, starting from built-in
 * defaults for host, port 5433, user, service name, version and directory. autodetect overwrites
 * the version and directory from the PEC registry, and only for a detected non-custom database it
 * replaces the passwords the registry holds. isUpdated requires an exact version match.
 */
package br.gov.bradebex.esus.installers.core.postgresql;

import br.gov.bradebex.esus.installers.core.EsusConstants;
import br.gov.bradebex.esus.installers.core.common.InstallerConfig;
import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;
import br.gov.bradebex.esus.installers.core.system.Environment;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import org.apache.commons.lang3.StringUtils;

public class PostgresConfig extends InstallerConfig {
	private String hostname = "localhost";
	private String username = "postgres";
	private String password = "esus";
	private String readonlyUsername = "esus_leitura";
	private String readonlyPassword = "esus";
	private String serviceId = "e-SUS-AB-PostgreSQL";
	private int port = 5433;

	/**
	 * These defaults point to the expected version in a fixed Linux path until autodetect replaces
	 * them.
	 */
	public PostgresConfig() {
		this.version = EsusConstants.POSTGRES_VERSION;
		this.installationDirectory = "/opt/e-SUS/database/PostgreSQL/9.6";
	}

	private boolean isValidPostgres(String path) {
		String postgresBinary = "postgres" + (Environment.isWindows() ? ".exe" : "");	
		return IO.fileExists(IO.combinePaths(path, "bin", postgresBinary)) &&
				IO.fileExists(IO.combinePaths(path, "data", "PG_VERSION"));
	}

	@Override
	public boolean autodetect(String rootPath) {
		PecRegistry registry = PecRegistry.load();
		if(registry != null) {
			// An empty registry version leaves version null, which fails detection; version and
			// directory are overwritten even then.
			this.version = StringUtils.isNotEmpty(registry.getPostgresVersion()) ? new Version(registry.getPostgresVersion()) : null;
			this.installationDirectory = registry.getPostgresDirectory();
			// A registry marked as a custom database counts as not detected, so its passwords are
			// not read.
			boolean detected = this.version != null && !registry.isCustomDatabase();
			
			if(!detected) {
				return false;
			}
			
			// A registry password replaces the default only when non-empty.
			if(StringUtils.isNotEmpty(registry.getDatabasePassword())) {
				password = registry.getDatabasePassword();
			}
			if(StringUtils.isNotEmpty(registry.getDatabaseReadonlyPassword())) {
				readonlyPassword = registry.getDatabaseReadonlyPassword();
			}
			
			return detected;
		}
		
		return false;
	}
	
	@Override
	public boolean isUpdated() {
		// Unlike PecConfig, only a version equal to POSTGRES_VERSION counts as updated, so a newer
		// one returns false.
		return EsusConstants.POSTGRES_VERSION.equals(version);
	}
	
	public String getHostname() {
		return hostname;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public String getReadonlyUsername() {
		return readonlyUsername;
	}
	public String getReadonlyPassword() {
		return readonlyPassword;
	}
	public String getServiceId() {
		return serviceId;
	}
	public int getPort() {
		return port;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setReadonlyUsername(String readonlyUsername) {
		this.readonlyUsername = readonlyUsername;
	}
	public void setReadonlyPassword(String readonlyPassword) {
		this.readonlyPassword = readonlyPassword;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public void setPort(int port) {
		this.port = port;
	}
}
