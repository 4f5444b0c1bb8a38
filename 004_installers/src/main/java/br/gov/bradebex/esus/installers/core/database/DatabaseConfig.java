/*
 * Holds database connection settings: a URL, a read-write login, a read-only login and a training
 * flag. fromRegistry starts from built-in defaults and overlays what the registry provides. The
 * type and driver come from the URL prefix.
 */
package br.gov.bradebex.esus.installers.core.database;

import br.gov.bradebex.esus.installers.core.refactor.PecRegistry;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class DatabaseConfig {
    private String connectionUrl;
    private String username;
    private String password;

    private String readonlyUsername;
    private String readonlyPassword;

    private boolean training = false;

    // ---------------------------- Enumeration -----------------------------------

    public enum Type {
        PostgreSQL, Oracle
    }

    // ---------------------------- Métodos públicos ------------------------------

    public static DatabaseConfig fromRegistry(PecRegistry registry) {
        if (registry == null) return null;

        // Any non-production registry yields a training configuration.
        DatabaseConfig databaseConfig = createDefault(!registry.isProduction());

        // Empty registry passwords keep the default passwords instead of clearing them.
        if (StringUtils.isNotEmpty(registry.getDatabasePassword())) {
            databaseConfig.setPassword(registry.getDatabasePassword());
        }

        if (StringUtils.isNotEmpty(registry.getDatabaseReadonlyPassword())) {
            databaseConfig.setReadonlyPassword(registry.getDatabaseReadonlyPassword());
        }

        // Only a custom database replaces the URL and main username; the read-only username always
        // stays the default.
        if (registry.isCustomDatabase()) {
            databaseConfig.setConnectionUrl(registry.getDatabaseUrl());
            databaseConfig.setUsername(registry.getDatabaseUsername());
        }
        
        return databaseConfig;
    }

    /**
     * These are the local PostgreSQL defaults that isDefault and isLegacyDefault compare against.
     */
    public static DatabaseConfig createDefault(boolean training) {
        DatabaseConfig databaseConfig = new DatabaseConfig();

        databaseConfig.setConnectionUrl("jdbc:postgresql://localhost:5433/esus");
        databaseConfig.setUsername("postgres");
        databaseConfig.setPassword("esus");
        databaseConfig.setReadonlyUsername("esus_leitura");
        databaseConfig.setReadonlyPassword("esus");
        databaseConfig.setTraining(training);

        return databaseConfig;
    }

    @JsonIgnore
    public Type getType() {
        if (connectionUrl != null) {
            // The prefix test ignores case, so "JDBC:PostgreSQL:..." counts as PostgreSQL. Any
            // other prefix, or a null URL, gives null.
            if (connectionUrl.toLowerCase().startsWith("jdbc:postgresql")) {
                return Type.PostgreSQL;
            }

            if (connectionUrl.toLowerCase().startsWith("jdbc:oracle")) {
                return Type.Oracle;
            }
        }

        return null;
    }

    @JsonIgnore
    public boolean isLegacyDefault() {
        // Unlike isDefault, this also requires the default password to be unchanged.
        return  "jdbc:postgresql://localhost:5433/esus".equals(connectionUrl)
                && "postgres".equals(username)
                && "esus".equals(password);
    }

    @JsonIgnore
    public boolean isDefault() {
        return  "jdbc:postgresql://localhost:5433/esus".equals(connectionUrl)
                && "postgres".equals(username);
    }

    public String getDriverName() {
        // An unknown type gives null rather than a driver name.
        if (getType() == null) return null;

        return Type.PostgreSQL.equals(getType())
                ? "org.postgresql.Driver"
                : "oracle.jdbc.driver.OracleDriver";
    }

}
