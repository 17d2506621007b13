/*
 * An immutable pair of a name and an int type; ZhuBobtnAdapter shows only the name.
 */
package cn.lorvaria.yinyangbox.data;

/**
 * 主播页左侧的分类按钮
 */
public class ZhuBoData {
	private String name;
	private int type;

	public ZhuBoData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
