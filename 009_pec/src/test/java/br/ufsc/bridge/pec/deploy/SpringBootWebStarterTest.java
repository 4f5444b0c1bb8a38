/*
 * Starts an embedded Tomcat over an empty web application folder and checks that the container
 * itself finds and starts the Spring application from the test classpath. The test expects the
 * profile "jboss" to be active. It also expects the running application to answer a JSON request
 * for "/" with a 404 error body that names that path.
 */
package br.ufsc.bridge.pec.deploy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

class SpringBootWebStarterTest {

  @TempDir
  Path pasta;

  @Test
  void containerFindsTheStarterAndBringsTheApplicationUpWithProfileJboss() throws Exception {
    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(pasta.toString());
    // Port 0 lets the system pick a free port, which is read back from the connector when the
    // request is built.
    tomcat.setPort(0);
    // This skips Tomcat's default servlet and JSP setup, so any answer for "/" comes from what the
    // application registered.
    tomcat.setAddDefaultWebXmlToWebapp(false);
    Context context = tomcat.addWebapp("", Files.createDirectories(pasta.resolve("webapp")).toString());
    // the application's classes lie in a classpath folder, not in WEB-INF: scan folders, skip jars
    StandardJarScanner scanner = (StandardJarScanner) context.getJarScanner();
    scanner.setScanAllDirectories(true);
    scanner.setJarScanFilter((type, name) -> !name.endsWith(".jar"));
    // Spring's servlet environment exposes context parameters as properties, which gives the
    // application the datasource URL it needs to start.
    context.addParameter("spring.datasource.url", "jdbc:postgresql://localhost:5433/esus");
    tomcat.start();
    try {
      WebApplicationContext application = WebApplicationContextUtils
          .getRequiredWebApplicationContext(context.getServletContext());
      assertArrayEquals(new String[] {"jboss"}, application.getEnvironment().getActiveProfiles());
      HttpResponse<String> response = HttpClient.newHttpClient().send(
          HttpRequest.newBuilder(URI.create("http://localhost:" + tomcat.getConnector().getLocalPort() + "/"))
              .header("Accept", "application/json").build(),
          HttpResponse.BodyHandlers.ofString());
      assertEquals(404, response.statusCode());
      assertTrue(response.body().contains("\"path\":\"/\""), response.body());
    } finally {
      tomcat.stop();
      tomcat.destroy();
    }
  }
}
