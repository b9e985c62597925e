/*
 * Part of the shop back-end stand-in: the TLS side of its CONNECT tunnel. Makes a self-signed
 * certificate for the shop's hosts with the JDK's keytool (once, into target/), serves TLS with it,
 * and lets the JVM trust it through the standard trust-store settings.
 */
package shopstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

class Tls {
	static final String PASSWORD = "shopstub";
	static final String HOSTS = "dns:app.shop.example,dns:app.mall.example,dns:api.shop.example,dns:shop.example";
	private final File store = new File("target/shop-stub.p12");
	private SSLContext context;

	private synchronized SSLContext context() throws Exception {
		if (context == null) {
			if (!store.exists()) {
				store.getParentFile().mkdirs();
				String keytool = System.getProperty("java.home") + "/bin/keytool";
				Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "shop", "-keyalg", "RSA",
						"-keysize", "2048", "-validity", "3650", "-dname", "CN=app.shop.example", "-ext",
						"SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass",
						PASSWORD, "-keypass", PASSWORD).inheritIO().start();
				p.waitFor();
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
		}
		return context;
	}

	Socket wrap(Socket plain, InputStream consumed, String host) throws Exception {
		SSLSocket ssl = (SSLSocket) context().getSocketFactory().createSocket(plain, host, plain.getPort(), false);
		ssl.setUseClientMode(false);
		ssl.startHandshake();
		return ssl;
	}

	/** The settings come first: making the server's context fixes the JVM's default trust (Conscrypt keeps it). */
	void trustInThisJvm() {
		System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		try {
			context();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
