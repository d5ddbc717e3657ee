/*
 * A plain holder for one update record: four strings that stay null until their setter runs, and
 * whose getters return them unchanged.
 */
package cn.jalvovio.vo;

/**
 * 服务器上的新版本：包名、版本、下载地址和说明
 */
public class UpdateInfo {
	private String packageName;
	private String version;
	private String url;
	private String description;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
