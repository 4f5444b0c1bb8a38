/*
 * Tests the command-line entry point. -help, run in this JVM with System.out captured, must list
 * every option and the texts heading its groups; an unknown option, run in a separate JVM, must
 * print two error lines and exit with code 1.
 */
package br.gov.bradebex.esus.installers.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class EsusEntryPointTest {

    @Test
    void helpPrintsEveryOptionWithItsGroupHeading() {
        // The real System.out is restored in finally, so later tests print normally even if main
        // throws.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            EsusEntryPoint.main(new String[] { "-help" });
        } finally {
            System.setOut(original);
        }
        String usage = out.toString(StandardCharsets.UTF_8);
        for (String option : List.of("-console", "-url", "-username", "-password", "-treinamento", "-help",
                "-continue", "-restore", "-cert-domain", "-cert-port", "-backup",
                "Caso tenha um Banco de Dados instalado", "pode-se utilizar um backup",
                "habilitar o HTTPS automaticamente", "atualização de uma instalação padrão")) {
            assertTrue(usage.contains(option), option);
        }
    }

    @Test
    void unknownOptionPrintsTwoErrorLinesAndExitsWithOne() throws Exception {
        // A child JVM with this JVM's java and class path runs the bad option, because an exit
        // code can only be read from a process. Merging stderr brings both lines onto one stream.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), EsusEntryPoint.class.getName(), "-nope")
                .redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so the child never blocks on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

        assertEquals(1, process.waitFor());
        assertTrue(output.contains("Erro ao interpretar os parâmetros: Unknown option: '-nope'"), output);
        assertTrue(output.contains("Experimente executar com -help"), output);
    }
}
