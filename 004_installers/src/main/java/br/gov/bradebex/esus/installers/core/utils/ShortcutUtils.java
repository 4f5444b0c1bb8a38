/*
 * Creates a Windows shortcut by extracting the bundled shortcut.js resource to the temp directory
 * and running it with wscript, passing the shortcut path, icon and target as arguments.
 */
package br.gov.bradebex.esus.installers.core.utils;

import br.gov.bradebex.esus.installers.core.system.Shell;
import br.gov.bradebex.esus.installers.core.system.io.IO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShortcutUtils {

	public static boolean createWindowsShortcut(final String targetFile, final String iconFile, final String target) {
		boolean success = false;
		final String targetPath = IO.combinePaths(IO.getTempDirectory(), "esusab-shortcut.js");
		
		// Any existing file at the shortcut path is removed first, so the script writes a fresh
		// one.
		if (IO.fileExists(targetFile)) {
			IO.delete(targetFile);
		}
		
		if (IO.dumpResource("shortcut.js", targetPath)) {
			final List<String> shorcutCreator = new ArrayList<String>();
			
			shorcutCreator.add("wscript");
			shorcutCreator.add(targetPath);
			shorcutCreator.add(targetFile);
			shorcutCreator.add(iconFile);
			shorcutCreator.add(target);
			
			final File scriptFile = new File(targetPath);
			
			success = Shell.getInstance().runProcess(null, shorcutCreator.toArray(new String[0])).hadSuccess();
	
			// The temporary script is removed after the run; if deletion fails, it is queued for
			// removal at JVM exit.
			if(scriptFile.exists()) {
				if(!IO.delete(scriptFile.getPath()))
					scriptFile.deleteOnExit();
			}
		}
		
		return success;
	}

}
