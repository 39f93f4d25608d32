// Stand-in for the maker's library (art.library.utils): one running operating-system process.
package art.library.utils.windows;

public class SystemProcess {

	public long pid;
	public String name;

	public SystemProcess() {
	}

	public SystemProcess(long pid, String name) {
		this.pid = pid;
		this.name = name;
	}

	@Override
	public String toString() {
		return pid + " " + name;
	}
}
