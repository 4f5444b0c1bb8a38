/*
 * Runs external commands and captures their output. A lazily created shared instance wraps
 * commands in /bin/sh -c on Unix or cmd.exe /c elsewhere, starts them with Runtime.exec, and
 * returns exit code, stdout and stderr. Variables put into the map from getEnv apply to every
 * later process, and command availability is cached per name.
 */
package br.gov.bradebex.esus.installers.core.system;

import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shell {

	private final static Logger log = LoggerFactory.getLogger(Shell.class);

	private static Shell instance;

	/**
	 * Caches isCommandAvailable results by command name for the life of the instance.
	 */
	private Map<String, Boolean> availableCommands;

	/**
	 * Variables added here are merged over the system environment for every process this instance
	 * starts.
	 */
	private Map<String, String> env = new HashMap<>();

	private Shell() {
		this.availableCommands = new HashMap<>();
	}

	public static Shell getInstance() {
		return instance == null ? instance = new Shell() : instance;
	}

	public ProcessOutput run(String command) {
		return Environment.isUnix() ? runSh(null, command) : runCmd(null, command);
	}

	public ProcessOutput run(String executionDir, String... command) {
		return Environment.isUnix() ? runSh(executionDir, command) : runCmd(executionDir, command);
	}

	private ProcessOutput runSh(String executionDir, String... command) {
		// With sh -c only the first command element is the script; any further elements become $0,
		// $1 and so on.
		return runProcess(executionDir, mergeStringArray(new String[] { "/bin/sh", "-c" }, command));
	}

	private String[] mergeStringArray(String[] array1, String[] array2) {
		return ArrayUtils.addAll(array1, array2);
	}

	private ProcessOutput runCmd(String executionDir, String... command) {
		return runProcess(executionDir, mergeStringArray(new String[] { "cmd.exe", "/c" }, command));
	}

	public boolean isCommandAvailable(String command) {
		if (!this.availableCommands.containsKey(command)) {
			// On Unix a command is available when command -v exits with 0; other systems always
			// report true without checking.
			this.availableCommands.put(command,
					Environment.isUnix() ? 0 == runSh(IO.loadCurrentDir(), "command -v " + command).getExitCode()
							: true);
		}

		return this.availableCommands.get(command);
	}

	private String[] getEnviroment() {
		// Returning null lets Runtime.exec pass the current process environment unchanged to the
		// child.
		if (env.size() == 0) {
			return null;
		}
		
		Map<String, String> systemEnv = new HashMap<>();
		
		/**
		 *  Carregando todas as variálveis de ambiente do sistema
		 */
		
		for (Entry<String, String> entry: Environment.getVariables().entrySet()) {
			systemEnv.put(entry.getKey(), entry.getValue());
		}
		
		/**
		 * Adicionando as variáveis de ambiente do parametro
		 */
		
		for (Entry<String, String> entry: env.entrySet()) {
			// Entries from env are put last so they override system variables with the same name.
			systemEnv.put(entry.getKey(), entry.getValue());
		}
		
		String[] envp = new String[systemEnv.size()];
		
		int index = 0;
		
		for (var entry: systemEnv.entrySet()) {
			envp[index++] = entry.getKey() + "=" + entry.getValue();
		}
		
		return envp;
	}

	public ProcessOutput runProcess(String executionDir, String... command) {

		final ProcessOutput output = new ProcessOutput();

		// Output and error start as empty strings so callers get non-null text even when launching
		// throws.
		output.setOutput("");
		output.setError("");

		StringBuilder sb = new StringBuilder();
		for (String cmd : command) {
			sb.append(cmd + " ");
		}

		if (executionDir != null) {
			log.info("Diretório: " + executionDir);
		}

		log.info("Executando: " + sb.toString());

		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		final ByteArrayOutputStream errorStream = new ByteArrayOutputStream();

		// The latch counts down once per stream reader, so it reaches zero when both streams are
		// drained.
		final CountDownLatch counter = new CountDownLatch(2);

		try {
			Process process = Runtime.getRuntime().exec(command, getEnviroment(),
					IO.loadDir(executionDir == null ? IO.loadCurrentDir() : executionDir));

			// Stdout and stderr are drained on separate threads so a child that fills one pipe
			// does not block while the other is read.
			Thread outputThread = new Thread(() -> {
				try {
					IOUtils.copy(process.getInputStream(), outputStream);
				} catch (IOException ex) {
				}

				counter.countDown();
			});

			Thread errorThread = new Thread(() -> {
				try {
					IOUtils.copy(process.getErrorStream(), errorStream);
				} catch (IOException ex) {
				}

				counter.countDown();
			});

			outputThread.start();
			errorThread.start();
			output.setExitCode(process.waitFor());

			try {
				// After exit, waits at most five seconds for the readers; any still running are
				// then interrupted and whatever was copied is kept.
				counter.await(5, TimeUnit.SECONDS);
			} catch (Exception ex) {
				log.error(ex.getMessage());
			}

			if (outputThread != null && outputThread.isAlive()) {
				outputThread.interrupt();
			}

			if (errorThread != null && errorThread.isAlive()) {
				errorThread.interrupt();
			}

			IO.closeQuietly(errorStream);
			IO.closeQuietly(outputStream);

			// Output is decoded as IBM850 on Windows and UTF-8 elsewhere, then trimmed.
			output.setOutput(new String(outputStream.toByteArray(), Environment.isWindows() ? "IBM850" : "UTF-8").trim());
			output.setError(new String(errorStream.toByteArray(), Environment.isWindows() ? "IBM850" : "UTF-8").trim());

			if (!output.getOutput().isEmpty()) {
				log.info("stdout:" + IO.getLineSeparator() + output.getOutput());
			}

			if (!output.getError().isEmpty()) {
				log.info("stderr:" + IO.getLineSeparator() + output.getError());
			}

			log.info(String.format("Fim execução (%s)", output.getExitCode()));

		} catch (Exception ex) {
			// Launch and wait failures are only logged; the caller still receives the output
			// object, with empty text if the launch itself failed.
			log.error("Falha ao executar: " + ex.getLocalizedMessage());
		}

		return output;
	}

	public ProcessOutput openFile(String path) {
		String dir = IO.loadParent(path);
		String filename = IO.getFileName(path);
		String cmd = Environment.isWindows() ? "start" : "xdg-open";
		// Runs the opener from the file's parent directory with only the file name, passed as its
		// own argument so that spaces stay part of it ("start" takes an empty window title first).
		return Environment.isWindows() ? runCmd(dir, cmd, "\"\"", filename) : runProcess(dir, cmd, filename);
	}

	public Map<String, String> getEnv() {
		return env;
	}
}
