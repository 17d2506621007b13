/*
 * Holds one home carousel item. NetAddress.getHeaderData fills it by copying aid, title, litpic
 * and arcurl from each parsed NewsRaiders, so its values follow the same JSON defaults.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 首页轮播图的一项
 */
public class HeaderData {
	private int aid;
	private String title;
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
