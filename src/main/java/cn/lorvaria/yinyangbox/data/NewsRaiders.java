/*
 * Plain holder for one article list entry. NetAddress.parse fills each field from the JSON key of
 * the same lower-case name, so absent keys leave optInt or optString defaults rather than null.
 * Grid rows and HeaderData are built from it.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 一条文章（列表项）
 */
public class NewsRaiders {
	/**
	 * Article id that ZhenXTJFragment passes to NewsRaidersAdapter.openArticle on tap.
	 */
	private int aid;
	private String title;
	private String shorttitle;
	private String description;
	private String pubdate;
	private String litpic;
	private String arcurl;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getArcurl() {
		return arcurl;
	}

	public void setArcurl(String arcurl) {
		this.arcurl = arcurl;
	}
}
