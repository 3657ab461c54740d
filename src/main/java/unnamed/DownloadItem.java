/*
 * Mutable base record holding a download's source address, local path and integer status with
 * plain accessors; subclasses supply getKind to tell their kinds apart.
 */
package unnamed;

abstract public class DownloadItem {
	public String localPath;
	public String url;
	public int status;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public abstract int getKind();
}
