/*
 * Replaces the device's Android keystore with an in-memory JCA provider registered under the name
 * "AndroidKeyStore", so app code that asks for that keystore or for an AES key generator gets
 * these classes. The Generator reads the alias from the KeyGenParameterSpec in engineInit, and
 * engineGenerateKey then makes a random key and stores it under that alias in the static KEYS map.
 * The Store answers lookups, alias listing, size and deletion from that same map, so a key made
 * through the generator can be found by any KeyStore instance later. install has to run before the
 * app first looks these services up, because the JCA resolves providers by name at getInstance
 * time.
 */
package th.co.fenrano.smartGBOOK.launcher;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host's part: the device's Android keystore, which Robolectric lacks. AES keys made by its key
 * generator are held in memory under the alias of their KeyGenParameterSpec, as the device holds them.
 */
public final class HostKeyStore extends Provider {

	/**
	 * Shared by every Generator and Store instance in the class loader that holds this class;
	 * entries stay until deleted through the Store.
	 */
	private static final Map<String, SecretKey> KEYS = new HashMap<>();

	private HostKeyStore() {
		// The name has to be "AndroidKeyStore" for lookups that give that provider or keystore
		// type to land here.
		super("AndroidKeyStore", 1.0, "Android keystore of the tests' host");
		// Provider entries map "Type.Algorithm" to a class name that the JCA instantiates
		// reflectively, which is why both nested classes are public, static and have no-argument
		// constructors.
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	/** Puts this run's keystore in place of one a Robolectric class loader of an earlier test left. */
	public static void install() {
		// Security.addProvider adds nothing and returns -1 when a provider of the same name is
		// already installed, so an earlier one has to be removed or it would keep serving.
		Security.removeProvider("AndroidKeyStore");
		Security.addProvider(new HostKeyStore());
	}

	public static final class Generator extends KeyGeneratorSpi {
		private String alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
			// Only a KeyGenParameterSpec is accepted; any other spec type throws
			// ClassCastException. The alias is kept until engineGenerateKey stores the key under
			// it.
			alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
		}

		@Override
		protected void engineInit(SecureRandom random) {
		}

		@Override
		protected void engineInit(int keySize, SecureRandom random) {
		}

		@Override
		protected SecretKey engineGenerateKey() {
			// 32 bytes makes a 256-bit AES key, whatever key size the spec asked for.
			byte[] key = new byte[32];
			new SecureRandom().nextBytes(key);
			SecretKey secret = new SecretKeySpec(key, "AES");
			// A second key generated under the same alias replaces the first.
			KEYS.put(alias, secret);
			return secret;
		}
	}

	public static final class Store extends java.security.KeyStoreSpi {
		@Override
		public Key engineGetKey(String alias, char[] password) {
			// The password is ignored; an unknown alias gives null.
			return KEYS.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return KEYS.containsKey(alias);
		}

		/**
		 * The map is already live, so the usual keyStore.load(null) before use succeeds without
		 * reading anything.
		 */
		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize() {
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineDeleteEntry(String alias) {
			KEYS.remove(alias);
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			// Only secret-key entries exist, so there are no certificates or creation dates to
			// report.
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return null;
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			// Entries can only be created through the Generator; writing them through the KeyStore
			// API is refused.
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return null;
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException();
		}
	}
}
