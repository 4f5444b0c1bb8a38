/*
 * Static helpers the installer uses for file system and archive work, many of them reporting
 * failure as false, null, zero or an empty array instead of throwing. String paths pass through
 * fixPathSeparator, via loadFile, so mixed slashes and repeated separators are normalized before
 * File objects are built. Zip reading goes through loadZipInputStream, which buffers a stream and
 * skips leading bytes up to the first zip signature. extractZipEntryBytes then returns the first
 * entry a ZipEntryFilter accepts. Whole-archive extraction uses zip4j, and the listing helpers
 * combine Commons IO with this package's filters.
 */
package br.gov.bradebex.esus.installers.core.system.io;

import br.gov.bradebex.esus.installers.core.system.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe de métodos utilitários que facilitam a realização de várias
 * operações de I/O.
 */
public class IO {
	
	private static final Logger log = LoggerFactory.getLogger(IO.class);
	
	/**
	 * The zip local file header signature that starts each entry; skipToZipSignature searches for
	 * it.
	 */
	private static final byte[] ZIP_SIGNATURE = { 0x50, 0x4b, 0x03, 0x04 };
		
	public static String getFileBaseName(final String filename) {
		return FilenameUtils.getBaseName(filename);
	}

	public static String getFileName(final String path) {
		return FilenameUtils.getName(path);
	}

	public static String getPathWithoutExtension(final String path) {
		return FilenameUtils.removeExtension(path);
	}

	/**
	 * Returns 0 for a missing path; getUsableSpace counts only space this JVM may write to.
	 */
	public static long getDirFreeSpace(final String path) {
		File dir = loadDir(path);
		
		if (dir.exists()) {
			return dir.getUsableSpace();
		}
		
		return 0;
	}
	
	public static long getFileSize(final String path) {
		File file = loadFile(path);
		
		if (file.exists() && file.isFile()) {
			return FileUtils.sizeOf(file);
		}
		
		return 0;
	}

	/**
	 * Counts every file below the directory recursively and returns 0 when the path does not
	 * exist.
	 */
	public static long getDirSize(final String path) {
		File dir = loadDir(path);
		
		if (dir.exists()) {
			return FileUtils.sizeOfDirectory(dir);
		}
		
		return 0;
	}

	/**
	 * Shares fileExists, so this also returns true when the path is a regular file.
	 */
	public static boolean dirExists(final String path) {
		return fileExists(path);
	}

	public static boolean saveProperties(final Properties properties, final String filePath) {
		StringBuilder sb = new StringBuilder();
		
		// Values are escaped as loadProperties and other properties readers expect: backslashes
		// doubled and non-ASCII characters as Unicode escapes.
		properties.forEach((key, value) -> {
			sb.append(key);
			sb.append('=');
			sb.append(StringEscapeUtils.escapeJava(String.valueOf(value)));
			sb.append('\n');
		});
		
		return writeStringToFile(sb.toString(), filePath);
	}

	/**
	 * Returns null on any failure, including a missing file, so callers can tell that apart from
	 * an empty Properties object.
	 */
	public static Properties loadProperties(final String path) {
		Properties properties = new Properties();

		try (
			InputStream input = new FileInputStream(path)
		) {
			properties.load(input);
		} catch (Exception e) {
			return null;
		}

		return properties;
	}

	public static boolean fileExists(final String path) {
		File file = loadFile(path);

		return file.exists();
	}
	
	/**
	 * The absolute form of an empty path is the JVM working directory.
	 */
	public static String loadCurrentDir() {
		File currentDir = new File("").getAbsoluteFile();
		return currentDir.toString();
	}

	public static File loadFile(final String path) {
		return new File(fixPathSeparator(path));
	}

	public static File loadParentFile(final String path) {
		return loadFile(path).getParentFile();
	}

	public static String loadParent(final String path) {
		return loadParentFile(path).getPath();
	}

	public static File loadDir(final String path) {
		return loadFile(path);
	}

