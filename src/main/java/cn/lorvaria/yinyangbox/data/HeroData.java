/*
 * Plain holder for one hero record as ShishenDataFragment gets it from KPHeroDao. Apart from the
 * int id, every field, stats included, is a String, so any arithmetic needs parsing first. The
 * grid fragment reads only name, icon and id.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 式神
 */
public class HeroData {
	/**
	 * Passed as the "id" extra to HeroDetailActivity when a grid cell is tapped, and also returned
	 * as the grid's item id.
	 */
	private int id;
	private String name;
	private String type;
	private String cv;
	private String dj;
	private String st;
	private String hq;
	private String jxcl;
	private String gj;
	private String sm;
	private String fy;
	private String sd;
	private String bj;
	private String jxjn;
	private String ssdp;
	/**
	 * A relative path: the grid appends it to a fixed base address before handing it to the image
	 * cache.
	 */
	private String icon;
	/**
	 * Kept as text, matching the String that reloaddata passes when filtering by rank.
	 */
	private String rank;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCv() {
		return cv;
	}

	public void setCv(String cv) {
		this.cv = cv;
	}

	public String getDj() {
		return dj;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getHq() {
		return hq;
	}

	public void setHq(String hq) {
		this.hq = hq;
	}

	public String getJxcl() {
		return jxcl;
	}

	public void setJxcl(String jxcl) {
		this.jxcl = jxcl;
	}

	public String getGj() {
		return gj;
	}

	public void setGj(String gj) {
		this.gj = gj;
	}

	public String getSm() {
		return sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getFy() {
		return fy;
	}

	public void setFy(String fy) {
		this.fy = fy;
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getBj() {
		return bj;
	}

	public void setBj(String bj) {
		this.bj = bj;
	}

	public String getJxjn() {
		return jxjn;
	}

	public void setJxjn(String jxjn) {
		this.jxjn = jxjn;
	}

	public String getSsdp() {
		return ssdp;
	}

	public void setSsdp(String ssdp) {
		this.ssdp = ssdp;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
