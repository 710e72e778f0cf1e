/*
 * Serializable profile bean for one user: identity, login and contact fields, body measurements, a
 * goal and an account type. All are exposed through plain accessors with no validation. No
 * serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * retyping a field makes users serialized earlier unreadable.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 用户资料（tUser）
 */
public class User implements Serializable {

	/**
	 * uId is 0 until it is set.
	 */
	private int uId;
	private String uName;
	/**
	 * currentName is stored separately from uName, and the class never copies one into the other.
	 */
	private String currentName;
	private String pass;
	private String photoUrl;
	private String phone;
	private int sex;
	private String birthday;
	/**
	 * height and heightInch are strings while weight and weightInch are ints, so callers convert
	 * each pair differently.
	 */
	private String height;
	private String heightInch;
	private int weight;
	private int weightInch;
	/**
	 * goal, sex and usertype are ints stored as given, and each is zero until set.
	 */
	private int goal;
	/**
	 * openid is null until set.
	 */
	private String openid;
	private int usertype;

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getCurrentName() {
		return currentName;
	}

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeightInch() {
		return heightInch;
	}

	public void setHeightInch(String heightInch) {
		this.heightInch = heightInch;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeightInch() {
		return weightInch;
	}

	public void setWeightInch(int weightInch) {
		this.weightInch = weightInch;
	}

	public int getGoal() {
		return goal;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
