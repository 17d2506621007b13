/*
 * Two callbacks, one for a result and one for an error, each receiving an untyped Object the
 * receiver must cast.
 */
package cn.lorvaria.yinyangbox.webinterface;

/**
 * 网络数据解析完成后的回调
 */
public interface GetDataBackcall {
	public void backcall(Object object);

	public void errorBackcall(Object object);
}
