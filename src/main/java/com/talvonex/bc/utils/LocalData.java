/*
 * Stores user and app state in one private shared-preferences file, with a getter and a setter for
 * each key. init returns a cached instance and builds a new one whenever it gets a different
 * Context than last time. Every instance opens the same file, so a value written through one
 * instance can be read through another. Setters use commit, which writes on the calling thread and
 * returns a success flag that these methods discard. String getters default to "" except
 * getSpecialtyId, getPlanProgress and getCourseProgress, which return null. Boolean getters
 * default to false and int getters to 0.
 */
package com.talvonex.bc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalData {
	private final String KEY = "yylearn";
	/**
	 * Cached instance that init returns; init replaces it whenever it sees a new Context.
	 */
	private static LocalData mm;
	private final SharedPreferences sp;
	/**
	 * Context the cached instance was built from. init compares it by reference, not with equals.
	 */
	private static Context preContext = null;
	/**
	 * The constructor is public, so callers can also build instances directly without going
	 * through the cache in init.
	 */
	public LocalData(Context context) {
		sp = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
	}
	public static LocalData init(Context context){
		// The comparison is by reference: calling with Activity A, then B, then A again builds
		// three instances, because each call differs from the one before it.
		if(mm==null || preContext != context){
			mm = new LocalData(context);
			preContext = context;
		}
		return mm;
	}
	/**
	 * 设置本地用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		// Each setter edits and commits a single key, so two setters in a row make two separate
		// writes.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("username", userName);
		ed.commit();
	}

	/**
	 * 获取本地用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return sp.getString("username", "");
	}

	/**
	 * 设置本地账户名
	 * 
	 * @param account
	 */
	public void setAccount(String account) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("account", account);
		ed.commit();
	}

	/**
	 * 获取本地账户名
	 * 
	 * @return
	 */
	public String getAccount() {
		return sp.getString("account", "");
	}

	/**
	 * 设置本地密码
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("password", password);
		ed.commit();
	}

	/**
	 * 获取本地密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return sp.getString("password", "");
	}
	

	/**
	 * 设置邮箱
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("email", email);
		ed.commit();
	}

	public String getEmail() {
		return sp.getString("email", "");
	}
	
	/**
	 * 设置userId
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("userId", userId);
		ed.commit();
	}

	/**
	 * 获取userId
	 * 
	 * @return
	 */
	public String getUserId() {
		return sp.getString("userId", "");
	}

	/**
	 * 设置个人专业ID
	 * 
	 * @param userName
	 * @param specialtyId
	 */
	public void setSpecialtyId(String userName, String specialtyId) {
		SharedPreferences.Editor ed = sp.edit();
		// userName itself is the key, so it shares one namespace with the fixed keys of this
		// class. A user named "email" would read and overwrite the stored email.
		ed.putString(userName, specialtyId);
		ed.commit();
	}

	/**
	 * 获取个人专业ID
	 * 
	 * @return
	 */
	public String getSpecialtyId(String userName) {
		// Returns null, not "", when nothing is stored for this user name.
		return sp.getString(userName, null);
	}

	/**
	 * 设置最后一次更新的时间
	 * 
	 * @param time
	 */
	public void setUpdateTime(String time) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("updatetime", time);
		ed.commit();
	}

	/**
	 * 获取最后一次更新的时间
	 * 
	 * @return
	 */
	public String getUpdateTime() {
		return sp.getString("updatetime", "");
	}

	/**
	 * 设置笔记是否发生变化
	 * 
	 * @param change
	 */
	public void setNoteChange(boolean change) {
		SharedPreferences.Editor ed = sp.edit();
		// noteChange and bookmarkChange default to false, so a flag that was never set reads the
		// same as one that was cleared.
		ed.putBoolean("noteChange", change);
		ed.commit();
	}

	/**
	 * 返回笔记是否发生变化
	 * 
	 * @return
	 */
	public boolean getNoteChange() {
		return sp.getBoolean("noteChange", false);
	}

	/**
	 * 设置收藏是否发生变化
	 */
	public void setBookmarkChange(boolean change) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("bookmarkChange", change);
		ed.commit();
	}

	/**
	 * 返回收藏是否发生变化
	 * 
	 * @return
	 */
	public boolean getBookmarkChange() {
		return sp.getBoolean("bookmarkChange", false);
	}


	/**
	 * 查找好友功能是否翻页
	 * 
	 * @param currentPage
	 */
	public void setSearchFriend(boolean currentPage) {
		SharedPreferences.Editor ed = sp.edit();
		// Stored under the key "currentPage", not a key matching the method name; read it back
		// through getSearchFriend or that key.
		ed.putBoolean("currentPage", currentPage);
		ed.commit();
	}

	/**
	 * 查找好友功能是否翻页
	 * 
	 * @return
	 */
	public boolean getSearchFriend() {
		return sp.getBoolean("currentPage", false);
	}

	/**
	 * 设置学习计划进度是否重置
	 * 
	 * @param reset
	 */
	public void setResetProgress(boolean reset) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("reset", reset);
		ed.commit();
	}

	/**
	 * 返回学习计划进度是否重置
	 * 
	 * @return
	 */
	public boolean getResetProgress() {
		return sp.getBoolean("reset", false);
	}

	/**
	 * 设置学习计划进度
	 * 
	 * @param progress
	 */
	public void setPlanProgress(String progress) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("progress", progress);
		ed.commit();
	}

	/**
	 * 返回学习计划进度
	 * 
	 * @return
	 */
	public String getPlanProgress() {
		// Returns null by default, unlike most string getters here, so callers must handle null
		// before they use the progress.
		return sp.getString("progress", null);
	}

	/**
	 * 设置课程进度
	 * 
	 * @param progress
	 */
	public void setCourseProgress(String progress) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("courseprogress", progress);
		ed.commit();
	}

	/**
	 * 返回课程进度
	 * 
	 * @return
	 */
	public String getCourseProgress() {
		// Also null when unset.
		return sp.getString("courseprogress", null);
	}

	/**
	 * 保存书架位置
	 * 
	 * @param pos
	 */
	public void setShelfPosition(int pos) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("shelfPosition", pos);
		ed.commit();
	}

	public int getShelfPosition() {
		// Returns 0 when no position was saved, the same as a saved position of 0.
		return sp.getInt("shelfPosition", 0);
	}

	/**
	 * 保存是否为错题
	 * 
	 * @param iswrong
	 */
	public void setIsWrong(boolean iswrong) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("iswrong", iswrong);
		ed.commit();
	}

	public boolean getIsWrong() {
		return sp.getBoolean("iswrong", false);
	}

	/**
	 * 设置真实姓名
	 * 
	 * @param realname
	 */
	public void setRealName(String realname) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("realname", realname);
		ed.commit();
	}

	public String getRealName() {
		return sp.getString("realname", "");
	}

	/**
	 * 设置入学年份
	 * 
	 * @param enrollmentYear
	 */
	public void setEnrollmentYear(String enrollmentYear) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("enrollmentYear", enrollmentYear);
		ed.commit();
	}

	public String getEnrollmentYear() {
		return sp.getString("enrollmentYear", "");
	}

	/**
	 * 设置QQ
	 * 
	 * @param qq
	 */
	public void setQQ(String qq) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("qq", qq);
		ed.commit();
	}

	public String getQQ() {
		return sp.getString("qq", "");
	}

	/**
	 * 设置手机号
	 * 
	 * @param telephone
	 */
	public void setTelephone(String telephone) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("telephone", telephone);
		ed.commit();
	}

	public String getTelephone() {
		return sp.getString("telephone", "");
	}

	/**
	 * 设置说明
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("description", description);
		ed.commit();
	}

	public String getDescription() {
		return sp.getString("description", "");
	}

	/**
	 * 设置个人性别
	 * 
	 * @param sex
	 */
	public void setGender(int sex) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("gender", sex);
		ed.commit();
	}

	public int getGender() {
		return sp.getInt("gender", 0);
	}
	
	public void setGoShoppingFragment(boolean isgo) {
		SharedPreferences.Editor ed = sp.edit();
		// The flag is stored under the key "isgo", the name of the parameter.
		ed.putBoolean("isgo", isgo);
		ed.commit();
	}
	
	public boolean getGoShoppingFragment () {
		return sp.getBoolean("isgo", false);
	}
	public void setAccessToken(String accessToken) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("accessToken", accessToken);
		ed.commit();
	}

	public String getAccessToken() {
		return sp.getString("accessToken", "");
	}
	public void setIspush(boolean ispush) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("ispush", ispush);
		ed.commit();
	}

	public boolean getIspush() {
		return sp.getBoolean("ispush",false);
	}
	public void setResourType(String type){
		SharedPreferences.Editor ed = sp.edit();
		// Stored under the general key "type".
		ed.putString("type",type);
		ed.commit();
	}
	public String getResourType(){
		return sp.getString("type","");
	}

}
