package nordaria.installer;

public class InstallSettings {
	public static boolean autoInstall = true; // 是否自动下载安装应用软件
	public static boolean showProgress = true; // 是否显示进度栏

	/**
	 * 设置应用软件自动下载安装
	 * @param autoInstall false不自动安装，true自动安装
	 */
	public static void setAutoInstall(boolean autoInstall){
		InstallSettings.autoInstall = autoInstall;
	}
	
	/**
	 * 获取应用软件自动下载安装，默认为true自动安装，false不自动下载安装
	 * @return false不自动安装，true自动安装
	 */
	public static boolean getAutoInstall(){
		return InstallSettings.autoInstall;
	}
	
	/**
	 * 设置升级时是否显示进度栏
	 * @param showProgress false不显示进度栏，true显示进度栏
	 */
	public static void setShowProgress(boolean showProgress){
		InstallSettings.showProgress = showProgress;
	}
	
	/**
	 * 获取升级时是否显示进度栏，false不显示进度栏，true显示进度栏
	 * @return false不显示进度栏，true显示进度栏
	 */
	public static boolean getShowProgress(){
		return InstallSettings.showProgress;
	}

}
