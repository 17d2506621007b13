/*
 * Plain holder for one advertisement record. Its six fields match the columns of the adverdata
 * table that CollectDBHelper creates, where aid is the primary key.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 广告数据
 */
public class AdverData {
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;
	/**
	 * Kept as an int, like the status column of adverdata.
	 */
	private int status;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
