/*
 * Stand-in for AndroidX WorkManager's ListenableWorker.Result: the work succeeded.
 */
package work;

public final class WorkResult {
}
