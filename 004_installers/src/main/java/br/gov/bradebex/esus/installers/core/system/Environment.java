/*
 * Answers questions about the host operating system and, on Windows, relaunches the running jar
 * with administrator rights. Checks branch on isWindows or isUnix; some read environment variables
 * or system properties, others run commands through the shared Shell and inspect the output.
 * Windows paths fall back to fixed defaults when the expected variables are empty.
 */
package br.gov.bradebex.esus.installers.core.system;

import br.gov.bradebex.esus.installers.core.common.Version;
import br.gov.bradebex.esus.installers.core.java.JavaCommander;
import br.gov.bradebex.esus.installers.core.java.JavaConfig;
import br.gov.bradebex.esus.installers.core.system.io.IO;
import br.gov.bradebex.esus.installers.core.utils.JVMUtils;
import br.gov.bradebex.esus.installers.core.utils.WinRegistry;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Environment {

	private final static Logger log = LoggerFactory.getLogger(Environment.class);

	public static String getProgramFiles() {
		String path = "";
		if (isWindows()) {
			path = System.getenv("ProgramW6432");

			if (StringUtils.isEmpty(path)) {
				path = "c:\\Program Files";
			}
		} else {
			path = "/opt";
		}
		return path;
	}

	public static String getRoot() {
		if (isWindows()) {
			// Takes the drive letter from the Program Files path, e.g. C:\Program Files gives C:\.
			return getProgramFiles().charAt(0) + ":\\";
		} else {
			return "/";
		}
	}

	public static String getAppData() {
		String path = "";

		if (isWindows()) {
			path = System.getenv("APPDATA");
			if (StringUtils.isEmpty(path)) {
				path = "c:\\AppData";
			}
		} else {
			path = "/etc";
		}

		if (!IO.dirExists(path)) {
			IO.createPath(path);
		}

		return path;
	}

	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	public static boolean isElevated() {
		if (isWindows()) {
			// On Windows, elevation is inferred from whether this registry key under HKU can be
			// accessed.
			return WinRegistry.hasAccess(WinRegistry.HKEY.HKU, "S-1-5-19");
		} else {
			ProcessOutput out = Shell.getInstance().run("id -u");
			// Unix counts as elevated only when id -u succeeds and prints 0, the root user id.
			return out.hadSuccess() && "0".equals(out.getOutput().trim());
		}
	}

	public static boolean isUnix() {
		return SystemUtils.IS_OS_UNIX;
	}

	public static boolean isWindows() {
		return SystemUtils.IS_OS_WINDOWS;
	}

	private static boolean isWindowsX64() {
		String path = System.getenv("SystemRoot");
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		return IO.dirExists(IO.combinePaths(path, "SysWOW64"));
	}

	private static boolean isUnixX64() {
		// Reads the file command's description of the init binary, following symlinks, and looks
		// for 64-bit in it; empty output yields false.
		String out = Shell.getInstance().run("file -L /sbin/init").getOutput();
		return StringUtils.isNotEmpty(out) && out.trim().toLowerCase().contains("64-bit");
	}

	public static boolean isX64() {
		// An architecture name such as amd64 settles it at once; otherwise a system probe decides,
		// and other systems stay false.
		boolean is64bits = SystemUtils.OS_ARCH.endsWith("64");
		if (!is64bits) {
			if (isWindows()) {
				is64bits = isWindowsX64();
			} else if (isUnix()) {
				is64bits = isUnixX64();
			}
		}
		return is64bits;
	}

	public static Version getJvmVersion() {
		return new Version(System.getProperty("java.version"));
	}

	/**
	 * Verificar se o SO é 64bits e se é um linux ou Windows
	 * 
	 * @return true se for suportado
	 */
	public static boolean isSupported() {
		return isX64() && (isUnix() || isWindows());
	}

	public static String getVariable(String key) {
		return System.getenv(key);
	}

	public static Map<String, String> getVariables() {
		return System.getenv();
	}

	public static boolean hasSystemd() {
		final String cmd = "ps --no-headers -o comm 1";
		String out = Shell.getInstance().run(cmd).getOutput();
		// Systemd is detected by checking that process 1's command name is exactly systemd.
		return StringUtils.isNotEmpty(out) && out.trim().toLowerCase().equals("systemd");
	}

	public static boolean elevate(boolean isConsole, List<String> args) {

		// The relaunched process gets this system property set, so this guard stops the elevated
		// copy from elevating again.
		if (!isWindows() || !isRunningFromJar() || "true".equals(System.getProperty("pec.installer.elevated"))) {
			return false;
		}

		String targetPath = IO.combinePaths(IO.getTempDirectory(), "esusab-elevator.js");
		// The helper script is written from a bundled resource into the temp directory so wscript
		// can run it.
		if (!IO.dumpResource("elevator.js", targetPath)) {
			return false;
		}

		// The relaunch command keeps the current JVM options and program arguments and adds the
		// elevated marker property.
		List<String> elevator = new ArrayList<String>();
		elevator.add("wscript");
		elevator.add(targetPath);
		elevator.add(getJavaCommand(isConsole));
		elevator.addAll(JVMUtils.getJVMArguments());
		elevator.add("-Dpec.installer.elevated=true");
		elevator.add("-jar");
		elevator.add(getRunningJarPath());
		elevator.addAll(args);

		log.info("Obtendo privilégios de administrador...");
		if (!Shell.getInstance().runProcess(null, elevator.toArray(new String[0])).hadSuccess()) {
			log.error("Falha ao obter privilégios de administrador.");
			return false;
		}

		File elevatorFile = new File(targetPath);
		if (elevatorFile.exists() && !IO.delete(elevatorFile.getPath())) {
			elevatorFile.deleteOnExit();
		}

		// After a successful relaunch this process ends, so the return below is never reached.
		System.exit(0);
		return false;
	}

	public static String getRunningJarPath() {
		try {
			URI uri = Environment.class.getProtectionDomain().getCodeSource().getLocation().toURI();
			// The scheme-specific part of the code source URI is used as a file path; any failure
			// yields null.
			var file = new File(uri.getSchemeSpecificPart());
			return file.getCanonicalPath();
		} catch (Exception ex) {
			return null;
		}
	}

	public static boolean isRunningFromJar() {
		var jarPath = getRunningJarPath();
		return StringUtils.isNotEmpty(jarPath) && jarPath.toLowerCase().endsWith(".jar");
	}

	private static String getJavaCommand(boolean isConsole) {
		String javaExecutable = "";
		if (Environment.isWindows()) {
			javaExecutable = isConsole ? "java.exe" : "javaw.exe";
		} else {
			javaExecutable = "java";
		}

		// Resolves java.exe for console runs or javaw.exe otherwise on Windows, and java
		// elsewhere, under java.home/bin.
		return IO.combinePaths(System.getProperty("java.home"), "bin", javaExecutable);
	}

	public static void setupFirewall() {
		JavaCommander javaCommander = new JavaCommander(JavaConfig.runningConfig());
		javaCommander.addFirewallRules("PEC Installer");
	}
}
