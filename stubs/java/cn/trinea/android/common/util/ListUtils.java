// Stand-in for the Trinea Android common library: list helper.
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
