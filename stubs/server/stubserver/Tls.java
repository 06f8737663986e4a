/*
 * Part of the server stand-in (see StubServer): TLS for the one HTTPS host the app calls (WeChat). It makes
 * an RSA key and a self-signed certificate for that host at start-up (DER written by hand, so no keytool
 * and no JDK-internal classes), a server context that presents it, and a client context that trusts it
 * besides the JDK's own trusted certificates.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Unlike a public HTTPS host, whose certificate an authority signs, this one presents a
 * certificate it signs itself, made per instance from a new 2048-bit RSA key and valid from a day
 * before creation to a year after. client accepts a chain whose first certificate equals that one
 * and sends any other chain to the JDK's default checks, so only client from the same instance
 * recognises server's certificate.
 */
class Tls {
	final SSLContext server;
	final SSLContext client;

	Tls(String host) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		byte[] sha256Rsa = der(0x30, der(0x06, bytes(0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b)), bytes(0x05, 0x00));
		byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, bytes(0x55, 0x04, 0x03)), der(0x0c, host.getBytes(StandardCharsets.UTF_8)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
				der(0x17, utc.format(new Date(now + 365L * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
		byte[] san = der(0x30, der(0x06, bytes(0x55, 0x1d, 0x11)), der(0x04, der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
		byte[] tbs = der(0x30, der(0xa0, der(0x02, bytes(2))), der(0x02, BigInteger.valueOf(now).toByteArray()), sha256Rsa, name,
				validity, name, kp.getPublic().getEncoded(), der(0xa3, der(0x30, san)));
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(kp.getPrivate());
		sig.update(tbs);
		byte[] bits = sig.sign();
		byte[] bitString = new byte[bits.length + 1];
		System.arraycopy(bits, 0, bitString, 1, bits.length);
		final X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der(0x30, tbs, sha256Rsa, der(0x03, bitString))));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		char[] pw = "stub".toCharArray();
		ks.setKeyEntry("stub", kp.getPrivate(), pw, new X509Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		final X509TrustManager jdk = (X509TrustManager) tmf.getTrustManagers()[0];
		client = SSLContext.getInstance("TLS");
		client.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String auth) throws CertificateException {
				jdk.checkClientTrusted(chain, auth);
			}

			public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
				if (!chain[0].equals(cert)) {
					jdk.checkServerTrusted(chain, auth);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return jdk.getAcceptedIssuers();
			}
		} }, null);
	}

	private static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	// One DER element: tag, definite length, then the parts one after another.
	private static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			body.write(p, 0, p.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int n = body.size();
		if (n < 128) {
			out.write(n);
		} else {
			byte[] len = BigInteger.valueOf(n).toByteArray();
			int skip = len[0] == 0 ? 1 : 0;
			out.write(0x80 | (len.length - skip));
			out.write(len, skip, len.length - skip);
		}
		out.write(body.toByteArray(), 0, n);
		return out.toByteArray();
	}
}
