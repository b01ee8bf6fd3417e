package com.c2k.respaldos.s3;

/**
 * Llave de acceso del usuario IAM. Gson toma los valores por el nombre exacto de cada campo, que
 * es el de la llave en el JSON: UserName, AccessKeyId y SecretAccessKey.
 */
public class AccessKeyClass {

	private String UserName;
	private String AccessKeyId;
	private String SecretAccessKey;

	public AccessKeyClass() {

	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getAccessKeyId() {
		return AccessKeyId;
	}

	public void setAccessKeyId(String AccessKeyId) {
		this.AccessKeyId = AccessKeyId;
	}

	public String getSecretAccessKey() {
		return SecretAccessKey;
	}

	public void setSecretAccessKey(String SecretAccessKey) {
		this.SecretAccessKey = SecretAccessKey;
	}
}
