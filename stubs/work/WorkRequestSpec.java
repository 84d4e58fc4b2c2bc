/*
 * Stand-in for AndroidX WorkManager's Constraints, kept with the work as given.
 */
package work;

import java.util.Set;

import executor.InputData;

public final class WorkRequestSpec {

	public final InputData networkRequest;
	/**
	 * Network type is a plain int in this stub, whereas WorkManager's Constraints holds a
	 * NetworkType enum value.
	 */
	public final int networkType;
	public final boolean requiresCharging;
	public final boolean requiresDeviceIdle;
	public final boolean requiresBatteryNotLow;
	public final boolean requiresStorageNotLow;
	public final long triggerUpdateDelay;
	public final long triggerMaxDelay;
	public final Set triggers;

	public WorkRequestSpec(InputData networkRequest, int networkType, boolean requiresCharging, boolean requiresDeviceIdle,
			boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long triggerUpdateDelay, long triggerMaxDelay, Set triggers) {
		this.networkRequest = networkRequest;
		this.networkType = networkType;
		this.requiresCharging = requiresCharging;
		this.requiresDeviceIdle = requiresDeviceIdle;
		this.requiresBatteryNotLow = requiresBatteryNotLow;
		this.requiresStorageNotLow = requiresStorageNotLow;
		this.triggerUpdateDelay = triggerUpdateDelay;
		this.triggerMaxDelay = triggerMaxDelay;
		this.triggers = triggers;
	}
}
