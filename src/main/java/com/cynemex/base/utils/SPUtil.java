/*
 * Persists settings and session values in one private SharedPreferences file through a lazily
 * created singleton. initContext must run before the first read or write, because findSP, called
 * at the start of every accessor, opens the file from that Context the first time and reuses it
 * afterwards. Each setter writes one key and commits; getters return a default when the key is
 * absent: "" for strings, 0 for counts and the type, true for isPush, isFirst and isIntegral,
 * false for isUpgrade. Some keys are shared across methods, such as "type", which clearScreenData
 * resets alongside serviceId.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynemex.base.FRG;

public class SPUtil {
	/**
	 * Preferences file name; a new name would open a separate file and leave stored values in the
	 * old one.
	 */
	private static final String DBName = "cynemex";
	private static SPUtil instance;
	private SharedPreferences sp;

	/**
	 * Read only on the first findSP call; once the preferences are opened, a later initContext has
	 * no effect on them.
	 */
	private static Context mContext;

	/**
	 * 初始化context实例
	 * 
	 * @param context
	 */
	public static void initContext(Context context) {
		mContext = context;
	}

	private SPUtil() {

	}

	/**
	 * Takes no Context; creating the instance does not open the preferences.
	 */
	public static SPUtil getInstance() {
		if (instance == null) {
			synchronized (SPUtil.class) {
				if (instance == null) {
					instance = new SPUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * With mContext still null, because initContext was never called, this throws a
	 * NullPointerException on the first accessor call.
	 */
	private void findSP() {
		if (sp == null) {
			sp = mContext.getSharedPreferences(DBName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Raw access for keys that have no accessor here.
	 */
	public SharedPreferences getSP() {
		findSP();
		return sp;
	}

	/**
	 * 获取Token
	 * 
	 * @return
	 */
	public String getToken() {
		findSP();
		return sp.getString("token", "");
	}

	/**
	 * 设置Token
	 */
	public void setToken(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", value);
		// commit writes synchronously; its boolean result is not checked, here or in any other
		// setter.
		editor.commit();
	}

	/**
	 * 设置endNum
	 */
	public void setEnd(Integer value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		// A null Integer fails on unboxing with a NullPointerException.
		editor.putInt("endNum", value);
		editor.commit();
	}

	/**
	 * 获得endNum
	 * 
	 * @return
	 */
	public Integer getEnd() {
		findSP();
		// Never null, since a missing key yields the default 0.
		return sp.getInt("endNum", 0);
	}

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public String getUserId() {
		findSP();
		return sp.getString("UserId", "");
	}

	/**
	 * 设置用户id
	 */
	public void setUserId(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserId", value);
		editor.commit();
	}

	/**
	 * 获取团队id
	 * 
	 * @return
	 */
	public String getTeamId() {
		findSP();
		return sp.getString("TeamId", "");
	}

	/**
	 * 设置团队id
	 */
	public void setTeamId(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TeamId", value);
		editor.commit();
	}
	
	
	
	/**
	 * 获取BlockId
	 * 
	 * @return
	 */
	public String getBlockId() {
		findSP();
		return sp.getString("blockId", "");
	}

	/**
	 * 设置BlockId
	 */
	public void setBlockId(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("blockId", value);
		editor.commit();
	}

	/**
	 * 获取团队logo
	 * 
	 * @return
	 */
	public String getTeamLogo() {
		findSP();
		return sp.getString("TeamLogo", "");
	}

	/**
	 * 设置团队logo
	 */
	public void setTeamLogo(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TeamLogo", value);
		editor.commit();
	}

	/**
	 * 获取团队name
	 * 
	 * @return
	 */
	public String getTeamName() {
		findSP();
		return sp.getString("TeamName", "");
	}

	/**
	 * 设置团队name
	 */
	public void setTeamName(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TeamName", value);
		editor.commit();
	}

	/**
	 * Stores "" rather than removing the key, so getToken returns "" either way.
	 */
	public void clearToken() {
		setToken("");
	}

	/**
	 * 获取serviceId
	 * 
	 * @return
	 */
	public String getServiceId() {
		findSP();
		return sp.getString("serviceId", "");
	}

	/**
	 * 设置serviceId
	 */
	public void setServiceId(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("serviceId", value);
		editor.commit();
	}

	/**
	 * 清除ServiceId\Type
	 */
	public void clearScreenData() {
		// Resets serviceId and the challenge type in one commit, so getChanllengeType reads 0
		// afterwards.
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("serviceId", "");
		editor.putInt("type", 0);
		editor.commit();
	}

	/**
	 * 获取Identity
	 * 
	 * @return
	 */
	public String getIdentityCode() {
		findSP();
		return sp.getString("IdentityCode", "");
	}

	/**
	 * 设置Identity
	 */
	public void setIdentityCode(String value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("IdentityCode", value);
		editor.commit();
	}

	/**
	 * 获取ChallengeType
	 * 
	 * @return
	 */
	public int getChanllengeType() {
		findSP();
		// Shares the "type" key with clearScreenData.
		return sp.getInt("type", 0);
	}

	/**
	 * 设置ChanllengeType
	 */
	public void setChanllengeType(int value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("type", value);
		editor.commit();
	}

	/**
	 * 获取新消息数
	 * 
	 * @return
	 */
	public int getNewNum() {
		findSP();
		return sp.getInt("newNum", 0);
	}

	/**
	 * 设置新消息数
	 */
	public void setNewNum(int value) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("newNum", value);
		editor.commit();
	}

	/**
	 * 是否接收推送信息
	 * 
	 * @return
	 */
	public boolean isPush() {
		findSP();
		// Defaults to true: push counts as enabled until setPush(false) is stored.
		return sp.getBoolean("isPush", true);
	}

	/**
	 * 设置是否接收推送信息
	 * 
	 * @param isPush
	 */
	public void setPush(boolean isPush) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isPush", isPush);
		editor.commit();
	}

	/**
	 * 是否需要提示升级
	 * 
	 * @return
	 */
	public boolean isUpgrade() {
		findSP();
		return sp.getBoolean("isUpgrade", false);
	}

	/**
	 * 设置是否需要提示升级
	 * 
	 * @param isUpgrade
	 */
	public void setUpgrade(boolean isUpgrade) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isUpgrade", isUpgrade);
		editor.commit();
	}

	/**
	 * 是否第一次使用
	 * 
	 * @return
	 */
	public boolean isFirst() {
		findSP();
		// True until setFirst(false) has been stored.
		return sp.getBoolean("isFirst", true);
	}

	/**
	 * 设置是否第一次使用标志
	 */
	public void setFirst(boolean isFirst) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * 设置当前用户为司机还是乘客
	 */
	public void setFrgIndex(FRG frg) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		// Stores the enum's index, not its name.
		editor.putInt("frg", frg.getIndex());
		editor.commit();
	}

	/**
	 * 获取当前用户为司机还是乘客
	 * 
	 * @return FRG.Driver为司机，其余为乘客
	 */
	public FRG getFrgIndex() {
		findSP();
		// Any stored index other than Driver's maps to Passenger; a missing key reads as 0, so it
		// is Passenger unless Driver's index is 0.
		int frg = sp.getInt("frg", 0);
		if (frg == FRG.Driver.getIndex()) {
			return FRG.Driver;
		}

		return FRG.Passenger;

	}

	/**
	 * 获取是否有积分提示
	 * 
	 * @return
	 */
	public boolean isIntegral() {
		findSP();
		// Defaults to true until setIntegral(false) is stored.
		return sp.getBoolean("isIntegral", true);
	}

	/**
	 * 设置是否需要积分提示
	 * 
	 * @param isIntegral
	 */
	public void setIntegral(boolean isIntegral) {
		findSP();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isIntegral", isIntegral);
		editor.commit();
	}
}
