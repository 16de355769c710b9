/*
 * Certificate checks are delegated to the platform's default X509 trust manager, which is found
 * once per instance at construction. If none is found, both checks throw CertificateException and
 * no issuers are accepted, so every certificate is rejected.
 */
package com.tencent.tauth.request;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验，交由系统默认的证书校验实现处理。
 */
final class TrustAllManager implements X509TrustManager {
	/**
	 * Resolved when each instance is constructed; null means no default X509 manager could be
	 * obtained.
	 */
	private final X509TrustManager systemManager = findSystemManager();

	/**
	 * 查找系统默认的X509证书校验器，找不到时返回null。
	 */
	private static X509TrustManager findSystemManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore initialises the factory with the platform's default trust
			// store.
			factory.init((KeyStore) null);
			// The first X509TrustManager returned is used, and managers of other kinds are
			// skipped.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// 没有系统校验器时，下面的检查会拒绝所有证书
		}
		return null;
	}

	/**
	 * 检查客户端证书。
	 */
	public final void checkClientTrusted(X509Certificate[] cert, String oAuthType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager");
		}
		systemManager.checkClientTrusted(cert, oAuthType);
	}

	/**
	 * 检查服务器端证书。
	 */
	public final void checkServerTrusted(X509Certificate[] cert, String oAuthType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager");
		}
		systemManager.checkServerTrusted(cert, oAuthType);
	}

	/**
	 * 返回受信任的X509证书数组。
	 */
	public final X509Certificate[] getAcceptedIssuers() {
		return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