	/**
	 * Success is checked by testing that the destination exists after the copy, not only by the
	 * absence of an exception.
	 */
	public static boolean copyFile(final String src, final String dst) {
		try {
			FileUtils.copyFile(loadFile(src), loadFile(dst));
		} catch (IOException e) {
			return false;
		}
		
		return fileExists(dst);
	}
	
	public static boolean copyFileToDir(final String src, final String dir) {
		File file = loadFile(src);

		return copyFile(src, combinePaths(dir, file.getName()));
	}

	public static boolean copyDir(final String src, final String dst) {
		try {
			FileUtils.copyDirectory(loadFile(src), loadFile(dst));
		} catch (IOException e) {
			return false;
		}
		
		return dirExists(dst);
	}
	
	public static boolean copyDirToDir(final String src, final String dst) {
		try {
			FileUtils.copyDirectoryToDirectory(loadDir(src), loadDir(dst));
		} catch (IOException e) {
			return false;
		}
		
		return dirExists(dst);
	}

	/**
	 * Resolves a single symbolic link level and returns the target as stored in the link, possibly
	 * relative. Non-link paths come back unchanged, and null is returned on read failure.
	 */
	public static String loadCanonicalPath(final String path) {
		try {
			return Files.isSymbolicLink(Paths.get(path)) ?
				Files.readSymbolicLink(Paths.get(path)).toString() : path;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns null when the file cannot be opened; the caller owns and must close the returned
	 * stream.
	 */
	public static ZipInputStream loadZipInputStream(final String path) {
		try {
			return loadZipInputStream(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param zipInputStream
	 * @param filter Implementação de {@link ZipEntryFilter}. Utilize ZipEntry::getName ou equivalentes
	 * dentro da implementação para processar o nome da entrada.
	 * @return {@link ZipInputStream} ou <code>null</code> caso o arquivo não seja um arquivo
	 * zipado. Este método irá ignorar qualquer conteúdo inicial para localizar a assinatura zip 50,4b,03,04.
	 */
	public static ZipInputStream loadZipInputStream(ZipInputStream zipInputStream, final ZipEntryFilter filter) {
		// The search reads the outer stream until an accepted entry is found. That entry's
		// contents are then wrapped as a nested zip, so this suits archives stored inside
		// archives. Null is returned when no entry matches.
		if (filter == null || zipInputStream == null) {
			return null;
		}
		
		try {
			ZipEntry entry;

			while (true) {
				entry = zipInputStream.getNextEntry();
				
				if (entry == null) {
					return null;
				}
				
				if (filter.accept(entry)) {
					return loadZipInputStream(zipInputStream);
				}
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage());
		}
		
		return null;
	}

	/**
	 * Never returns a stream positioned on junk: if no signature is found, the buffered stream is
	 * already at its end and the ZipInputStream yields no entries.
	 */
	public static ZipInputStream loadZipInputStream(final InputStream inputStream) {
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

			skipToZipSignature(bufferedInputStream);
						
			return new ZipInputStream(bufferedInputStream);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		return null;
	}

	/**
	 * Compares the 4 bytes at each position, moving one byte at a time. On a match, reset returns
	 * to the mark so the signature is kept for ZipInputStream; without one the stream is consumed
	 * to its end.
	 */
	private static void skipToZipSignature(final BufferedInputStream bufferedInputStream) {
		bufferedInputStream.mark(4);

		byte[] buffer = new byte[4];
		
		try {
			while (bufferedInputStream.read(buffer) > 0) {
				if (Arrays.equals(buffer, ZIP_SIGNATURE)) {
					bufferedInputStream.reset();

					break;
				}

				bufferedInputStream.reset();
				bufferedInputStream.read();
				bufferedInputStream.mark(4);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Used by the buffer overloads so in-memory archives get the same prefix skipping as files.
	 */
	private static ZipInputStream loadZipInputStream(final byte[] buffer) {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(new ByteArrayInputStream(buffer));
		
		skipToZipSignature(bufferedInputStream);
		
		return new ZipInputStream(bufferedInputStream);
	}

	/**
	 * Matches the full entry name ignoring case, so "META-INF/X.TXT" selects an entry named
	 * "meta-inf/x.txt".
	 */
	public static byte[] extractEntryBytesFromZipBuffer(final byte[] buffer, final String entryName) {
		return extractZipEntryBytes(loadZipInputStream(buffer), (ZipEntry e) -> {
			return e.getName().toLowerCase().equals(entryName.toLowerCase());
		});
	}

	public static byte[] extractEntryBytesFromZipBuffer(final byte[] buffer, final ZipEntryFilter filter) {
		return extractZipEntryBytes(loadZipInputStream(buffer), filter);
	}

	public static byte[] extractEntryBytesFromZipFile(final String path, final String entryName) {
		return extractZipEntryBytes(loadZipInputStream(path), (ZipEntry e) -> {
			return e.getName().toLowerCase().equals(entryName.toLowerCase());
		});
	}
	
	public static byte[] extractEntryBytesFromZipFile(final String path, final ZipEntryFilter filter) {
		return extractZipEntryBytes(loadZipInputStream(path), filter);
	}

	/**
	 * A missing file, a directory and a read error all give an empty array, the same result as an
	 * empty file.
	 */
	public static byte[] readAllBytes(final String filePath) {
		byte[] buf = new byte[0];
		File file = loadFile(filePath);

		if (file.exists() && file.isFile()) {
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				buf = inputStreamToByteArray(fileInputStream);
			} catch (final FileNotFoundException e) {
			} catch (final IOException e) {
			}
		}

		return buf;
	}

	/**
	 * The input is read until -1; on a ZipInputStream that happens at the end of the current
	 * entry, not the whole archive.
	 */
	private static byte[] inputStreamToByteArray(final InputStream input) throws IOException {
		byte[] chunk = new byte[4096];
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		int nRead = -1;

		while ((nRead = input.read(chunk, 0, chunk.length)) != -1) {
			byteStream.write(chunk, 0, nRead);
		}
		
		return byteStream.toByteArray();
	}

	/**
	 * Only the first accepted entry is read. No match, a null stream or an IOException all give an
	 * empty array, and the stream is closed in every case.
	 */
	public static byte[] extractZipEntryBytes(final ZipInputStream zipInputStream, final ZipEntryFilter filter) {
		ZipEntry zipEntry = null;
		byte[] buffer = new byte[0];
		
		if (zipInputStream != null) {
			try {
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					if (filter.accept(zipEntry)) {
						buffer = inputStreamToByteArray(zipInputStream);
						
						break;
					}
				}

				zipInputStream.closeEntry();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage());
			} finally {
				closeQuietly(zipInputStream);
			}
		}

		return buffer;
	}

	/**
	 * Deletion errors are ignored and the result is whether the path is gone afterwards, so a path
	 * that never existed returns true.
	 */
	public static boolean delete(final String path) {
		File file = loadFile(path);

		try {
			FileUtils.forceDelete(file);
		} catch (IOException e) {
		}
		
		return !file.exists();
	}
	
	public static boolean deleteDirExcept(final String path, final String ...exceptions) {
		Set<File> exceptionsSet = Arrays.stream(exceptions)
			.map(IO::loadFile)
			.collect(Collectors.toSet());
		
		// A missing path or a non-directory gives null from listFiles and counts as success. The
		// exceptions are compared as File objects built from the same path normalization; a child
		// directory that holds an existing exception is cleaned the same way instead of being deleted.
		File dir = loadFile(path);		
		File[] files = dir.listFiles();
		
		if (files == null){
			return true;
		}
		
		for (File file : files) {
			if (exceptionsSet.stream().anyMatch(exception -> exception.exists() && !exception.equals(file) && exception.toPath().startsWith(file.toPath()))) {
				deleteDirExcept(file.getPath(), exceptions);
			} else if (!exceptionsSet.contains(file)) {
				try {
					FileUtils.forceDelete(file);
				} catch (IOException e) {
				}
			}
		}
	
		return true;
	}

	/**
	 * Returns false for a missing directory; otherwise true only when the directory is found empty
	 * after cleaning, because cleaning errors are swallowed.
	 */
	public static boolean cleanDir(final String path) {
		File dir = loadDir(path);
				
		if (!dir.exists()) {
			return false;
		}
		
		try {
			FileUtils.cleanDirectory(dir);
		} catch (IOException e) {
		}
		
		return dir.listFiles().length == 0;
	}

	/**
	 * The path must name an existing directory, since listFiles returns null otherwise.
	 */
	public static boolean dirEmpty(final String path) {
		return loadDir(path).listFiles().length == 0;
	}

	/**
	 * Files.deleteIfExists removes the link itself, not the directory it points to.
	 */
	public static boolean removeFolderLink(final String link) {
		try {
			return Files.deleteIfExists(Paths.get(link));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Any existing entry at the link path is removed first. A non-empty directory there makes
	 * deleteIfExists throw, and the method returns false. Success is confirmed by checking that
	 * the path resolves through the new link.
	 */
	public static boolean createFolderLink(final String link, final String src) {
		if (!dirExists(src) && !fileExists(src)) {
			return false;
		}

		try {
			Path linkPath = Paths.get(link);
			Files.deleteIfExists(linkPath);
			Files.createSymbolicLink(linkPath, Paths.get(src));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return dirExists(link) || fileExists(link);
	}

	/**
	 * Reading the stream to its end feeds every byte to the digest. "%064x" left-pads with zeros
	 * so the result is always 64 hex digits. Null is returned on any failure.
	 */
	public static String calculateSha256ForFile(final String path) {
		String sha = null;
		try (DigestInputStream digestInputStream = new DigestInputStream(
					new FileInputStream(loadFile(path)),
					MessageDigest.getInstance("SHA-256")
			)) {
			byte[] buffer = new byte[4096];
			
			while (digestInputStream.read(buffer) > 0) {
			}
			
			byte[] shaBytes = digestInputStream.getMessageDigest().digest();
			
			sha = String.format("%064x", new BigInteger(1, shaBytes));
		} catch (NoSuchAlgorithmException | IOException e) {
		}
		return sha;
	}

	public static String fixPathSeparator(final String path) {
		// Slashes are turned into the platform separator, so on Unix "a\b//c/" becomes "a/b/c"
		// after collapsing and trimming.
		String newPath = !Environment.isUnix() ? path.replaceAll("\\/", "\\\\") : path.replaceAll("\\\\", "\\/");
		String sep = getPathSeparator();
		String doubleSep = sep + sep;

		while (newPath.contains(doubleSep)) {
			newPath = newPath.replace(doubleSep, sep);
		}
		
		// The trailing separator is dropped except after a drive letter, so "C:\" keeps its
		// separator while "D:\apps\" becomes "D:\apps".
		return !newPath.endsWith(":" + sep) && newPath.endsWith(sep) ?
			newPath.substring(0, newPath.length() - 1) : newPath;
	}

	public static Collection<File> listFilesWithWildcard(final String path, final String filter, final boolean recursive) {
		File dir = loadDir(path);

		// WildcardFileFilter tests the file name only. A null directory filter keeps
		// FileUtils.listFiles to the top level, and only files, not directories, are returned.
		return FileUtils.listFiles(dir, new WildcardFileFilter(filter), recursive ? DirectoryFileFilter.DIRECTORY : null);
	}
	
	public static Collection<File> listFilesWithRegex(final String path, final String filter, final boolean recursive) {
		File dir = loadDir(path);

		// Unlike the wildcard variant, the pattern is tested against the whole absolute path.
		return FileUtils.listFiles(dir, new RegexPathFilter(filter), recursive ? DirectoryFileFilter.DIRECTORY : null);
	}
	
	private static Iterator<File> iteratePaths(final File directory) {
		// Lists directories as well as files, and includes the starting directory itself.
		return FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE).iterator();
	}

	public static Collection<File> listPathsEndingWith(final String path, final String end, final boolean recursive) {
		FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.getAbsolutePath().endsWith(end);
            }
        };
        
		return listPaths(path, fileFilter, recursive);
	}
	
	public static Collection<File> listPathsContaining(final String path, final String content, final boolean recursive) {
		FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.getAbsolutePath().contains(content);
            }
        };
        
		return listPaths(path, fileFilter, recursive);
	}
	
	/**
	 * With recursive false, only direct children pass, and the starting directory is dropped
	 * because its parent differs. With recursive true, that directory is returned too if the
	 * filter accepts it. The result is a set of absolute Files with no order.
	 */
	public static Collection<File> listPaths(final String path, FileFilter filter, final boolean recursive) {
		Set<File> files = new HashSet<>();
		
		File dir = loadDir(path);

		if (dir.exists()) {
			Iterator<File> iterator = iteratePaths(dir);
			
			while (iterator.hasNext()) {
				File file = iterator.next();
				
				if (!recursive && !file.getParentFile().getAbsolutePath().equals(dir.getAbsolutePath())) {
					continue;
				}
				
				if (files.contains(file.getAbsolutePath())) {
					continue;
				}
				
				if (!filter.accept(file)) {
					continue;
				}
				
				files.add(file.getAbsoluteFile());
			}
		}
		
		return files;
	}

	public static Collection<File> listFilesEndingWith(final String path, final String filter, final boolean recursive) {
		File dir = loadDir(path);

		// Compares the end of the absolute path, so a filter such as "lib/app.jar" can also pin
		// the parent folder.
		return FileUtils.listFiles(dir, new EndingWithPathFilter(filter), recursive ? DirectoryFileFilter.DIRECTORY : null);
	}

	public static String getPathSeparator() {
		return File.separator;
	}

	public static String readFileAsString(final String filePath) {
		return new String(readAllBytes(filePath), Charset.forName("UTF-8"));
	}

	/**
	 * The old file is deleted first so CREATE_NEW can succeed; the text is always written as
	 * UTF-8.
	 */
	public static boolean writeStringToFile(final String string, final String filePath) {
		try {
			Path path = Paths.get(filePath);

			Files.deleteIfExists(path);
			
			Files.write(path, string.getBytes("UTF-8"), StandardOpenOption.CREATE_NEW);

			return true;
		} catch (final IOException e) {
			e.printStackTrace();

			log.error("Erro ao salvar string num arquivo: ", e);
		}

		return false;
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * Returns null when the path is not a readable directory, as File.listFiles does.
	 */
	public static File[] listSubdirs(final String path) {
		return loadDir(path).listFiles(new FileFilter() {
    		@Override
    		public boolean accept(File file) {
    			return file.isDirectory();
    		}
        });
	}
	
	/**
	 * Needs at least one argument. A first part without a separator gets one prepended, so on Unix
	 * ("opt", "app", "/bin") becomes "/opt" then "/opt/app/bin". Later parts are normalized only
	 * by the final fixPathSeparator call.
	 */
	public static String combinePaths(final String ...paths) {
		String sep = getPathSeparator();

		String firstPath = fixPathSeparator(paths[0]);
		String path = firstPath.contains(sep) ? firstPath : sep + firstPath;

		if (paths.length > 1) {
			for (int i = 1; i < paths.length; i++) {
				path += (paths[i].startsWith(sep) ? "" : sep) + paths[i];
			}
		}
		
		return fixPathSeparator(path);
	}

	/**
	 * Returns true only when this call made the directories; an already existing path gives false.
	 * The path is used as given, without fixPathSeparator.
	 */
	public static boolean createPath(final String path) {
		boolean created = false;

		try {
			File pathFile = new File(path);

			if (!pathFile.exists()) {
				created = pathFile.mkdirs();
			}
		} catch (Exception e) {
		}

		return created;
	}

	/**
	 * A null password opens the archive as unencrypted; any zip4j failure is logged and returns
	 * false.
	 */
	public static boolean unzip(final String zipPath, final String targetPath, final String password) {
		boolean success = true;

		char[] zipPassword = password != null ? password.toCharArray() : null;
		
		try (ZipFile zipFile = new ZipFile(zipPath, zipPassword)) {
			zipFile.extractAll(targetPath);
		} catch (Exception e) {
			log.error("Erro ao descompactar o arquivo " + zipPath, e);
			success = false;
		}

		return success;
	}
	
	public static boolean unzip(final String src, final String dst) {
		return unzip(src, dst, null);
	}

	public static boolean unzipFileEntry(final String zipPath, final String folderEntry, final String targetPath) {
		boolean success = true;

		try (ZipFile zipFile = new ZipFile(zipPath)) {
			@SuppressWarnings("unchecked")
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();

			for (FileHeader file : fileHeaders) {
				if (file.getFileName().startsWith(folderEntry) && !file.isDirectory()) {
					String parent = loadParent(targetPath);
					
					if (!dirExists(parent)) {
						createPath(parent);
					}

					// Everything up to and including the first '/' of folderEntry is cut from the
					// entry name. With folderEntry "app/", the entry "app/lib/a.jar" is written as
					// "lib/a.jar" under targetPath. Directory entries are skipped; their folders
					// come from the file paths.
					String newFileName = file.getFileName().substring(folderEntry.indexOf('/') + 1);

					zipFile.extractFile(file, targetPath, newFileName);
				}
			}
		} catch (Exception e) {
			success = false;

			log.error(String.format("Erro ao descompactar a entrada %s no arquivo %s", folderEntry, zipPath), e);
		}

		return success;
	}

	/**
	 * The path is resolved from the class loader root, and null is returned both when the resource
	 * is missing and when reading fails.
	 */
	public static String loadResourceFileAsString(final String path) {
		InputStream in = IO.class.getClassLoader().getResourceAsStream(path);

		if (in != null) {
			try (in) {
				return IOUtils.toString(in, StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			}
		}

		return null;
	}
	
	/**
	 * Creates and removes a real temporary file, because the canWrite flag alone does not prove a
	 * file can be created there. A file that cannot be deleted now is scheduled for deletion on
	 * exit.
	 */
	public static boolean canWrite(final String path) {
		boolean result = false;

		File directory = loadDir(path);
		
		if (directory.isDirectory() && directory.canWrite()) {
			try {
				File test = File.createTempFile(".esusabpec", null, directory);
				
				if(!test.delete()) {
				    test.deleteOnExit();
				}
				
				result = true;
			} catch (IOException ex) { }
		}
		
		return result;
	}
	
	/**
	 * Any existing target is deleted first. A missing resource gives a null stream, copyStream
	 * then fails, and the result is false.
	 */
	public static boolean dumpResource(final String resource, String target) {
		FileOutputStream out = null;

		if (fileExists(target)) {
			delete(target);
		}

		try {
			out = new FileOutputStream(new File(target));

			InputStream in = IO.class.getClassLoader().getResourceAsStream(resource);
			boolean copied = copyStream(in, out);

			out.close();
			closeQuietly(in);

			if (!copied) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();

			return false;
		}

		return true;
	}

	/**
	 * Neither stream is closed here; the caller owns both. Any exception during the copy,
	 * including a null stream, yields false.
	 */
	public static boolean copyStream(final InputStream in, final OutputStream out) {
		boolean success = true;

		byte[] buffer = new byte[1024];
		
		try {
			int bytesRead;
			
			while ((bytesRead = in.read(buffer)) >= 0) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			success = false;
		}

		return success;
	}

	public static String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}
	
	/**
	 * Null is accepted and close errors are ignored, so it can run in finally blocks without
	 * masking earlier results.
	 */
	public static void closeQuietly(final Closeable closeable) {		
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
