/*
 * Downloads a URL and streams the response body into an AbstractReaderFilter, reporting each
 * chunk's byte count to the filter before writing that chunk.
 */
package onyx.mediadownloader.media.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Listener;

class ServletConnection {

	private final AbstractReaderFilter filter;

	public ServletConnection(AbstractReaderFilter filter) {
		this.filter = filter;
	}

	public void download(String urlStr) throws IOException {
		urlStr = urlStr.replace(Listener.A_B_C_D("!"), Listener.A_B_C_D(","));
		HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
		connection.setRequestMethod(Listener.A_B_C_D(""));
		connection.connect();
		InputStream response = connection.getInputStream();
		int responseCode = connection.getResponseCode();
		// Other success statuses such as 204 leave the filter untouched. For HTTP, getInputStream
		// already throws on error statuses.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			byte[] chunk = new byte[4096];
			int read = 0;
			// read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
			while ((read = response.read(chunk)) > 0) {
				filter.incrementPartsRead(read);
				filter.write(chunk, read);
			}
		}
		connection.disconnect();
		response.close();
	}
}
