package cn.lorvaria.yinyangbox.data;

/**
 * 阵容搭配
 */
public class ZrdpData {
	private int id;
	private String name;
	private String icon;
	private String ms;
	private String dp;
	private int heros_id;
	private String herosids;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public int getHeros_id() {
		return heros_id;
	}

	public void setHeros_id(int heros_id) {
		this.heros_id = heros_id;
	}

	public String getHerosids() {
		return herosids;
	}

	public void setHerosids(String herosids) {
		this.herosids = herosids;
	}
}
