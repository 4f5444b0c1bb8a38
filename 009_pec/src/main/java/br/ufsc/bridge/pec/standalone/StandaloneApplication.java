/*
 * Merges the BackendApplication and EsusStandaloneApplication configurations into one standalone
 * context, with Spring Boot auto-configuration turned on.
 */
package br.ufsc.bridge.pec.standalone;

import br.ufsc.bridge.esus.EsusStandaloneApplication;
import br.ufsc.bridge.pec.backend.BackendApplication;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.liquibase.LiquibaseAutoConfiguration;
import org.springframework.context.annotation.Import;

@Import({BackendApplication.class, EsusStandaloneApplication.class})
@EnableAutoConfiguration(exclude= {LiquibaseAutoConfiguration.class})
public class StandaloneApplication {

}
