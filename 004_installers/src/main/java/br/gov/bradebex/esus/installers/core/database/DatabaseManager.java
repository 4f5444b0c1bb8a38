/*
 * Runs JDBC table checks, queries and updates against the database a DatabaseConfig describes,
 * keeping one set of connection, statement and result open at a time. Each operation first calls
 * dispose to close the previous call's resources, so a ResultSet returned by query is usable only
 * until the next call or dispose. Failures are not thrown: they become null, -1 or false, with the
 * reason in lastErrorMessage.
 */
package br.gov.bradebex.esus.installers.core.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@RequiredArgsConstructor
public class DatabaseManager {
    // ------------------------- Atributos ---------------------------------------------

    @Getter
    @Setter
    @NonNull
    private DatabaseConfig config;

    /**
     * These hold the latest call's resources, kept open so query can hand back a live ResultSet.
     */
    private Statement statement;
    private ResultSet result;
    private Connection connection;

    /**
     * Set right after a connection opens, telling dispose there is something to close.
     */
    private boolean pendingDispose;

    @Getter
    private String lastErrorMessage;

    // --------------------------- Métodos -----------------------------------------------

    public void dispose() {
        // Resources are closed only once a call has opened a connection and set the flag.
        if (!pendingDispose) return;

        try {
            // update() não preenche o result, por isso cada recurso é verificado
            if (result != null) result.close();
            if (statement != null) statement.close();
            if (connection != null) connection.close();
        } catch (SQLException ignored) {
        }

        pendingDispose = false;
    }

    // --------------------------- Métodos Públicos ---------------------------------------

    public boolean hasError() {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(lastErrorMessage);
    }

    /**
     * Checking both cases covers databases that fold unquoted names to lowercase or to uppercase.
     * A failure on either lookup gives null, not false.
     */
    public Boolean tableExists(String name) {
        //Verifica se existe a tabela com o nome todo em lowercase e uppercase, onde se qualquer um for verdadeiro, então retorna sucesso
        Boolean lowerCheck = hasTable(name.toLowerCase());
        // The first lookup's result is closed by the dispose at the start of this second call.
        Boolean upperCheck = hasTable(name.toUpperCase());

        if (lowerCheck == null || upperCheck == null) {
            return null;
        }

        return lowerCheck || upperCheck;
    }

    private Boolean hasTable(String name) {
        // The connection and result opened here are closed by the next call or by dispose.
        dispose();

        try {
            connection = getConnection();
            pendingDispose = true;
            // Null catalog, schema and types leave the table name, which getTables treats as a
            // pattern, as the only filter.
            result = connection.getMetaData().getTables(null, null, name, null);
            return result.next();
        } catch (Exception e) {
            return null;
        }
    }

    public ResultSet query(String sql) {
        dispose();

        try {
            lastErrorMessage = "";
            connection = getConnection();
            pendingDispose = true;
            statement = connection.createStatement();
            // The statement and result stay open for the caller until the next call or dispose.
            result = statement.executeQuery(sql);
        } catch (Exception e) {
            // Without a connection, getConnection has already recorded why.
            lastErrorMessage = "Erro ao executar a query: " + (connection == null ? lastErrorMessage : e.getLocalizedMessage());
            result = null;
        }

        return result;
    }

    /**
     * Returns the affected row count, or -1 on failure with the reason in lastErrorMessage.
     */
    public int update(String sql) {
        dispose();

        try {
            lastErrorMessage = "";
            connection = getConnection();
            pendingDispose = true;
            statement = connection.createStatement();
            return statement.executeUpdate(sql);
        } catch (Exception e) {
            lastErrorMessage = "Erro ao executar o update: " + (connection == null ? lastErrorMessage : e.getLocalizedMessage());
            return -1;
        }
    }

    public boolean testConnection() {
        lastErrorMessage = "";

        // Checked first because getDriverName would otherwise pick the Oracle driver for an
        // unrecognised URL.
        if (config.getType() == null) {
            lastErrorMessage = "A URL de conexão deve começar com 'jdbc:postgresql' ou 'jdbc:oracle'";
            return false;
        } else {
            dispose();
            // The connection is opened only to prove it works and is closed at once. Success means
            // getConnection recorded no error.
            connection = getConnection();

            if (connection != null) {
                pendingDispose = true;
                dispose();
            }

            return org.apache.commons.lang3.StringUtils.isEmpty(lastErrorMessage);
        }
    }

    private Connection getConnection() {
        try {
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested.
            Class.forName(getDriverName());

            return DriverManager.getConnection(
                    config.getConnectionUrl(),
                    config.getUsername(),
                    config.getPassword()
            );

        } catch (Exception e) {
            lastErrorMessage = e.getLocalizedMessage();
            return null;
        }
    }

    private String getDriverName() {
        // Any type other than PostgreSQL, including null, maps to the Oracle driver.
        return DatabaseConfig.Type.PostgreSQL.equals(config.getType())
                ? "org.postgresql.Driver"
                : "oracle.jdbc.driver.OracleDriver";
    }
}
