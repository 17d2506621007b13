/*
 * Plain holder for one skill record. It has the same shape as YhdpData except that djsm stands
 * where dp does; neither class extends the other, so code written for one cannot take the other.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 式神技能
 */
public class HeroSkillData {
	private int id;
	private String name;
	private String icon;
	private String ms;
	private String djsm;
	private int heros_id;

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

	public String getDjsm() {
		return djsm;
	}

	public void setDjsm(String djsm) {
		this.djsm = djsm;
	}

	public int getHeros_id() {
		return heros_id;
	}

	public void setHeros_id(int heros_id) {
		this.heros_id = heros_id;
	}
}
