package br.ufsc.bridge.pec.backend;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration root of the web application; alone in the servlet container, imported by
 * StandaloneApplication. Spring Boot merges the exclusions of every @EnableAutoConfiguration, so
 * StandaloneApplication's exclusion of Liquibase still holds.
 */
@Configuration
@EnableAutoConfiguration
public class BackendApplication {

}
