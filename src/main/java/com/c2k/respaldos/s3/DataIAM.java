package com.c2k.respaldos.s3;

public class DataIAM {

	/**
	 * Gson matches the JSON key to this exact field name, so renaming it breaks parsing.
	 */
	private AccessKeyClass AccessKey;

	public DataIAM() {
		this.AccessKey = new AccessKeyClass();
	}

	public DataIAM(AccessKeyClass AccessKey) {
		this.AccessKey = AccessKey;
	}

	/**
	 * @return the AccessKey
	 */
	public AccessKeyClass getAccessKey() {
		return AccessKey;
	}

	/**
	 * @param AccessKey
	 *            the AccessKey to set
	 */
	public void setAccessKey(AccessKeyClass AccessKey) {
		this.AccessKey = AccessKey;
	}

}
