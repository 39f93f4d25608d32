package art.client.invokes;

import art.library.model.transactions.javalib.JavaLibraries;
import art.library.model.transactions.javalib.JavaLibrary;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Optional;
import java.util.jar.JarFile;

/**
 * The plug-in libraries of the "Extended options" menu: Java archives kept by the transactions
 * server, run inside the client.
 */
public class InvokesExternalLibraries {

	public static Optional<JavaLibraries> getLibraries() {
		return InvokesTransactions.listJavaLibraries();
	}

	/**
	 * Downloads the library and runs the main class its manifest names. Failures are printed; the
	 * menu runs this off the event thread and does not wait for it.
	 */
	public static void loadLibrary(JavaLibrary library) {
		try {
			Optional<byte[]> data = InvokesTransactions.getJavaLibrary(library);
			if (!data.isPresent()) {
				System.out.println("Library not available: " + library.name);
				return;
			}
			File file = File.createTempFile("library", ".jar");
			file.deleteOnExit();
			Files.write(file.toPath(), data.get());

			String mainClass;
			try (JarFile jar = new JarFile(file)) {
				mainClass = jar.getManifest() != null ? jar.getManifest().getMainAttributes().getValue("Main-Class") : null;
			}
			if (mainClass == null) {
				System.out.println("Library without main class: " + library.name);
				return;
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, InvokesExternalLibraries.class.getClassLoader());
			Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
			main.invoke(null, (Object) new String[0]);
		} catch (Exception e) {
			System.out.println("Library not loaded: " + library.name + ": " + e);
		}
	}
}
