package app.work;

/**
 * Holds the Dropbox client that uploads and downloads.
 */
public final class FileUploader {

	public final Object client;

	public FileUploader(Object client) {
		this.client = client;
	}
}
