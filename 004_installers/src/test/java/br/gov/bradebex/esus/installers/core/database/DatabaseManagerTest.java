/*
 * Points a default database config at localhost port 1, where the test expects nothing to listen,
 * and checks that the failed connection shows up everywhere: testConnection gives false, query
 * gives null and update gives -1, each message prefixing the connection error, and
 * DatabaseInspector rejects the config.
 */
package br.gov.bradebex.esus.installers.core.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.gov.bradebex.esus.installers.core.refactor.inspector.DatabaseInspector;

import org.junit.jupiter.api.Test;

class DatabaseManagerTest {

    @Test
    void anUnreachableDatabaseKeepsItsConnectionErrorAndIsNotValid() {
        DatabaseConfig config = DatabaseConfig.createDefault(false);
        config.setConnectionUrl("jdbc:postgresql://localhost:1/esus");
        DatabaseManager manager = new DatabaseManager(config);

        assertFalse(manager.testConnection());
        // Kept so the later messages can be compared against it.
        String connectionError = manager.getLastErrorMessage();
        assertNull(manager.query("SELECT 1"));
        assertEquals("Erro ao executar a query: " + connectionError, manager.getLastErrorMessage());
        assertEquals(-1, manager.update("UPDATE TB_CONFIG_SISTEMA SET DS_TEXTO = DS_TEXTO"));
        assertEquals("Erro ao executar o update: " + connectionError, manager.getLastErrorMessage());

        assertFalse(new DatabaseInspector().inspect(config));
    }
}
