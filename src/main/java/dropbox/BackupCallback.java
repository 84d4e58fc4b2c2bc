package dropbox;

import app.dropbox.Stoppable;

/**
 * The worker's callback: the work ends when doWork returns, so there is nothing to stop.
 */
public final class BackupCallback implements Stoppable {

	public final int kind;
	public final byte flag;

	public BackupCallback(int kind, byte flag) {
		this.kind = kind;
		this.flag = flag;
	}

	@Override
	public final void stop() {
	}
}
