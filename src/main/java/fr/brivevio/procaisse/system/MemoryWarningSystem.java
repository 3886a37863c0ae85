package fr.brivevio.procaisse.system;

import com.telvozo.pos.util.LogToFile;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.NotificationEmitter;

/**
 * Warns its listeners when the heap pool that holds long-lived objects passes a share of its
 * maximum size.
 */
public class MemoryWarningSystem {

	public interface Listener {
		void memoryUsageLow(long usedMemory, long maxMemory);
	}

	/**
	 * Found once, when the class loads; null when no heap pool supports a usage threshold.
	 */
	private static final MemoryPoolMXBean tenuredGenPool = findTenuredGenPool();

	/**
	 * Copy-on-write, so a listener added while a notification is being delivered causes no
	 * ConcurrentModificationException; each delivery goes through a snapshot.
	 */
	private final Collection<Listener> listeners = new CopyOnWriteArrayList<>();

	public MemoryWarningSystem() {
		NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
		// Each new instance registers one more listener on the platform bean, so every instance is
		// notified.
		emitter.addNotificationListener((notification, handback) -> {
			// Collection-threshold notifications are ignored; only the usage threshold set below
			// counts.
			if (MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(notification.getType())) {
				// Usage is read when the notification is handled, not the figure that crossed the
				// threshold.
				long maxMemory = tenuredGenPool.getUsage().getMax();
				long usedMemory = tenuredGenPool.getUsage().getUsed();
				for (Listener listener : listeners) {
					listener.memoryUsageLow(usedMemory, maxMemory);
				}
			}
		}, null, null);
	}

	public boolean addListener(Listener listener) {
		// A list accepts duplicates, so a listener added twice is called twice; the result is
		// always true.
		return listeners.add(listener);
	}

	/**
	 * percentage from 0 to 1, e.g. 0.8 for 80% of the pool's maximum.
	 */
	public static void setPercentageUsageThreshold(double percentage) {
		// The range is (0, 1]: 0 is rejected, 1.0 is accepted.
		if (percentage <= 0.0 || percentage > 1.0) {
			throw new IllegalArgumentException("Percentage not in range");
		}
		if (tenuredGenPool != null) {
			long maxMemory = tenuredGenPool.getUsage().getMax();
			// Truncated to whole bytes. For example, a max of 1,000,000,000 and 0.8 give a
			// threshold of 800,000,000.
			tenuredGenPool.setUsageThreshold((long) (maxMemory * percentage));
		}
	}

	public static void traceOutMemory(double percentageUsed) {
		// Fraction in, rounded percent out: 0.857 logs "86%".
		LogToFile.log(LogToFile.LEVEL_WARNING, String.format("Mémoire utilisée : %.0f%% du maximum", percentageUsed * 100), null);
	}

	/**
	 * The heap pool that supports a usage threshold (the old generation), or null when there is none.
	 */
	private static MemoryPoolMXBean findTenuredGenPool() {
		for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
			// The first heap pool that supports a threshold wins.
			if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()) {
				return pool;
			}
		}
		return null;
	}
}
