package nordaria.installer;

/**
 * 查询更新信息的回调
 */
public interface UpdateQueryCallback {

	/**
	 * 查询更新信息的回调
	 * 
	 * @param info
	 *            更新信息
	 */
	public void onUpdateQueried(UpdateInfo info);

}
