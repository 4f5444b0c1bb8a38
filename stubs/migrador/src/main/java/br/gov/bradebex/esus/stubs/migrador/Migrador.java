/*
 * Stand-in for the database migrator (migrador.jar) that the installer runs: not the real program.
 * It creates or updates only the part of the schema the installer reads (TB_CONFIG_SISTEMA,
 * TB_PRONTUARIO.ST_CIDADAO_PROCESSADO and the read-only role) and answers with the installer's
 * MigratorExitCode values.
 */
package br.gov.bradebex.esus.stubs.migrador;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Migrador {

    // Códigos de saída lidos pelo instalador (MigratorExitCode)
    static final int MIGRATION_SUCCESS = 0;
    static final int MIGRATION_ERROR = 1;
    static final int WRONG_VERSION_ERROR = 2;
    static final int CONNECTION_ERROR = 3;
    static final int PENDING_PROCESSING_ERROR = 4;
    static final int UNEXPECTED_QUERY_ERROR = 5;
    static final int VERIFY_SUCCESS_CREATE = 6;
    static final int VERIFY_SUCCESS_UPDATE = 7;

    // Nome fixo, o mesmo de PostgresConfig; a senha é definida pelo instalador depois da migração
    private static final String READONLY_ROLE = "esus_leitura";

    private static final String[] DDL = {
            "CREATE TABLE IF NOT EXISTS TB_CONFIG_SISTEMA (CO_CONFIG_SISTEMA VARCHAR(60) PRIMARY KEY, "
                    + "DS_TEXTO VARCHAR(4000), DS_INTEIRO INTEGER)",
            "CREATE TABLE IF NOT EXISTS TB_PRONTUARIO (CO_SEQ_PRONTUARIO BIGSERIAL PRIMARY KEY)",
            "ALTER TABLE TB_PRONTUARIO ADD COLUMN IF NOT EXISTS ST_CIDADAO_PROCESSADO SMALLINT NOT NULL DEFAULT 1"
    };
    private static final String[] GRANTS = {
            "GRANT USAGE ON SCHEMA public TO " + READONLY_ROLE,
            "GRANT SELECT ON ALL TABLES IN SCHEMA public TO " + READONLY_ROLE,
            "ALTER DEFAULT PRIVILEGES IN SCHEMA public GRANT SELECT ON TABLES TO " + READONLY_ROLE
    };
    private static final String INSERT_CONFIG = "INSERT INTO TB_CONFIG_SISTEMA (CO_CONFIG_SISTEMA, DS_TEXTO, DS_INTEIRO) "
            + "VALUES (?, ?, ?) ON CONFLICT (CO_CONFIG_SISTEMA) DO NOTHING";
    private static final String UPSERT_VERSION = "INSERT INTO TB_CONFIG_SISTEMA (CO_CONFIG_SISTEMA, DS_TEXTO) "
            + "VALUES ('VERSAOBANCODADOS', ?) ON CONFLICT (CO_CONFIG_SISTEMA) DO UPDATE SET DS_TEXTO = EXCLUDED.DS_TEXTO";

    public static void main(String[] args) {
        System.exit(run(args));
    }

    static int run(String[] args) {
        Map<String, String> params = new HashMap<>();
        Set<String> flags = new HashSet<>();
        for (String arg : args) {
            int separator = arg.indexOf('=');
            if (separator > 0) {
                params.put(arg.substring(0, separator), arg.substring(separator + 1));
            } else {
                flags.add(arg);
            }
        }
        String url = params.get("-url"), username = params.get("-username"), password = params.get("-password");
        if (url == null || username == null || password == null) {
            System.err.println("Uso: java -jar migrador.jar -url=<jdbc url> -username=<usuário> -password=<senha> [-treinamento] [-verify]");
            return MIGRATION_ERROR;
        }
        boolean training = flags.contains("-treinamento"), verifyOnly = flags.contains("-verify");

        String version = Migrador.class.getPackage().getImplementationVersion();
        if (parseVersion(version) == null) {
            System.err.println("Versão do migrador não encontrada no manifesto do jar.");
            return MIGRATION_ERROR;
        }

        Connection connection;
        try {
            connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            System.err.println("Falha ao conectar ao banco de dados: " + e.getMessage());
            return CONNECTION_ERROR;
        }

        try (connection) {
            boolean exists;
            String databaseVersion = null;
            boolean pending = false;
            try {
                exists = tableExists(connection, "tb_config_sistema");
                if (exists) {
                    databaseVersion = readVersion(connection);
                    pending = parseVersion(databaseVersion) != null && compare(databaseVersion, version) < 0
                            && tableExists(connection, "tb_prontuario") && countPending(connection) > 0;
                }
            } catch (SQLException e) {
                System.err.println("Falha ao consultar o banco de dados: " + e.getMessage());
                return UNEXPECTED_QUERY_ERROR;
            }

            if (exists) {
                if (parseVersion(databaseVersion) == null) {
                    System.err.println("Versão do banco de dados ausente ou inválida: " + databaseVersion);
                    return WRONG_VERSION_ERROR;
                }
                if (compare(databaseVersion, version) > 0) {
                    System.err.printf("O banco de dados (versão %s) é mais novo que o migrador (versão %s).%n", databaseVersion, version);
                    return WRONG_VERSION_ERROR;
                }
                if (pending) {
                    System.err.println("Existe processamento de dados pendente (TB_PRONTUARIO.ST_CIDADAO_PROCESSADO = 0).");
                    return PENDING_PROCESSING_ERROR;
                }
            }

            if (verifyOnly) {
                System.out.println(!exists
                        ? String.format("O banco de dados será criado na versão %s.", version)
                        : compare(databaseVersion, version) < 0
                        ? String.format("O banco de dados será atualizado da versão %s para a versão %s.", databaseVersion, version)
                        : String.format("O banco de dados já está na versão %s.", version));
                return exists ? VERIFY_SUCCESS_UPDATE : VERIFY_SUCCESS_CREATE;
            }

            try {
                migrate(connection, version, training);
            } catch (SQLException e) {
                System.err.println("Falha na migração: " + e.getMessage());
                return MIGRATION_ERROR;
            }
            System.out.println(!exists
                    ? String.format("O banco de dados foi criado na versão %s%s.", version, training ? " (treinamento)" : "")
                    : compare(databaseVersion, version) < 0
                    ? String.format("O banco de dados foi atualizado da versão %s para a versão %s.", databaseVersion, version)
                    : String.format("O banco de dados já está na versão %s.", version));
            return MIGRATION_SUCCESS;
        } catch (SQLException e) {
            System.err.println("Falha ao fechar a conexão: " + e.getMessage());
            return MIGRATION_ERROR;
        }
    }

    /**
     * Every step is idempotent and runs in one transaction: a database already at this version is
     * left as it is, and the TREINAMENTO row keeps the value set when the database was created.
     */
    private static void migrate(Connection connection, String version, boolean training) throws SQLException {
        connection.setAutoCommit(false);
        try (Statement statement = connection.createStatement()) {
            for (String ddl : DDL) {
                statement.execute(ddl);
            }
            try (PreparedStatement insert = connection.prepareStatement(INSERT_CONFIG)) {
                insert.setString(1, "TREINAMENTO");
                insert.setNull(2, java.sql.Types.VARCHAR);
                insert.setInt(3, training ? 1 : 0);
                insert.executeUpdate();
                insert.setString(1, "LINKINSTALACAO");
                insert.setNull(3, java.sql.Types.INTEGER);
                insert.executeUpdate();
            }
            try (PreparedStatement upsert = connection.prepareStatement(UPSERT_VERSION)) {
                upsert.setString(1, version);
                upsert.executeUpdate();
            }
            if (!roleExists(connection)) {
                statement.execute("CREATE ROLE " + READONLY_ROLE + " LOGIN");
            }
            for (String grant : GRANTS) {
                statement.execute(grant);
            }
            connection.commit();
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        }
    }

    private static boolean tableExists(Connection connection, String name) throws SQLException {
        try (PreparedStatement query = connection.prepareStatement("SELECT to_regclass(?) IS NOT NULL")) {
            query.setString(1, name);
            try (ResultSet result = query.executeQuery()) {
                return result.next() && result.getBoolean(1);
            }
        }
    }

    private static boolean roleExists(Connection connection) throws SQLException {
        try (PreparedStatement query = connection.prepareStatement("SELECT 1 FROM pg_roles WHERE rolname = ?")) {
            query.setString(1, READONLY_ROLE);
            try (ResultSet result = query.executeQuery()) {
                return result.next();
            }
        }
    }

    private static String readVersion(Connection connection) throws SQLException {
        try (Statement query = connection.createStatement();
             ResultSet result = query.executeQuery("SELECT DS_TEXTO FROM TB_CONFIG_SISTEMA WHERE CO_CONFIG_SISTEMA = 'VERSAOBANCODADOS'")) {
            return result.next() ? result.getString("DS_TEXTO") : null;
        }
    }

    private static int countPending(Connection connection) throws SQLException {
        try (Statement query = connection.createStatement();
             ResultSet result = query.executeQuery("SELECT COUNT(*) FROM TB_PRONTUARIO WHERE ST_CIDADAO_PROCESSADO = 0")) {
            return result.next() ? result.getInt(1) : 0;
        }
    }

    // Primeiro número pontuado do texto, ex.: "5.4.0" -> [5, 4, 0]; null se não houver
    private static int[] parseVersion(String text) {
        Matcher matcher = text == null ? null : Pattern.compile("\\d+(\\.\\d+)*").matcher(text);
        if (matcher == null || !matcher.find()) {
            return null;
        }
        try {
            String[] parts = matcher.group().split("\\.");
            int[] numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
            return numbers;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Partes ausentes contam como zero: "5.4" == "5.4.0"
    private static int compare(String a, String b) {
        int[] x = parseVersion(a), y = parseVersion(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
