// Stand-in for the maker's library (art.library.utils): a lock (re-entrant read/write).
package art.library.utils.synchro;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Mutex {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public void lockWrite() {
		lock.writeLock().lock();
	}

	/** Releases a write lock this thread holds; does nothing otherwise. */
	public void releaseWrite() {
		if (lock.isWriteLockedByCurrentThread()) {
			lock.writeLock().unlock();
		}
	}

	public void lockRead() {
		lock.readLock().lock();
	}

	public void releaseRead() {
		lock.readLock().unlock();
	}
}
