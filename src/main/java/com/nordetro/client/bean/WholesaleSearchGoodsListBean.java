/*
 * Holds a search response: the matching goods plus brand, category and discount options for
 * filtering, with a local checked flag on categories and discounts. Brand and Category implement
 * Parcelable by writing their fields in a fixed order and reading them back in that same order.
 */
package com.nordetro.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品搜索结果（零售与批发的 searchGoodsList 接口），body 由 Gson 解析
 * <p>
 * Brand and Category are Parcelable because the filter screens hand their lists on through
 * Bundle.putParcelableArrayList.
 */
public class WholesaleSearchGoodsListBean extends BaseBean {
	public Body body;

	/**
	 * Any of the four lists can be missing from the response; having no initializer, it then stays
	 * null.
	 */
	public static class Body {
		public List<GoodsInfo> goodsList;
		public List<Brand> brandList;
		public List<Category> classList;
		public List<DisCount> discountList;

		public static class GoodsInfo {
			public int goodsId;
			public String goodsName;
			public String goodsPicUrl;
			/**
			 * Prices, counts and the distance are kept as the text received.
			 */
			public String goodsPrice;
			public String storeName;
			public String areaName;
			public String salesVolume;
			public String unitName;
			public String className;
			public String distance;
			/**
			 * 起批量
			 */
			public String minBuyCount;
		}

		public static class Brand implements Parcelable {
			public String brandId;
			public String brandName;

			public Brand() {
			}

			protected Brand(Parcel in) {
				// Fields must be read in exactly the order writeToParcel writes them, or values
				// land in the wrong fields.
				brandId = in.readString();
				brandName = in.readString();
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(brandId);
				dest.writeString(brandName);
			}

			@Override
			public int describeContents() {
				// 0 declares that the parcel holds no file descriptors.
				return 0;
			}

			/**
			 * Parcelable needs this static CREATOR field to rebuild a Brand from a parcel and to
			 * allocate typed arrays.
			 */
			public static final Creator<Brand> CREATOR = new Creator<Brand>() {
				@Override
				public Brand createFromParcel(Parcel in) {
					return new Brand(in);
				}

				@Override
				public Brand[] newArray(int size) {
					return new Brand[size];
				}
			};
		}

		public static class Category implements Parcelable {
			public String classId;
			public String className;
			/**
			 * 筛选页中是否选中，不来自接口
			 */
			private boolean isChecked;

			public Category() {
			}

			protected Category(Parcel in) {
				classId = in.readString();
				className = in.readString();
				// The checked flag travels as one byte, 1 for true and 0 for false, so a selection
				// survives the hand-off.
				isChecked = in.readByte() != 0;
			}

			public boolean isChecked() {
				return isChecked;
			}

			public void setIsChecked(boolean isChecked) {
				this.isChecked = isChecked;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(classId);
				dest.writeString(className);
				dest.writeByte((byte) (isChecked ? 1 : 0));
			}

			@Override
			public int describeContents() {
				return 0;
			}

			public static final Creator<Category> CREATOR = new Creator<Category>() {
				@Override
				public Category createFromParcel(Parcel in) {
					return new Category(in);
				}

				@Override
				public Category[] newArray(int size) {
					return new Category[size];
				}
			};
		}

		/**
		 * Not Parcelable, unlike Brand and Category, so discount options cannot be passed with
		 * putParcelableArrayList.
		 */
		public static class DisCount {
			public String discountId;
			public String discountName;
			/**
			 * 筛选页中是否选中，不来自接口
			 */
			private boolean isChecked;

			public boolean isChecked() {
				return isChecked;
			}

			public void setIsChecked(boolean isChecked) {
				this.isChecked = isChecked;
			}
		}
	}
}
