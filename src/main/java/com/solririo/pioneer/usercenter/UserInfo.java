/*
 * Profile fields for a user, each mapped from a JSON key by @JSONField and kept as a string, on
 * top of MemberInfo. It travels as a Parcelable through CREATOR, which builds an empty instance
 * and fills it with readFromParcel. A few getters and helpers interpret the raw strings: isMale
 * and isBind test for "1", and getBirthday supplies a fixed date when none is set.
 */
package com.solririo.pioneer.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.MemberInfo;
import com.solririo.pioneer.datacenter.ParcelableInfo;
import com.solririo.pioneer.util.Validator;

public class UserInfo extends MemberInfo {
	@JSONField(key="moneylevel")
	String coin;
	/**
	 * Defaults to "0". setPoint keeps the current value whenever the new one fails
	 * Validator.isEffective, so a null or empty value never replaces it.
	 */
	@JSONField(key="point")
	String point="0";
	@JSONField(key="fans")
	String fans;
	@JSONField(key="collection")
	String favs;
	@JSONField(key="inboxs")
	String inboxs;
	@JSONField(key="content")
	String articles;
	@JSONField(key="order")
	String orders;
	@JSONField(key="address")
	String addresses;
	@JSONField(key="cart")
	String cart;
	
	@JSONField(key="sex")
	String gender;
	@JSONField(key="level")
	String level;
	@JSONField(key="birth")
	String birthday;
	
	@JSONField(key="bind")
	String bind;
	
	
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		if (Validator.isEffective(point)) {
			this.point = point;
		}
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getFavs() {
		return favs;
	}
	public void setFavs(String favs) {
		this.favs = favs;
	}
	public String getInboxs() {
		return inboxs;
	}
	public void setInboxs(String inboxs) {
		this.inboxs = inboxs;
	}
	public String getArticles() {
		return articles;
	}
	public void setArticles(String articles) {
		this.articles = articles;
	}
	public String getOrders() {
		return orders;
	}
	public void setOrders(String orders) {
		this.orders = orders;
	}
	public String getAddresses() {
		return addresses;
	}
	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
	public String getCart() {
		return cart;
	}
	public void setCart(String cart) {
		this.cart = cart;
	}
	boolean isMale(){
		// True only for the exact string "1". A null gender or any other value gives false.
		return "1".equals(gender);
	}
	
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getBirthday() {
		// When the value fails Validator.isEffective, a fixed date is written into the field
		// itself. Later reads therefore return that date, and getBirthday has a side effect.
		if (!Validator.isEffective(birthday)) {
			birthday = "1985-06-15";
		}
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	
	public boolean isBind(){
		// True only when bind is exactly "1"; null gives false.
		return "1".equals(bind);
	}

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
	
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			// Field initialisers run first, so point starts as "0" before readFromParcel fills in
			// the parcelled values.
			UserInfo o = new UserInfo();
			o.readFromParcel(source);
			return o;
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
		
	};
	
}
