/*
 * Stand-in for the automatic TLS certificate manager (certmgr.jar) that the installer runs: not the
 * real program. It checks the domain and the ports as the real one would before its challenge, but
 * instead of asking a certificate authority it issues a self-signed certificate with the JDK's
 * keytool and writes config/ssl.properties beside the jar for the server. Exit codes are the
 * installer's CertMgrExitCode values.
 */
package br.gov.bradebex.esus.stubs.certmgr;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CertMgr {

    // Códigos de saída lidos pelo instalador (CertMgrExitCode)
    static final int SUCCESS = 0;
    static final int DOMAIN_EXCEPTION = 1;
    static final int BIND_CHALLENGE_EXCEPTION = 2;
    static final int BIND_SSL_EXCEPTION = 3;
    static final int CERTIFICATE_GENERAL_EXCEPTION = 4;
    static final int CERTIFICATE_ALREADY_ISSUED = 5;
    static final int UNEXPECTED_EXCEPTION = 6;

    private static final int CHALLENGE_PORT = 80;
    private static final int VALIDITY_DAYS = 90;

    public static void main(String[] args) {
        try {
            System.exit(run(args));
        } catch (Exception e) {
            System.err.println("Erro inesperado: " + e);
            System.exit(UNEXPECTED_EXCEPTION);
        }
    }

    static int run(String[] args) throws Exception {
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
        String domain = params.get("--domain");
        int port;
        try {
            port = Integer.parseInt(params.get("--port"));
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (!flags.contains("--enable") || port < 1 || port > 65535) {
            System.err.println("Uso: java -jar certmgr.jar --enable [--verify] --domain=<domínio> --port=<porta TLS>");
            return UNEXPECTED_EXCEPTION;
        }

        if (domain == null || domain.isBlank() || !resolves(domain)) {
            System.err.println("O domínio não foi resolvido: " + domain);
            return DOMAIN_EXCEPTION;
        }
        if (!canBind(CHALLENGE_PORT)) {
            System.err.println("Não foi possível usar a porta TCP/" + CHALLENGE_PORT + ".");
            return BIND_CHALLENGE_EXCEPTION;
        }
        if (!canBind(port)) {
            System.err.println("Não foi possível usar a porta TCP/" + port + ".");
            return BIND_SSL_EXCEPTION;
        }
        if (flags.contains("--verify")) {
            System.out.println("Domínio e portas verificados.");
            return SUCCESS;
        }

        Path configDir = Paths.get(CertMgr.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent().resolve("config");
        Path sslProperties = configDir.resolve("ssl.properties");
        if (Files.exists(sslProperties)) {
            System.err.println("O certificado já foi emitido: " + sslProperties);
            return CERTIFICATE_ALREADY_ISSUED;
        }

        try {
            issue(domain, port, configDir, sslProperties);
        } catch (IOException e) {
            System.err.println("Falha ao emitir o certificado: " + e.getMessage());
            return CERTIFICATE_GENERAL_EXCEPTION;
        }
        System.out.println("Certificado emitido para " + domain + "; configuração em " + sslProperties);
        return SUCCESS;
    }

    private static boolean resolves(String domain) {
        try {
            InetAddress.getByName(domain);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    private static boolean canBind(int port) {
        try (ServerSocket socket = new ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Generates the key pair and the self-signed certificate in a PKCS12 keystore with keytool of
     * the running JVM, then writes the Spring Boot properties that make the server serve HTTPS.
     */
    private static void issue(String domain, int port, Path configDir, Path sslProperties) throws IOException, InterruptedException {
        Files.createDirectories(configDir);
        Path keystore = configDir.resolve("keystore.p12").toAbsolutePath();
        // Sobra de uma emissão que falhou: sem ssl.properties a senha dele não é conhecida
        Files.deleteIfExists(keystore);

        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        String password = Base64.getUrlEncoder().withoutPadding().encodeToString(random);

        String keytool = Paths.get(System.getProperty("java.home"), "bin",
                System.getProperty("os.name").startsWith("Windows") ? "keytool.exe" : "keytool").toString();
        ProcessBuilder builder = new ProcessBuilder(keytool, "-genkeypair", "-noprompt",
                "-alias", "certmgr", "-keyalg", "RSA", "-keysize", "2048", "-validity", String.valueOf(VALIDITY_DAYS),
                "-dname", "CN=" + domain, "-ext", "SAN=dns:" + domain,
                "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass:env", "CERTMGR_STOREPASS");
        builder.environment().put("CERTMGR_STOREPASS", password);
        int exitCode = builder.inheritIO().start().waitFor();
        if (exitCode != 0) {
            throw new IOException("keytool terminou com o código " + exitCode);
        }

        Properties properties = new Properties();
        properties.setProperty("server.port", String.valueOf(port));
        properties.setProperty("server.ssl.key-store", keystore.toUri().toString());
        properties.setProperty("server.ssl.key-store-password", password);
        properties.setProperty("server.ssl.key-store-type", "PKCS12");
        try (OutputStream out = Files.newOutputStream(sslProperties)) {
            properties.store(out, "Certificado autoassinado para " + domain);
        }
    }
}
