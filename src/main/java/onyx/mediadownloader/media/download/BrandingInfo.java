package onyx.mediadownloader.media.download;

import javax.swing.ImageIcon;

/**
 * The branding the downloader window shows: an image and the address its click opens. The
 * frame sets both from the selected version's advertisement (VersionInfo ad location and URL);
 * until then there is no image and no address.
 */
public enum BrandingInfo {
	/**
	 * Only one constant, so the icon and address are shared across the program; both stay null
	 * until set.
	 */
	ONYX;

	private ImageIcon icon;
	private String url;

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
