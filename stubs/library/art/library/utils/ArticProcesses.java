// Stand-in for the maker's library (art.library.utils): lists and ends the processes of the client's own executable.
package art.library.utils;

import art.library.utils.windows.SystemProcess;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Matches a process when the file name of its executable equals the configured name (with or
 * without ".exe"), or when it is a java process whose main class is that name; never a generic
 * runtime or shell name, so maven or the stand-in server are never listed and never ended.
 */
public class ArticProcesses {

	private static final Set<String> NEVER = Set.of("java", "javaw", "mvn", "maven", "sh", "bash", "dash", "zsh", "cmd", "powershell", "pwsh", "sudo", "env", "xvfb-run", "timeout");

	public static long getPID() {
		return ProcessHandle.current().pid();
	}

	private static String base(String name) {
		String result = name.trim().toLowerCase(Locale.ROOT);
		return result.endsWith(".exe") ? result.substring(0, result.length() - 4) : result;
	}

	public static List<SystemProcess> getProcesses(String name) {
		List<SystemProcess> result = new ArrayList<>();
		if (name == null || name.isBlank()) {
			return result;
		}
		String wanted = base(name);
		if (wanted.isEmpty() || NEVER.contains(wanted) || wanted.contains("/") || wanted.contains("\\")) {
			return result;
		}
		ProcessHandle.allProcesses().forEach(process -> {
			Optional<String> file = name(process);
			if (file.isPresent() && base(file.get()).equals(wanted)) {
				result.add(new SystemProcess(process.pid(), file.get()));
			}
		});
		return result;
	}

	/** The name a process runs under: the main class of a java process, else the file name of its executable. */
	private static Optional<String> name(ProcessHandle process) {
		Optional<String> command = process.info().command();
		if (command.isEmpty() || Path.of(command.get()).getFileName() == null) {
			return Optional.empty();
		}
		String file = Path.of(command.get()).getFileName().toString();
		if (!base(file).equals("java")) {
			return Optional.of(file);
		}
		String[] arguments = process.info().arguments().orElse(new String[0]);
		for (int i = 0; i < arguments.length; i++) {
			if (arguments[i].equals("-cp") || arguments[i].equals("-classpath") || arguments[i].equals("--class-path")) {
				i++;
			} else if (!arguments[i].startsWith("-")) {
				return Optional.of(arguments[i]);
			}
		}
		return Optional.empty();
	}

	public static int getTotalProcesses(String name) {
		return getProcesses(name).size();
	}

	/** Ends the process with this id, only if it is one getProcesses can list (never this one), and waits for its end. */
	public static void kill(long pid) {
		if (pid == getPID()) {
			return;
		}
		ProcessHandle.of(pid).ifPresent(process -> {
			Optional<String> file = name(process);
			if (file.isPresent() && !getProcesses(file.get()).isEmpty()) {
				process.destroy();
				process.onExit().join();
			}
		});
	}
}
