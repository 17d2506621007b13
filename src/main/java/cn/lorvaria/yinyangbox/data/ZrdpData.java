/*
 * Adds one String field, herosids, to all the YhdpData fields, with no parsing of its own.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 阵容搭配：御魂搭配的字段加上阵容中的式神id
 */
public class ZrdpData extends YhdpData {
	private String herosids;

	public String getHerosids() {
		return herosids;
	}

	public void setHerosids(String herosids) {
		this.herosids = herosids;
	}
}
