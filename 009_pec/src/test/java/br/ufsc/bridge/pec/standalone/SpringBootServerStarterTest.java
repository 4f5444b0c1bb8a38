/*
 * Launches SpringBootServerStarter in a child JVM whose working folder holds
 * config/application.properties with a PostgreSQL datasource. The test then checks the child's log
 * to confirm that the Hikari pool received that URL. It also checks that the server answers a JSON
 * 404 for "/" on the chosen port. The nested Probe class is the child's main: it wraps the
 * starter's main with a run listener that prints the datasource URL once the application is ready.
 */
package br.ufsc.bridge.pec.standalone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaxxer.hikari.HikariDataSource;

import java.io.Writer;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;

class SpringBootServerStarterTest {

  private static final String URL = "jdbc:postgresql://localhost:5433/esus";

  @TempDir
  Path pasta;

  @Test
  void startsFromItsFolderWithTheInstalledDatasourceAndAnswersHttp() throws Exception {
    // config/application.properties as BundleInstaller writes it
    Properties properties = new Properties();
    properties.setProperty("spring.datasource.driverClassName", "org.postgresql.Driver");
    properties.setProperty("spring.datasource.url", URL);
    properties.setProperty("spring.datasource.username", "postgres");
    properties.setProperty("spring.datasource.password", "esus");
    Files.createDirectories(pasta.resolve("config"));
    try (Writer writer = Files.newBufferedWriter(pasta.resolve("config/application.properties"))) {
      properties.store(writer, null);
    }
    int port;
    // Opening a socket on port 0 and closing it yields a port that was free at that moment; it is
    // passed to the child as --server.port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Path log = pasta.resolve("server.log");
    // The child uses the same java binary and classpath as the test. Its working directory is the
    // temporary folder, so Spring Boot finds config/application.properties there. Output and
    // errors go to one log file.
    Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), Probe.class.getName(), "--server.port=" + port)
        .directory(pasta.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    try {
      // Polls every 200 ms for up to 120 s and stops early if the child exits, so a failed start
      // is reported from the log instead of waiting out the limit.
      long limit = System.currentTimeMillis() + 120_000;
      while (!Files.readString(log).contains("datasource=") && server.isAlive()
          && System.currentTimeMillis() < limit) {
        Thread.sleep(200);
      }
      // The trailing newline makes the match exact, so a printed URL with extra characters after
      // it fails.
      assertTrue(Files.readString(log).contains("datasource=" + URL + "\n"), Files.readString(log));
      HttpResponse<String> response = HttpClient.newHttpClient().send(
          HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/")).header("Accept", "application/json").build(),
          HttpResponse.BodyHandlers.ofString());
      assertEquals(404, response.statusCode());
      assertTrue(response.body().contains("\"path\":\"/\""), response.body());
    } finally {
      server.destroy();
      server.waitFor();
    }
  }

  /** Runs the server's main in the child JVM and prints the URL of the datasource it built. */
  public static class Probe {

    public static void main(String[] args) {
      SpringApplication.withHook(application -> new SpringApplicationRunListener() {
        @Override
        public void ready(ConfigurableApplicationContext context, Duration timeTaken) {
          System.out.println("datasource=" + context.getBean(HikariDataSource.class).getJdbcUrl());
        }
      }, () -> SpringBootServerStarter.main(args));
    }
  }
}
