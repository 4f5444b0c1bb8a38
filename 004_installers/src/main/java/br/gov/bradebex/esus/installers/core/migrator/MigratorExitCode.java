/*
 * Maps each migration outcome to the integer exit code that MigratorCommander compares against the
 * child process's result.
 */
package br.gov.bradebex.esus.installers.core.migrator;

public enum MigratorExitCode {
	MIGRATION_SUCCESS(0),
	MIGRATION_ERROR(1),
	WRONG_VERSION_ERROR(2),
	CONNECTION_ERROR(3),
	PENDING_PROCESSING_ERROR(4),
	UNEXPECTED_QUERY_ERROR(5),
	VERIFY_SUCCESS_CREATE(6),
	VERIFY_SUCCESS_UPDATE(7);
	
	private int code;
	MigratorExitCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
}
