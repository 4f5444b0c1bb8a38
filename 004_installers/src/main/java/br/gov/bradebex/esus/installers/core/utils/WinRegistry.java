/*
 * Wraps reg.exe commands, run through the shared Shell, to import .reg files, delete or query
 * keys, and read single values. Each command forces the 64-bit registry view with /reg:64. Keys
 * are addressed by the HKEY constant's name, such as HKLM, joined to the subkey path with a
 * backslash.
 */
package br.gov.bradebex.esus.installers.core.utils;

import br.gov.bradebex.esus.installers.core.system.ProcessOutput;
import br.gov.bradebex.esus.installers.core.system.Shell;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WinRegistry {
	private static final Logger log = LoggerFactory.getLogger(WinRegistry.class);
	private static final String SEPARATOR = "    ";
	
	public static boolean importFile(final String path) {
		final String cmd = String.format("reg import \"%s\" /reg:64", path);

		return Shell.getInstance().run(cmd).hadSuccess();
	}
	
	public static boolean deleteKey(final HKEY hkey, final String key) {
		final String keyName = hkey.name() + "\\" + key;
		final String cmd = String.format("reg delete \"%s\" /f /reg:64", keyName);
		
		return Shell.getInstance().run(cmd).hadSuccess();
	}
	
	/**
	 * Access is judged only by whether reg query on the key exits successfully.
	 */
	public static boolean hasAccess(final HKEY hkey, final String key) {
		final String keyName = hkey.name() + "\\" + key;
		final String cmd = String.format("reg query \"%s\" /reg:64", keyName);
		
		return Shell.getInstance().run(cmd).hadSuccess();
	}
	
	public static String getValue(final HKEY hkey, final String key, final String valueName) {
		final String keyName = hkey.name() + "\\" + key;
		final String cmd = String.format("reg query \"%s\" /v \"%s\" /reg:64", keyName, valueName);
		final ProcessOutput processOutput = Shell.getInstance().run(cmd);
		String value = null;
		
		// Null results when the query fails or its output holds no REG_ type marker.
		if (processOutput.hadSuccess() && processOutput.getOutput().contains("REG_")) {
			final String output = processOutput.getOutput();
			// The value data is the fourth field of the space-separated query output
			final String[] parts = output.split(SEPARATOR);
			
			// Splitting on four spaces leaves the key line first, then name, type and data, so a
			// line like "    Path    REG_SZ    C:\x" puts the data at index 3.
			if (parts.length > 3) {
				value = parts[3];
			} else {
				log.error("Falha ao acessar o registro do windows. Saída inesperada");
			}
		}
		
		return value;
	}
	
	public enum HKEY {
		HKCR, HKCU, HKLM, HKU
	}
	
}
