// Stand-in operations server: the one plug-in Java library the transactions service offers.
package art.stubs.server;

import art.library.model.transactions.javalib.JavaLibraries;
import art.library.model.transactions.javalib.JavaLibrary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The library is a jar holding only a manifest whose Main-Class is this class (the client runs it
 * with its own class path as parent, where this class is); main notes in a system property that it ran.
 */
public class SampleLibrary {

	public static final String NAME = "Tools\\Sample library.jar";
	public static final String PROPERTY = "art.stubs.server.SampleLibrary.ran";

	static JavaLibraries libraries() {
		JavaLibrary library = new JavaLibrary();
		library.name = NAME;
		library.description = "Sample library";
		JavaLibraries libraries = new JavaLibraries();
		libraries.lirbaries.add(library);
		return libraries;
	}

	static byte[] jar() throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SampleLibrary.class.getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JarOutputStream(bytes, manifest).close();
		return bytes.toByteArray();
	}

	public static void main(String[] args) {
		System.setProperty(PROPERTY, String.valueOf(System.currentTimeMillis()));
		System.out.println("Sample library started");
	}
}
