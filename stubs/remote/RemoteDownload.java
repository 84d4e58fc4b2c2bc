/*
 * Stand-in for the Dropbox SDK's download result: the file's content and its server time.
 */
package remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public final class RemoteDownload {

	public final File file;
	public final Date serverModified;

	public RemoteDownload(File file, Date serverModified) {
		this.file = file;
		this.serverModified = serverModified;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
