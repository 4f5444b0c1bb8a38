/*
 * Standalone entry point: main boots StandaloneApplication's configuration, not this annotated
 * class.
 */
package br.ufsc.bridge.pec.standalone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SpringBootServerStarter {

  public static void main(String[] args) {
    SpringApplication.run(StandaloneApplication.class, args);
  }

}
