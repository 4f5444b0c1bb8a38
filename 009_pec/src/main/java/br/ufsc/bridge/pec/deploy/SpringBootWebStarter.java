/*
 * Starts the backend when packaged as a WAR and deployed to an external servlet container, instead
 * of an embedded server.
 */
package br.ufsc.bridge.pec.deploy;

import br.ufsc.bridge.pec.backend.BackendApplication;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class SpringBootWebStarter extends SpringBootServletInitializer {
  @Override
  protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
    // Activates the jboss profile, so beans and property files bound to it apply.
    return application.profiles("jboss").sources(BackendApplication.class);
  }
}
