/*
 * Stand-in for the Dropbox service and its SDK client, as this app calls them. Files are kept in a
 * local folder, the system property dropbox.stub.dir (default: dropbox-stub under java.io.tmpdir);
 * the tokens that the sign-in stand-in issued are kept in its file .tokens, each with its account.
 */
package session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import remote.InvalidTokenException;
import remote.NetworkException;
import remote.RemoteDownload;
import remote.ServerException;

public final class DropboxSession {

	public final String accessToken;

	public DropboxSession(String accessToken) {
		this.accessToken = accessToken;
	}

	public static File folder() {
		String fallback = new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath();
		return new File(System.getProperty("dropbox.stub.dir", fallback));
	}

	/**
	 * Issues a fresh token for the account, as the service does after a sign-in.
	 */
	public static synchronized String issueToken(String account) throws ServerException {
		folder().mkdirs();
		Properties tokens = tokens();
		String token = "sl." + UUID.randomUUID();
		tokens.setProperty(token, account);
		save(tokens);
		return token;
	}

	public RemoteDownload download(String path) throws ServerException {
		File file = file(path);
		if (!file.isFile()) {
			throw new ServerException("path/not_found: " + path);
		}
		return new RemoteDownload(file, new Date(file.lastModified()));
	}

	public void upload(String path, File source) throws ServerException, IOException {
		File target = file(path);
		try (InputStream in = new FileInputStream(source)) {
			target.getParentFile().mkdirs();
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Revokes this session's token.
	 */
	public void reset() throws ServerException {
		synchronized (DropboxSession.class) {
			Properties tokens = tokens();
			tokens.remove(String.valueOf(accessToken));
			save(tokens);
		}
	}

	/**
	 * The account the token was issued for.
	 */
	public String getAccount() throws ServerException {
		String account;
		synchronized (DropboxSession.class) {
			account = tokens().getProperty(String.valueOf(accessToken));
		}
		if (account == null) {
			throw new InvalidTokenException("invalid_access_token");
		}
		return account;
	}

	private File file(String path) throws ServerException {
		getAccount();
		return new File(folder(), path);
	}

	private static Properties tokens() throws ServerException {
		File folder = folder();
		if (!folder.isDirectory()) {
			throw new NetworkException("Dropbox cannot be reached: " + folder + " is missing");
		}
		Properties tokens = new Properties();
		File file = new File(folder, ".tokens");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				tokens.load(in);
			} catch (IOException e) {
				throw new NetworkException(e.toString());
			}
		}
		return tokens;
	}

	private static void save(Properties tokens) throws ServerException {
		try (OutputStream out = new FileOutputStream(new File(folder(), ".tokens"))) {
			tokens.store(out, "tokens issued by the Dropbox stand-in");
		} catch (IOException e) {
			throw new NetworkException(e.toString());
		}
	}
}
