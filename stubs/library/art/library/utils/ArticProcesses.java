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
 * Matches a process only when the file name of its executable equals the configured name (with or
 * without ".exe"), and never a generic runtime or shell name, so a client started through java
 * (or maven, or the stand-in server) is never listed and never ended.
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
			Optional<String> command = process.info().command();
			if (command.isPresent()) {
				Path file = Path.of(command.get()).getFileName();
				if (file != null && base(file.toString()).equals(wanted)) {
					result.add(new SystemProcess(process.pid(), file.toString()));
				}
			}
		});
		return result;
	}

	public static int getTotalProcesses(String name) {
		return getProcesses(name).size();
	}

	/** Ends the process with this id, only if it is one getProcesses can list (never this one). */
	public static void kill(long pid) {
		if (pid == getPID()) {
			return;
		}
		ProcessHandle.of(pid).ifPresent(process -> {
			Optional<String> command = process.info().command();
			if (command.isPresent()) {
				Path file = Path.of(command.get()).getFileName();
				if (file != null && !getProcesses(file.toString()).isEmpty()) {
					process.destroy();
				}
			}
		});
	}
}
