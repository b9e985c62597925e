/*
 * Envelope for the top-level category list. Its private status, command, check digit, sequence id
 * and success fields come with plain accessors, and the body holds classOneList entries, each with
 * an id, name, picture URL and madvId.
 */
package com.nordetro.client.bean;

import java.util.List;

public class CateGoryType {
	private BodyEntity body;
	/**
	 * String status, unlike the int status in BaseBean.
	 */
	private String status;
	private String checkDigit;
	private String command;
	private String sequenceID;
	private boolean successful;

	public void setBody(BodyEntity body) {
		this.body = body;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCheckDigit(String checkDigit) {
		this.checkDigit = checkDigit;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public BodyEntity getBody() {
		return body;
	}

	public String getStatus() {
		return status;
	}

	public String getCheckDigit() {
		return checkDigit;
	}

	public String getCommand() {
		return command;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public static class BodyEntity {
		/**
		 * No initializer, so getClassOneList returns null until setClassOneList runs.
		 */
		private List<ClassOneListEntity> classOneList;

		public void setClassOneList(List<ClassOneListEntity> classOneList) {
			this.classOneList = classOneList;
		}

		public List<ClassOneListEntity> getClassOneList() {
			return classOneList;
		}

		/**
		 * One top-level category; classOneId is an int while madvId is a String, so the two ids
		 * use different types.
		 */
		public static class ClassOneListEntity {
			// 主题分类
			// madvId：ClassOne的ID
			// picUrl：ClassOne的图片
			private String madvId;
			private int classOneId;
			private String picUrl;
			private String classOneName;

			public void setClassOneId(int classOneId) {
				this.classOneId = classOneId;
			}

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}

			public void setMadvId(String madvId) {
				this.madvId = madvId;
			}

			public void setClassOneName(String classOneName) {
				this.classOneName = classOneName;
			}

			/**
			 * Returns 0 when no id was set.
			 */
			public int getClassOneId() {
				return classOneId;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public String getMadvId() {
				return madvId;
			}

			public String getClassOneName() {
				return classOneName;
			}
		}
	}
}
